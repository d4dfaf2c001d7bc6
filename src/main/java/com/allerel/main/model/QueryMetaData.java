/*
 * Carries paging state (page, count, front) and lists of ids already seen, and turns those lists
 * into SQL fragments that exclude the ids. Callers add ids with addId, either to the general mIds
 * list or to one of three per-table lists picked by case 1, 2 or 3. They then splice getIds or
 * getIdsMap into a query. Every id is quoted as a SQL string literal, and reset empties all four
 * lists and resets the counters.
 */
package com.allerel.main.model;

import java.util.ArrayList;

public class QueryMetaData {

    public int page;
    public int count;
    /**
     * The constructor does not set front, so it is 0 until a caller writes it or reset runs.
     */
    public int front;

    public ArrayList<String> mIds = new ArrayList<>();

    private ArrayList<String> mContentsIds = new ArrayList<>();
    private ArrayList<String> mUserContentsIds = new ArrayList<>();
    private ArrayList<String> mSyncUserContentsIds = new ArrayList<>();


    public QueryMetaData(int page, int count) {
        this.page = page;
        this.count = count;
    }

    /**
     * For example, currentCount 25 with front 10 gives 15; the result is negative if front exceeds
     * currentCount.
     */
    public int getRestCount(int currentCount) {
        return currentCount - front;
    }

    /**
     * For ids a and b'c this yields "idx NOT IN ('a','b''c') AND ". The trailing AND lets the
     * caller append another condition, and an empty list yields "" so nothing is added.
     */
    public String getIds() {
        String strID = "";
        int n = mIds.size();
        for (int i = 0; i < n; i++) {
            strID += quoteLiteral(mIds.get(i));
            if (i < n - 1) {
                strID += ",";
            }
        }

        if (strID.length() > 0) {
            strID = "idx NOT IN (" + strID + ") AND ";
        } else {
            strID = "";
        }

        return strID;
    }


    /**
     * caseTable must be 1, 2 or 3; any other value makes getCaseIds return null, and ids.size()
     * then throws NullPointerException. For case 1 with ids 5 and 7 the result is "AND
     * contents.idx NOT IN ('5','7') ".
     */
    public String getIdsMap(int caseTable) {

        String strID = "";
        String tableName = getTableName(caseTable);
        ArrayList<String> ids = getCaseIds(caseTable);

        int n = ids.size();
        for (int i = 0; i < n; i++) {
            strID += quoteLiteral(ids.get(i));
            if (i < n - 1) {
                strID += ",";
            }
        }

        // synced user contents are excluded by checksum, the others by idx
        if (caseTable == 3) {
            if (strID.length() > 0) {
                strID = "AND " + tableName + ".checksum NOT IN (" + strID + ") ";
            } else {
                strID = "";
            }
        } else {
            if (strID.length() > 0) {
                strID = "AND " + tableName + ".idx NOT IN (" + strID + ") ";
            } else {
                strID = "";
            }
        }

        return strID;
    }

    public void addId(String id) {
        mIds.add(id);
    }

    /**
     * An id given with any case other than 1, 2 or 3 is dropped without error.
     */
    public void addId(int tableCase, String id) {
        switch (tableCase) {
            case 1:
                mContentsIds.add(id);
                break;
            case 2:
                mUserContentsIds.add(id);
                break;
            case 3:
                mSyncUserContentsIds.add(id);
                break;
            default:
                break;
        }
    }

    /**
     * count goes back to 1, not to the value that was passed to the constructor.
     */
    public void reset() {
        page = 0;
        count = 1;
        front = 0;
        mIds.clear();
        mContentsIds.clear();
        mUserContentsIds.clear();
        mSyncUserContentsIds.clear();
    }


    /**
     * Doubles embedded single quotes, so O'Hara becomes 'O''Hara'. A null id becomes the literal
     * 'null' through String.valueOf.
     */
    private static String quoteLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    private String getTableName(int tableCase) {
        String refTableName = null;

        switch (tableCase) {
            case 1:
                refTableName = "contents";
                break;
            case 2:
                refTableName = "usercontent";
                break;
            case 3:
                refTableName = "UserContentSync";
                break;
            default:
                break;
        }

        return refTableName;
    }

    private ArrayList<String> getCaseIds(int tableCase) {
        ArrayList<String> refIds = null;

        switch (tableCase) {
            case 1:
                refIds = mContentsIds;
                break;
            case 2:
                refIds = mUserContentsIds;
                break;
            case 3:
                refIds = mSyncUserContentsIds;
                break;
            default:
                break;
        }
        return refIds;
    }
}

/*
 * Describes one downloadable subway data set (a center value, a JSON file, a SQLite file and SVG
 * maps in Korean, English, Japanese and Chinese, each with an int size) plus insert and update
 * dates and an update flag. It is filled either from a server JSON object through setJSONObject or
 * from a database row through setDatabaseCursorForSubwayInfo, and moved between components as a
 * Parcelable. getTotalDataSize sums the six sizes.
 */
package com.allerel.main.model.subway;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.allerel.main.model.IConstant;

import org.json.JSONObject;

public class SubwayDataInfo implements Parcelable, IConstant
{
	/**
	 * JSON 타입 파싱용
	 */
	public static final String KEY_SUBWAY	        = "subway";
    public static final String KEY_SUBWAY_CENTER    = "center";
	public static final String KEY_SUBWAY_JSON		= "json";
	public static final String KEY_SUBWAY_SQLITE	= "sqlite";
	public static final String KEY_SUBWAY_SVG       = "svg";
	public static final String KEY_SUBWAY_FILE		= "file";
	public static final String KEY_SUBWAY_SIZE      = "size";
	public static final String KEY_SUBWAY_KO        = "ko";
	public static final String KEY_SUBWAY_EN        = "en";
	public static final String KEY_SUBWAY_JA        = "ja";
	public static final String KEY_SUBWAY_ZH        = "zh";

    public String mIdx;							        //메인 인덱스 번호

    public String mCenter;
	public String mJsonFile;							//지하철 JSON 파일
	public String mSqliteFile;							//지하철 Sqlite 파일
	public String mSvgFileKO;							//지하철 SVG파일 - 한국어
	public String mSvgFileEN;							//지하철 SVG파일 - 영어
	public String mSvgFileJA;                           //지하철 SVG파일 - 일본어
	public String mSvgFileZH;                           //지하철 SVG파일 - 중국어

	public int mJsonSize;								//지하철 JSON 파일 용량
	public int mSqliteSize;								//지하철 Sqlite 파일 용량
	public int mSvgFileKOSize;							//지하철 SVG파일 용량 - 한국어
	public int mSvgFileENSize;							//지하철 SVG파일 용량 - 영어
	public int mSvgFileJASize;                          //지하철 SVG파일 용량 - 일본어
	/**
	 * Paired with mSvgFileZH; the Chinese file and size use different suffixes, and the
	 * constructor and the cursor reader fill them together.
	 */
	public int mSvgFileCNSize;                          //지하철 SVG파일 용량 - 중국어

	/**
	 * The dates and mIsUpdate are set only by the full constructor and kept through the Parcel
	 * round trip; neither setJSONObject nor the cursor reader changes them.
	 */
	public String mInsertDate;  						//등록일시
	public String mUpdateDate;  						//업데이트 일시
	public int mIsUpdate;   							//업데이트 확인

	public SubwayDataInfo() { }

	public SubwayDataInfo(String idx)
	{
		mIdx = idx;
	}
	/**
	 * svgFileCN is stored in mSvgFileZH; the int sizes follow the strings, and isUpdate comes
	 * before the two dates.
	 */
	public SubwayDataInfo(String idx, String center, String jsonFile, String sqliteFile, String svgFileKO, String svgFileEN,
						  String svgFileJA, String svgFileCN,
						  int jsonSize, int sqliteSize, int svgFileKOSize, int svgFileENSize, int svgFileJASize, int svgFileCNSize,
						  int isUpdate, String insertDate, String updateDate)
	{
		mIdx 			= idx;
		mCenter			= center;
		mJsonFile 		= jsonFile;
		mSqliteFile 	= sqliteFile;
		mSvgFileKO 		= svgFileKO;
		mSvgFileEN 		= svgFileEN;
		mSvgFileJA      = svgFileJA;
		mSvgFileZH      = svgFileCN;

		mJsonSize 		= jsonSize;
		mSqliteSize 	= sqliteSize;
		mSvgFileKOSize 	= svgFileKOSize;
		mSvgFileENSize 	= svgFileENSize;
		mSvgFileJASize  = svgFileJASize;
		mSvgFileCNSize  = svgFileCNSize;

		mInsertDate 	= insertDate;
		mUpdateDate 	= updateDate;
		mIsUpdate 		= isUpdate;
	}


	/**
	 * 해당 파일의 모든 크기를 구해 반환
	 * @return
	 */
	public int getTotalDataSize()
	{
		// The sum is an int; for example sizes 100, 200, 10, 10, 10 and 10 give 340.
		return mJsonSize + mSqliteSize + mSvgFileKOSize + mSvgFileENSize + mSvgFileJASize + mSvgFileCNSize;
	}


	/**
	 * Json String 으로 받은 데이터를 등록
	 * @param object
	 */
	public void setJSONObject(JSONObject object)
	{
		try
		{
			// Expected shape is
			// {"subway":{"center":..,"json":{"file","size"},"sqlite":{"file","size"},"svg":{"ko":{..},"en":{..},"ja":{..},"zh":{..}}}};
			// each key is optional and an absent one leaves its field unchanged, so a partial
			// object updates only what it names.
			if(object.has(KEY_SUBWAY))
			{
                JSONObject subwayObject = object.getJSONObject(KEY_SUBWAY);

                if(subwayObject.has(KEY_SUBWAY_CENTER))
                {
                    mCenter = subwayObject.getString(KEY_SUBWAY_CENTER);
                }

				if(subwayObject.has(KEY_SUBWAY_JSON))
				{
					JSONObject jsonTypeObject = subwayObject.getJSONObject(KEY_SUBWAY_JSON);

					if(jsonTypeObject.has(KEY_SUBWAY_FILE))
					{
						mJsonFile = jsonTypeObject.getString(KEY_SUBWAY_FILE);
					}

					if(jsonTypeObject.has(KEY_SUBWAY_SIZE))
					{
						mJsonSize = jsonTypeObject.getInt(KEY_SUBWAY_SIZE);
					}
				}

				if(subwayObject.has(KEY_SUBWAY_SQLITE))
				{
					JSONObject sqliteTypeObject = subwayObject.getJSONObject(KEY_SUBWAY_SQLITE);

					if (sqliteTypeObject.has(KEY_SUBWAY_FILE))
					{
						mSqliteFile = sqliteTypeObject.getString(KEY_SUBWAY_FILE);
					}

					if (sqliteTypeObject.has(KEY_SUBWAY_SIZE))
					{
						mSqliteSize = sqliteTypeObject.getInt(KEY_SUBWAY_SIZE);
					}
				}

				// Each language block is read on its own, so a missing "ja" still lets "zh" be
				// read after it.
				if(subwayObject.has(KEY_SUBWAY_SVG))
				{
					JSONObject svgTypeObject = subwayObject.getJSONObject(KEY_SUBWAY_SVG);

					if (svgTypeObject.has(KEY_SUBWAY_KO))
					{
						JSONObject svgKOTypeObject = svgTypeObject.getJSONObject(KEY_SUBWAY_KO);

						if (svgKOTypeObject.has(KEY_SUBWAY_FILE))
						{
							mSvgFileKO = svgKOTypeObject.getString(KEY_SUBWAY_FILE);
						}
						if (svgKOTypeObject.has(KEY_SUBWAY_SIZE))
						{
							mSvgFileKOSize = svgKOTypeObject.getInt(KEY_SUBWAY_SIZE);
						}
					}

					if (svgTypeObject.has(KEY_SUBWAY_EN))
					{
						JSONObject svgENTypeObject = svgTypeObject.getJSONObject(KEY_SUBWAY_EN);

						if (svgENTypeObject.has(KEY_SUBWAY_FILE))
						{
							mSvgFileEN = svgENTypeObject.getString(KEY_SUBWAY_FILE);
						}
						if (svgENTypeObject.has(KEY_SUBWAY_SIZE))
						{
							mSvgFileENSize = svgENTypeObject.getInt(KEY_SUBWAY_SIZE);
						}
					}

					if (svgTypeObject.has(KEY_SUBWAY_JA))
					{
						JSONObject svgJATypeObject = svgTypeObject.getJSONObject(KEY_SUBWAY_JA);

						if (svgJATypeObject.has(KEY_SUBWAY_FILE))
						{
							mSvgFileJA = svgJATypeObject.getString(KEY_SUBWAY_FILE);
						}
						if (svgJATypeObject.has(KEY_SUBWAY_SIZE))
						{
							mSvgFileJASize = svgJATypeObject.getInt(KEY_SUBWAY_SIZE);
						}
					}

					if (svgTypeObject.has(KEY_SUBWAY_ZH))
					{
						JSONObject svgCNTypeObject = svgTypeObject.getJSONObject(KEY_SUBWAY_ZH);

						if (svgCNTypeObject.has(KEY_SUBWAY_FILE))
						{
							mSvgFileZH = svgCNTypeObject.getString(KEY_SUBWAY_FILE);
						}
						if (svgCNTypeObject.has(KEY_SUBWAY_SIZE))
						{
							mSvgFileCNSize = svgCNTypeObject.getInt(KEY_SUBWAY_SIZE);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			// A getJSONObject, getString or getInt failure stops parsing at that point; fields set
			// earlier keep their new values, later ones keep their old values, and the error is
			// only logged with mIdx, not thrown to the caller.
			Log.e(getClass() + "", "Error IDX : " + mIdx);
			e.printStackTrace();
		}
	}

	/**
	 * 데이터 베이스에서 쿼리 Cursor로 데이터를 가져와서 자기자신을 구성
	 * @param cursor
	 */
	public void setDatabaseCursorForSubwayInfo(Cursor cursor)
	{
		// Column positions are fixed: 0 is the index, 1 the center, then file and size pairs for
		// JSON, SQLite, and the Korean, English, Japanese and Chinese SVGs; the query feeding this
		// cursor must select columns in that order, and the cursor must already be positioned on a
		// row.
		mIdx 			= cursor.getString(0);

        mCenter         = cursor.getString(1);
		mJsonFile 		= cursor.getString(2);
        mJsonSize 		= cursor.getInt(3);

		mSqliteFile 	= cursor.getString(4);
		mSqliteSize 	= cursor.getInt(5);

		mSvgFileKO 		= cursor.getString(6);
		mSvgFileKOSize 	= cursor.getInt(7);

		mSvgFileEN 		= cursor.getString(8);
		mSvgFileENSize 	= cursor.getInt(9);

		mSvgFileJA 		= cursor.getString(10);
		mSvgFileJASize 	= cursor.getInt(11);

		mSvgFileZH 		= cursor.getString(12);
		mSvgFileCNSize 	= cursor.getInt(13);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Strings are written first and ints after; SubwayDataInfo(Parcel) must read the same
		// seventeen values in the same order.
		dest.writeString(this.mIdx);
		dest.writeString(this.mCenter);
		dest.writeString(this.mJsonFile);
		dest.writeString(this.mSqliteFile);
		dest.writeString(this.mSvgFileKO);
		dest.writeString(this.mSvgFileEN);
		dest.writeString(this.mSvgFileJA);
		dest.writeString(this.mSvgFileZH);
		dest.writeString(this.mInsertDate);
		dest.writeString(this.mUpdateDate);
		dest.writeInt(this.mJsonSize);
		dest.writeInt(this.mSqliteSize);
		dest.writeInt(this.mSvgFileKOSize);
		dest.writeInt(this.mSvgFileENSize);
		dest.writeInt(this.mSvgFileJASize);
		dest.writeInt(this.mSvgFileCNSize);
		dest.writeInt(this.mIsUpdate);
	}

	/**
	 * Reads back in writeToParcel's order; a change to one side needs the same change on the
	 * other.
	 */
	protected SubwayDataInfo(Parcel in) {
		this.mIdx = in.readString();
		this.mCenter = in.readString();
		this.mJsonFile = in.readString();
		this.mSqliteFile = in.readString();
		this.mSvgFileKO = in.readString();
		this.mSvgFileEN = in.readString();
		this.mSvgFileJA = in.readString();
		this.mSvgFileZH = in.readString();
		this.mInsertDate = in.readString();
		this.mUpdateDate = in.readString();
		this.mJsonSize = in.readInt();
		this.mSqliteSize = in.readInt();
		this.mSvgFileKOSize = in.readInt();
		this.mSvgFileENSize = in.readInt();
		this.mSvgFileJASize = in.readInt();
		this.mSvgFileCNSize = in.readInt();
		this.mIsUpdate = in.readInt();
	}

	/**
	 * Used by Parcel to rebuild instances through the protected Parcel constructor.
	 */
	public static final Creator<SubwayDataInfo> CREATOR = new Creator<SubwayDataInfo>() {
		@Override
		public SubwayDataInfo createFromParcel(Parcel source) {
			return new SubwayDataInfo(source);
		}

		@Override
		public SubwayDataInfo[] newArray(int size) {
			return new SubwayDataInfo[size];
		}
	};
}

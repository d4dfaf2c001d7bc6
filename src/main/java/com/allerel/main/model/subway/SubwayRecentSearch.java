/*
 * Plain data holder for one row, with a getter and setter per column. The type says which indexes
 * matter: stationIndex for a station, startIndex and endIndex for a route. toString lists every
 * field, for logs.
 */
package com.allerel.main.model.subway;

/**
 * One row of the SubwayRecentSearch table: a station (type 2) or a route (type 1).
 * Unset station indexes stay null.
 */
public class SubwayRecentSearch {

	/**
	 * Row index; stays 0 until setIndex is called.
	 */
	private int index;
	private int type;
	private String stationIndex;
	private String startIndex;
	private String endIndex;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getStationIndex() {
		return stationIndex;
	}

	public void setStationIndex(String stationIndex) {
		this.stationIndex = stationIndex;
	}

	public String getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(String startIndex) {
		this.startIndex = startIndex;
	}

	public String getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(String endIndex) {
		this.endIndex = endIndex;
	}

	@Override
	public String toString() {
		return "SubwayRecentSearch [index=" + index + ", type=" + type + ", stationIndex=" + stationIndex
				+ ", startIndex=" + startIndex + ", endIndex=" + endIndex + "]";
	}
}

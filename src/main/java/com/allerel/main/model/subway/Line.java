/*
 * Holds one subway line's code, its names in four languages and its display colors as strings, and
 * carries them between Android components through Parcel. getLanguageLine picks a name by the
 * device's subway language, and the Parcel constructor reads the seven strings in exactly the
 * order writeToParcel writes them.
 */
package com.allerel.main.model.subway;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.maps.MwmApplication;

public class Line implements Parcelable {

	private String line;
	private String name_KO;
	private String name_EN;
	private String name_JP;
	private String name_CN;
	private String backgroundColor;
	private String textColor;

	public String getLine() {
		return line;
	}

	/**
	 * Only "ko", "en" and "zh" map to a name; any other language code returns null, and name_JP is
	 * not consulted here.
	 */
	public String getLanguageLine(){
		String result = null;

		String deviceLanguage = MwmApplication.getLanguageManager().getDeviceLanguageForSubway();
		switch (deviceLanguage) {
			case "ko":
				result = name_KO;
				break;
			case "en":
				result = name_EN;
				break;
			case "zh":
				result = name_CN;
				break;
		}

		return result;

	}

	public void setLine(String line) {
		this.line = line;
	}

	public String getName_KO() {
		return name_KO;
	}

	public void setName_KO(String name_KO) {
		this.name_KO = name_KO;
	}

	public String getName_EN() {
		return name_EN;
	}

	public void setName_EN(String name_EN) {
		this.name_EN = name_EN;
	}

	public String getName_JP() {
		return name_JP;
	}

	public void setName_JP(String name_JP) {
		this.name_JP = name_JP;
	}

	public String getName_CN() {
		return name_CN;
	}

	public void setName_CN(String name_CN) {
		this.name_CN = name_CN;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these seven writes is the parcel layout; Line(Parcel) must read in the same
		// order or values land in the wrong fields.
		dest.writeString(this.line);
		dest.writeString(this.name_KO);
		dest.writeString(this.name_EN);
		dest.writeString(this.name_JP);
		dest.writeString(this.name_CN);
		dest.writeString(this.backgroundColor);
		dest.writeString(this.textColor);
	}

	public Line() {
	}

	protected Line(Parcel in) {
		this.line = in.readString();
		this.name_KO = in.readString();
		this.name_EN = in.readString();
		this.name_JP = in.readString();
		this.name_CN = in.readString();
		this.backgroundColor = in.readString();
		this.textColor = in.readString();
	}

	/**
	 * Lets Parcel.readParcelable rebuild a Line, as SubwayInfo does for its lineInfo field.
	 */
	public static final Creator<Line> CREATOR = new Creator<Line>() {
		@Override
		public Line createFromParcel(Parcel source) {
			return new Line(source);
		}

		@Override
		public Line[] newArray(int size) {
			return new Line[size];
		}
	};
}

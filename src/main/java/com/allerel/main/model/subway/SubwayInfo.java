package com.allerel.main.model.subway;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.model.Contents;
import com.allerel.maps.MwmApplication;

import java.util.ArrayList;

public class SubwayInfo implements Parcelable
{
	public String idx;				//지하철 고유번호
	public String line;				//지하철 번호
	public String name_ko;			//지하철 한국어 이름
	public String name_en; 			//지하철 영어 이름
	public String name_jp;			//지하철 일본어 이름
	public String name_cn; 			//지하철 중국어 이름

	public Line lineInfo;

	public SubwayInfo transferSubwayInfo;	//환승 역 정보 (Parcel 에 포함되지 않음)

	public int category;
	public ArrayList<String> transferIDs = new ArrayList<String>();
	public double lat, lng;


    public SubwayInfo() {

	}

	//Common construct
	public SubwayInfo(SubwayInfo subwayStation)
	{
		this.idx			= subwayStation.idx;
		this.line 			= subwayStation.line;
		this.name_ko 		= subwayStation.name_ko;
		this.name_en 		= subwayStation.name_en;
		this.name_jp 		= subwayStation.name_jp;
		this.name_cn 		= subwayStation.name_cn;
		this.lineInfo 		= subwayStation.lineInfo;
		// transferIDs and lineInfo are shared references, not copies, so changes show in both
		// objects. transferSubwayInfo is not copied.
		this.transferIDs 	= subwayStation.transferIDs;
		this.category 		= subwayStation.category;
		this.lat 			= subwayStation.lat;
		this.lng 			= subwayStation.lng;
	}

	/**
	 * Read order must mirror writeToParcel. transferSubwayInfo is not parcelled and is null after
	 * unparcelling.
	 */
	protected SubwayInfo(Parcel in) {
		this.idx = in.readString();
		this.line = in.readString();
		this.name_ko = in.readString();
		this.name_en = in.readString();
		this.name_jp = in.readString();
		this.name_cn = in.readString();
		this.lineInfo = in.readParcelable(Line.class.getClassLoader());
		this.transferIDs = in.createStringArrayList();
		this.category = in.readInt();
		this.lat = in.readDouble();
		this.lng = in.readDouble();
	}

	public static final Creator<SubwayInfo> CREATOR = new Creator<SubwayInfo>() {
		@Override
		public SubwayInfo createFromParcel(Parcel source) {
			return new SubwayInfo(source);
		}

		@Override
		public SubwayInfo[] newArray(int size) {
			return new SubwayInfo[size];
		}
	};

	@Override
	public String toString() {
		return "SubwayInfo{" +
				"idx='" + idx + '\'' +
				", line='" + line + '\'' +
				", name_ko='" + name_ko + '\'' +
				", name_en='" + name_en + '\'' +
				", name_jp='" + name_jp + '\'' +
				", name_cn='" + name_cn + '\'' +
				", category=" + category +
				", transferIDs=" + transferIDs +
				", lat=" + lat +
				", lng=" + lng +
				'}';
	}

	/**
	 * 디바이스 쓰는 본인 언어에 따라 역이름을 반환
	 *
	 */
	public String getName()
	{
		String name	= null;

		String deviceLanguage = MwmApplication.getLanguageManager().getDeviceLanguageForSubway();
		// Any language other than "ko" or "zh" falls back to the English name.
		// Line.getLanguageLine returns null in that case instead.
		switch (deviceLanguage)
		{
			case "ko":
				name = name_ko;
				break;
			case "zh":
				name = name_cn;
				break;
			default:
				name = name_en;
				break;
		}

		return name;
	}


	/**
	 * 공백 제거 문자열 비교
	 * 문자열 포함 하는 지를 확인
	 * @param keyWord
	 * @return
	 */
	public Boolean containsName(String keyWord)
	{
		//소문자
		keyWord = keyWord.toLowerCase();

		//대소문자, 공백 제거하여 비교
		String caseNKorean	= name_ko.toLowerCase().replace(" ", "");
		// name_ko has no null guard above, so it must be non-null. Null English or Chinese names
		// become empty strings here.
		String caseNEnglish = name_en == null ? "" : name_en.toLowerCase().replace(" ", "");
		String caseNChina	= name_cn == null ? "" : name_cn.toLowerCase().replace(" ", "");


		//대소문자, 공백 제거 비교 결과 반환
		if(containKeyWordByName(new String[]{caseNKorean, caseNEnglish, caseNChina}, keyWord) || containKeyWordByName(new String[]{name_ko, name_en, name_cn}, keyWord))
		{
			return true;
		}
		return false;
	}


	private Boolean containKeyWordByName(String[] names, String keyWord)
	{
		// The keyword is lowercased but its spaces are kept. It is tested against the stripped
		// names and then against the raw names, where a missing English or Chinese name is null.
		return names[0].contains(keyWord)
				|| (names[1] != null && names[1].contains(keyWord))
				|| (names[2] != null && names[2].contains(keyWord));
	}

	/**
	 * 지하철의 이름을 확인
	 * @param additionalStatino
	 * @return
	 */
	public Boolean equalsNameBy(SubwayInfo additionalStatino)
	{
		// True if any one language name matches ignoring case. All three names must be non-null on
		// both stations.
		return name_ko.toLowerCase().equals(additionalStatino.name_ko.toLowerCase())
				|| name_en.toLowerCase().equals(additionalStatino.name_en.toLowerCase())
				|| name_cn.toLowerCase().equals(additionalStatino.name_cn.toLowerCase());
	}


	/**
	 * 해당 역사의 정보를 platform 형식에 맞춰 생성
	 * @param containerIdx
	 * @return
	 */
	public Contents getConvertContentsData(String containerIdx)
	{
		String languageCode = MwmApplication.getLanguageManager().getLocaleString();

		return new Contents(containerIdx, // 01. 컨테이너 IDX	(based on Parameter)
				idx,    // 02. 인덱스 번호
				languageCode,    // 03. Server Language
				category, // 04. 채널 타입
				getName(),    // 05. 이름
				lat,
				lng);      // 06. 지하철 역사의 Latitude, Longitude
	}

	public void setStationNumberTextView(Context mContext, TextView endStationLine)
	{
		try {
			// Eight radii are the x and y pairs for four corners. With null inset and zero inner
			// radii the shape is a solid rounded fill.
			float rad = 6;
			float[] outR = {rad, rad, rad, rad, rad, rad, rad, rad};

			// 동그라미 내부색은 노선색, 테두리 내부에 흰색 텍스트
			endStationLine.setVisibility(View.VISIBLE);
			endStationLine.setText(lineInfo.getLanguageLine());


			float[] inR = {0, 0, 0, 0, 0, 0, 0, 0};
			ShapeDrawable endStationLineDrawable = new ShapeDrawable(new RoundRectShape(outR, null, inR));
			// backgroundColor is stored without "#": "00A84D" becomes "#00A84D". A bad colour or
			// null lineInfo is caught after the view is already made visible.
			endStationLineDrawable.getPaint().setColor(Color.parseColor("#" + lineInfo.getBackgroundColor()));
			endStationLine.setBackground(endStationLineDrawable);
			endStationLine.setTextColor(mContext.getResources().getColor(R.color.white));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must mirror the Parcel constructor. lineInfo is nested via writeParcelable.
		dest.writeString(this.idx);
		dest.writeString(this.line);
		dest.writeString(this.name_ko);
		dest.writeString(this.name_en);
		dest.writeString(this.name_jp);
		dest.writeString(this.name_cn);
		dest.writeParcelable(this.lineInfo, flags);
		dest.writeStringList(this.transferIDs);
		dest.writeInt(this.category);
		dest.writeDouble(this.lat);
		dest.writeDouble(this.lng);
	}
}

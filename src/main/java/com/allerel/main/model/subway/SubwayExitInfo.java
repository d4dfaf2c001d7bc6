package com.allerel.main.model.subway;

import com.welnenia.travelmaps.R;
import com.allerel.main.model.Category;
import com.allerel.main.model.Contents;
import com.allerel.main.utils.LanguageManager;
import com.allerel.maps.MwmApplication;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Exits of one station: idx is the station, exitArrayList holds one Exit per key of the exit JSON.
 */
public class SubwayExitInfo
{
	public String idx;
	public ArrayList<Exit> exitArrayList = new ArrayList<Exit>();

    /**
     * Subway Exit Information JSON Parser
     * @param jsonObj
     */
	public void setSubwayExitJSON(JSONObject jsonObj)
	{
		try
		{
			// Exits are appended, not replaced. A second call adds duplicates with indices
			// restarting at 0. Indices follow the keys' iteration order.
			int i = 0;
			Iterator<String> iter = jsonObj.keys();
			while(iter.hasNext())
			{
				Exit exit 	= new Exit();
				exit.index 	= i;		//exit 아이디 값 설정

				//해당 제목을 가져온다.
				String key = iter.next();
				exit.exitName = key;

				String value = jsonObj.getString(key);
				// Each value must be an object whose latitude and longitude parse as doubles. On
				// the first failure, later exits are dropped and earlier ones stay.
				JSONObject jo = new JSONObject(value);
				exit.lat = Double.parseDouble(jo.getString("latitude"));
				exit.lng = Double.parseDouble(jo.getString("longitude"));

				exitArrayList.add(exit);
				i++;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		} 
	}




    //아래는 정적 함수
    //- 출구에 대한 idx 문자 처리하기


	/**
	 * 고유번호의 ID를 추출
	 * @param splitIdx
	 * @return
	 */
	public static String getConvertID(String splitIdx)
	{
		// Strips the last "_" suffix: "a_b_3" becomes "a_b". Input without "_" is returned
		// unchanged. Null input throws.
		String slice = splitIdx;
		if(slice.contains("_"))
		{
			int index = slice.lastIndexOf("_");
			slice = slice.substring(0, index);
		}

		return slice;
	}


	/**
	 * Get Exit Index
	 * @param strIdx
	 * @return
	 */
	public static int getExitIndex(String strIdx)
	{
		// Parses the text after the last "_": "a_b_3" gives 3. Without "_", lastIndexOf is -1 and
		// the whole string is parsed. Non-numeric text throws NumberFormatException.
		int index = strIdx.lastIndexOf("_");
		String str = strIdx.substring(index+1, strIdx.length());
		return Integer.parseInt(str);
	}



	public class Exit
	{
		public String exitName;
		public int index;
		public float distance;
		public double lat, lng;

		/**
		 * 지하철 출구에 대해 아따가 형식화 데이터를 생성 반환
		 * 지하철 이름의 언어도 고려 반환
		 * @return
		 */
		public Contents getConvertContentsData(String containerIdx, String subwayName)
		{
			String languageCode 	= MwmApplication.getLanguageManager().getLocaleString();
			String name 	= getExitName(subwayName);

			// 100: 지하철 출구 채널 타입
			return new Contents(containerIdx, idx, languageCode, Category.CATEGORY_SUBWAY_EXIT, name, lat, lng);
		}

        /**
         * Exit ID format is subwayID_exitIndex
         * @return
         */
		public String getExitID(){
			// Uses the outer idx, so the result splits back with getConvertID and getExitIndex.
			return idx + "_"  + index;
		}

        /**
		 * 지하철 출구 이름 생성
		 * @return
		 */
		private String getExitName(String subwayName)
		{
			String exitName;

			// In Chinese the exit name comes before the localized exit term. Otherwise the term
			// comes first.
			boolean isChinaLang = LanguageManager.INSTANCE.getIsChinaLanguage();

			if(isChinaLang)	//중국어에서
			{
				exitName = subwayName + " " + this.exitName + MwmApplication.getResourceString(R.string.term_exit);
			}
			else
			{
				exitName = subwayName + " " + MwmApplication.getResourceString(R.string.term_exit) + this.exitName;
			}

			return exitName;
		}
	}
}

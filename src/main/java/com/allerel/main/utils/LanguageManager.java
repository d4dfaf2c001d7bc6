package com.allerel.main.utils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Device 언어설정 정보 관리 Singleton 클래스
 *
 */
public enum LanguageManager
{
    /**
     * 인스턴스생성
     */
    INSTANCE;

    /**
     * 콘텐츠 공급 갯수 제한
     */
    private final int CONTENT_LIMIT_COUNT = 50;

    /**
     * 콘텐츠 공급 개수부족 유무
     */
    private boolean mIsNotEnoughContents;

    /**
     * 컨테이너의 콘텐츠 개수가 부족한지 확인하여 영문 콘텐츠 사용 여부를 설정하는 초기화 함수
     * @param containerIdx : 프로젝트 연동시 설정된 컨테이너 Id값
     */
    public void initialize(String containerIdx) {
        // True when the container holds fewer than CONTENT_LIMIT_COUNT (50) contents. In that case
        // getLocaleStringForContents returns English.
        mIsNotEnoughContents = getIsNotEnoughToLanguageContents(containerIdx);
    }

    /**
     * 언어 검수 함수
     * @param languageCode : 언어 코드값
     * @return
     */
    public boolean checkIsLanguage(String languageCode) {
        // A null or empty code always gives false.
        return !TextUtils.isEmpty(languageCode)? getLocaleString().equals(languageCode) : false;
    }

    /**
     * 기기 예약어 언어 반환함수
     * @return
     */

    public String getLocaleString() {
        //디바이스 언어를 가져옵니다.
        String locale = Locale.getDefault().toString();
        //디바이스 언어 중에서 중국어 판별합니다.
        if ( getIsChinaLanguage() ) {
            // Chinese locales keep their region as a language code, for example zh_CN gives zh-CN.
            // Every other locale is cut to its language part: ko_KR gives ko, and fr_FR gives en.
            locale = Utils.replaceUnderLineWithHyphen(locale);
        } else {
            /**
             * 기기언어가 한국어, 일본어 이외의 언어는
             * 영어로 통일시켜 시스템 적용함
             */
            if ( locale.startsWith(Locale.KOREAN.toString()) || locale.startsWith(Locale.JAPANESE.toString()) ) {
                //한국어, 일본어는 그대로 사용합니다.
            } else {
                locale = Locale.ENGLISH.toString();
            }
            //언더라인 이전 부분만 취출합니다. 예-en_US
            if ( locale.contains("_") ) {
                locale = locale.substring(0, locale.indexOf("_"));
            }
        }

        return locale;
    }

    /**
     * 개수제한 부족으로 콘텐츠 요청 영문 반환함수
     * @return
     */
    public String getLocaleStringForContents() {
        return mIsNotEnoughContents ? Locale.ENGLISH.toString() : getLocaleString();
    }

    /**
     * 기기 예약어 언어 수동함수로 반환함수
     * @return
     */
    public String getDeviceLanguageForSubway(){
        String deviceLanguage = Locale.getDefault().toString();

        // Matches substrings anywhere in the locale string and checks zh before ko. Everything
        // else gives en.
        if(deviceLanguage.contains("zh")){
            deviceLanguage = "zh";
        } else if(deviceLanguage.contains("ko")){
            deviceLanguage = "ko";
        }else{
            deviceLanguage = "en";
        }
        return deviceLanguage;
    }




    /**
     * 언어정보 초기화함수
     */
    public void resetLanguageInfo() {
        // Until initialize runs again, content requests follow the device language.
        mIsNotEnoughContents = false;
    }

    /**
     * 디바이스 언어 설정정보 중 영어사항 검수함수
     * @return
     */
    public boolean getIsEnglishLanguage() {
        /**
         * 기기언어가 영어일 경우
         * 미국, 영국인 경우도 확인
         */
        return Locale.getDefault().equals(Locale.ENGLISH)
                || Locale.getDefault().equals(Locale.US)
                || Locale.getDefault().equals(Locale.UK);
    }

    /**
     * 디바이스 언어 설정정보 중 중국어 사항 검수함수
     * @return
     */
    public boolean getIsChinaLanguage() {
        // Only exact zh_CN and zh_TW match. Other Chinese locales go through the non-Chinese
        // branch of getLocaleString and end up as en.
        return Locale.getDefault().equals(Locale.CHINA)
                || Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE);
    }

    /**
     * 콘텐츠 서버요청 개수제한부족검수 함수
     * @return
     */
    private boolean getIsNotEnoughToLanguageContents(String containerIdx) {
        return DatabaseManager.getInstance().getContentCount(containerIdx) < CONTENT_LIMIT_COUNT;
    }

}

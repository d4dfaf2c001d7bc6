package com.allerel.maps;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String SUPPORT_MAIL = "support@mail.example";
  public static final String APPLICATION_ID = "com.welnenia.travelmaps";
  public static final int RATING_THRESHOLD = 5;
  public static final String REVIEW_URL = "market://details?id=com.welnenia.travelersmap";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "google";
  public static final String VERSION_NAME = "3.1.1";
  public static final int VERSION_CODE = 24;
}

/*
 * Reads and writes string, boolean and int values in one private SharedPreferences file. Each put
 * opens its own editor and saves with apply, which writes asynchronously.
 */
package com.allerel.main.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 하나의 SharedPreferences 파일을 감싸는 기본 설정 관리자. put(key, null) 은 키를 지운다.
 */
public abstract class BasePreferenceManager {

    private static final String PREFERENCE_NAME = "welnenia_preference";

    private final SharedPreferences mPreferences;

    protected BasePreferenceManager(Context context) {
        // The application context keeps the manager from holding on to the context that was passed
        // in.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        if (value == null) {
            mPreferences.edit().remove(key).apply();
        } else {
            mPreferences.edit().putString(key, value).apply();
        }
    }

    public void put(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public String get(String key) {
        // Returns null when the key is absent, which is also the result after put(key, null).
        return mPreferences.getString(key, null);
    }

    public boolean get(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public int get(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }
}

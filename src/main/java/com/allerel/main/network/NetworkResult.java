/*
 * Holds the response code and JSON body of one RestClient request; the class shown here only
 * stores them through its two setters.
 */
package com.allerel.main.network;

import org.json.JSONObject;

/**
 * RestClient 요청의 결과: 응답 코드와 JSON 본문.
 */
public class NetworkResult {

    private int mResponseCode;
    private JSONObject mResponseBody;

    public void setResponseCode(int responseCode) {
        mResponseCode = responseCode;
    }

    public void setResponseBody(JSONObject responseBody) {
        mResponseBody = responseBody;
    }
}

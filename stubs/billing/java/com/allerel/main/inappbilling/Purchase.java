/*
 * Stand-in for a billing purchase record (the Play billing service is not rebuilt here); the
 * stand-in helper never makes one.
 */
package com.allerel.main.inappbilling;

public class Purchase {
    String mDeveloperPayload;

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}

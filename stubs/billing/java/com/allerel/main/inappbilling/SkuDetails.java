/*
 * Stand-in for a store product's details (the Play billing service is not rebuilt here); the
 * stand-in store lists none.
 */
package com.allerel.main.inappbilling;

public class SkuDetails {
    String mSku;
    String mPrice;

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }
}

package com.cynotro.screamface.code.Shop.Billing_v3.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned item, read from the billing service's purchase data JSON.
 */
public class Purchase {
    String mSku;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        mSku = new JSONObject(jsonPurchaseInfo).getString("productId");
    }

    public String getSku() {
        return mSku;
    }
}

// Stand-in for the Play billing service: answers unpaid (billing supported, nothing owned, buy flows end cancelled); only tests set it paid.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class InAppBillingService extends Service {

    // Set by tests only. paid: buy flows end bought and owned skus are listed.
    public static boolean paid;
    // Key a paid purchase is signed with (SHA1withRSA); none: unsigned.
    public static PrivateKey signingKey;
    public static final List<String> owned = new ArrayList<String>();

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return 0;
            }

            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                Intent buy = new Intent(InAppBillingService.this, BuyActivity.class)
                        .putExtra("packageName", packageName).putExtra("sku", sku).putExtra("developerPayload", developerPayload);
                Bundle b = new Bundle();
                b.putInt("RESPONSE_CODE", 0);
                b.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0, buy,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                return b;
            }

            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
                if (paid)
                    for (String sku : owned) {
                        String d = purchaseData(packageName, sku, "");
                        skus.add(sku);
                        data.add(d);
                        signatures.add(sign(d));
                    }
                Bundle b = new Bundle();
                b.putInt("RESPONSE_CODE", 0);
                b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
                b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
                b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                return b;
            }
        };
    }

    static String purchaseData(String packageName, String sku, String developerPayload) {
        try {
            return new JSONObject().put("packageName", packageName).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", developerPayload).put("purchaseToken", UUID.randomUUID().toString()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String sign(String data) {
        if (signingKey == null)
            return "";
        try {
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initSign(signingKey);
            s.update(data.getBytes());
            return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for the Play purchase screen: ends cancelled (response 1), or bought and signed when a test set InAppBillingService paid.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BuyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent(), result = new Intent();
        if (InAppBillingService.paid) {
            String sku = in.getStringExtra("sku");
            String data = InAppBillingService.purchaseData(in.getStringExtra("packageName"), sku, in.getStringExtra("developerPayload"));
            InAppBillingService.owned.add(sku);
            setResult(RESULT_OK, result.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                    .putExtra("INAPP_DATA_SIGNATURE", InAppBillingService.sign(data)));
        } else {
            setResult(RESULT_CANCELED, result.putExtra("RESPONSE_CODE", 1));
        }
        finish();
    }
}

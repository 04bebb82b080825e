/*
 * Wraps the Play billing service. startSetup binds it and reports to its listener once the binding
 * answers, and queryInventoryAsync and launchPurchaseFlow then use mService, so both need setup to
 * have connected first. A purchase started by launchPurchaseFlow finishes when the host activity
 * passes its onActivityResult data to handleActivityResult, which matches the stored request code
 * and listener. dispose unbinds and drops the service and any pending listener.
 */
package com.cynotro.screamface.code.Shop.Billing_v3.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play billing service (In-app Billing v3, "inapp" items). Purchases count only when
 * their data's SHA1withRSA signature verifies against the app's base64 public key.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    static final String ITEM_TYPE_INAPP = "inapp";

    Context mContext;
    String mSignatureBase64;
    /**
     * Set when the service connects; cleared on disconnect or dispose, and null before setup
     * connects.
     */
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * Request code and listener of the purchase flow in progress, kept for handleActivityResult.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // Binding and package lookups use the application context, not the caller's.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            public void onServiceConnected(ComponentName name, IBinder service) {
                // Stub.asInterface turns the binder into the service proxy; a null result is
                // reported as billing unavailable.
                mService = IInAppBillingService.Stub.asInterface(service);
                if (mService == null) {
                    listener.onIabSetupFinished(unavailable());
                    return;
                }
                try {
                    // Asks whether API version 3 is supported for in-app items; the returned code
                    // becomes the setup result, with 0 meaning success.
                    int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Setup successful." : "Error checking for billing v3 support."));
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                }
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // When the bind fails, the listener hears unavailable straight away and no connection is
        // kept for dispose to unbind.
        if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(unavailable());
        }
    }

    static IabResult unavailable() {
        return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
    }

    public void dispose() {
        // Unbinds only when startSetup's bind succeeded, since a failed bind leaves mServiceConn
        // null.
        if (mServiceConn != null)
            mContext.unbindService(mServiceConn);
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Lists the owned purchases on the main thread later. Sku details are not fetched (callers pass
     * false and no skus).
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        // The work is posted to the main looper, so both the service call and the listener run on
        // the main thread after this method has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Inventory inv = new Inventory();
                IabResult result;
                try {
                    Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
                    int response = getResponseCode(owned);
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful." : "Error refreshing inventory.");
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        // Data and signature lists are parallel by index. A purchase whose
                        // signature fails is left out and turns the result into a verification
                        // failure, while the other purchases are still added.
                        for (int i = 0; i < data.size(); i++) {
                            if (verify(data.get(i), signatures.get(i)))
                                inv.mPurchases.add(new Purchase(data.get(i)));
                            else
                                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Purchase signature verification failed.");
                        }
                    }
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    // Purchase data that Purchase cannot parse ends the loop with a bad-response
                    // result; purchases added before it stay in the inventory.
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                listener.onQueryInventoryFinished(result, inv);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Request code and listener are stored only after the service accepts the sku, so a
            // refused request leaves any earlier pending flow in place.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Reports the result of the purchase flow started with this request code to its listener; returns
     * false for other request codes.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A different request code, or no pending flow, leaves the result to the caller's own
        // handling.
        if (requestCode != mRequestCode || mPurchaseListener == null)
            return false;
        IabResult result;
        Purchase purchase = null;
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else if (resultCode == Activity.RESULT_OK && getResponseCode(data.getExtras()) == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            try {
                purchase = new Purchase(purchaseData);
                result = verify(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"))
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
                        : new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku());
            } catch (Exception e) {
                // Unparseable JSON or a null purchase string lands here, and purchase then stays
                // null.
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // RESULT_OK with a non-OK code passes the service's own code through to the listener.
            result = new IabResult(getResponseCode(data.getExtras()), "Problem purchasing item.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        // The listener is cleared before it is called, so a second result for the same flow
        // returns false, and the listener may start a new purchase flow.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    // RESPONSE_CODE comes as an int or a long; a missing one means OK.
    static int getResponseCode(Bundle b) {
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        // Any Number is narrowed with intValue. A null bundle or a missing key gives 0, and a
        // value of any other type also counts as OK.
        return o instanceof Number ? ((Number) o).intValue() : BILLING_RESPONSE_RESULT_OK;
    }

    // True only when the signature is the app key's SHA1withRSA signature of the data.
    boolean verify(String signedData, String signature) {
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            // The public key is decoded from mSignatureBase64 as an X.509 SubjectPublicKeyInfo on
            // every call.
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // A malformed key, bad Base64 or a null argument all end here as false, so each one
            // reads as a failed verification.
            return false;
        }
    }
}

// Stand-in for the Batch SDK: told of each offer redeemed.
package com.batch.android;

public interface BatchUnlockListener {
    void onRedeemAutomaticOffer(Offer offer);
}

// Stand-in for the Batch SDK internals: hands each redeemed offer to the unlock listener, keeping it until one is set.
package com.batch.android.b;

import com.batch.android.BatchUnlockListener;
import com.batch.android.Offer;

import java.util.ArrayList;
import java.util.List;

public final class e {
    private static final e instance = new e();

    private final List<Offer> pending = new ArrayList<Offer>();
    private BatchUnlockListener listener;

    public static e i() {
        return instance;
    }

    public synchronized void a(BatchUnlockListener listener) {
        this.listener = listener;
        if (listener != null) {
            for (Offer offer : pending)
                listener.onRedeemAutomaticOffer(offer);
            pending.clear();
        }
    }

    public synchronized void a(Offer offer) {
        if (listener != null)
            listener.onRedeemAutomaticOffer(offer);
        else
            pending.add(offer);
    }
}

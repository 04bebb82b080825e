/*
 * On success, hands each Offer in the response's list, in list order, to the object returned by
 * the static accessor; on failure, it only logs the reason text.
 */
package com.batch.android.g.a.a;

import com.batch.android.FailReason;
import com.batch.android.Offer;
import com.batch.android.a.q;

public final class OffersWsCallback implements com.batch.android.g.a.a_2
{
    @Override
    public void a(com.batch.android.g.a.b response)
    {
        for (Offer next : response.a) {
            com.batch.android.b.e.i().a(next);
        }
    }
    
    @Override
    public void a(FailReason reason) {
        q.a("Error on callback WS : " + reason.toString());
    }
}

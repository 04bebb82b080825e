// Stand-in for the Batch SDK internals: an offers web service response.
package com.batch.android.g.a;

import com.batch.android.Offer;

import java.util.List;

public class b {
    public final List<Offer> a;

    public b(List<Offer> offers) {
        a = offers;
    }
}

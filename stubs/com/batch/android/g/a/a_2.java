// Stand-in for the Batch SDK internals: callback of the offers web service.
package com.batch.android.g.a;

import com.batch.android.FailReason;

public interface a_2 {
    void a(b response);

    void a(FailReason reason);
}

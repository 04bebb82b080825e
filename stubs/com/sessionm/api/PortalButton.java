// Stand-in for the SessionM SDK: the portal button shows its image; no portal, no points badge.
package com.sessionm.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PortalButton extends View {
    public PortalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResourceId(int resId) {
        setBackgroundResource(resId);
    }

    public void setBadgePosition(int position) {}
}

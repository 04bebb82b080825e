/*
 * Base for the ad network modules. It holds the pause flag and the failure listener that
 * subclasses consult, and its init and show do nothing until a subclass overrides them.
 */
package com.cynotro.screamface.code.Ad.Modules;

import android.app.Activity;

public class AdModule {
    IErrorListener iErrorListener;

    boolean adPused = false;

    public boolean isAdPused() {
        return adPused;
    }

    public void setAdPused(boolean adPused) {
        this.adPused = adPused;
    }

    public void init(Activity activity) {

    }

    public void show(Activity activity) {

    }

    public void setErrorListener(IErrorListener iErrorListener) {
        this.iErrorListener = iErrorListener;
    }

    public interface IErrorListener {
        void onError();
    }
}

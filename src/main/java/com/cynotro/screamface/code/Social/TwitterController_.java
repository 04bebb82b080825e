/*
 * Builds a TwitterController for a given context, and getInstance_ returns a new object on every
 * call. init_ sets activity only when the context is an Activity; otherwise it logs a warning and
 * leaves activity unset, so tweet() would fail when it uses it. It also creates two separate
 * ProgressController_ instances. rebind repeats this setup with a new context, replacing both
 * progress controllers.
 */
package com.cynotro.screamface.code.Social;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cynotro.screamface.code.ViewControllers.Progress.ProgressController_;

public final class TwitterController_
        extends TwitterController {

    private Context context_;

    private TwitterController_(Context context) {
        context_ = context;
        init_();
    }

    public static TwitterController_ getInstance_(Context context) {
        return new TwitterController_(context);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("TwitterController_", (("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext Activity won\'t be populated"));
        }
        progressController2 = ProgressController_.getInstance_(context_);
        progressController = ProgressController_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

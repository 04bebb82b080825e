/*
 * Extends VideoHelper so that its callbacks and work run on suitable threads: fail and done are
 * posted to a Handler on the main looper, and generateVideo runs the parent's version on
 * BackgroundExecutor. Each getInstance_ call builds a fresh instance and binds it to the given
 * context.
 */
package com.cynotro.screamface.code.Media.Video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cynotro.screamface.code.ViewControllers.Progress.ProgressController_;
import com.cynotro.screamface.free.ResultActivity;

import org.androidannotations.api.BackgroundExecutor;

public final class VideoHelper_
    extends VideoHelper
{

    private Context context_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private VideoHelper_(Context context) {
        context_ = context;
        init_();
    }

    public static VideoHelper_ getInstance_(Context context) {
        return new VideoHelper_(context);
    }

    private void init_() {
        // The activity field is set only for a ResultActivity; any other context logs a warning
        // and leaves it unset, while progressController is bound for every context.
        if (context_ instanceof ResultActivity) {
            activity = ((ResultActivity) context_);
        } else {
            Log.w("VideoHelper_", ("Due to Context class "+ context_.getClass().getSimpleName()+", the @RootContext ResultActivity won't be populated"));
        }
        progressController = ProgressController_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void fail(final Throwable error) {
        {
            handler_.post(new Runnable() {


                public void run() {
                    VideoHelper_.super.fail(error);
                }
            });
        }
    }

    public void done() {
        {
            handler_.post(new Runnable() {


                public void run() {
                    VideoHelper_.super.done();
                }
            });
        }
    }

    public void generateVideo(final ResultActivity.ShareOption option) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    VideoHelper_.super.generateVideo(option);
                } catch (Throwable e) {
                    // Failures inside the background task go to the default uncaught exception
                    // handler instead of staying on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}

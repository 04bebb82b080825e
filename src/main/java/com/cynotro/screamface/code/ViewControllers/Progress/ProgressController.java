/*
 * Drives one ProgressDialog for the root activity. show builds a fresh dialog on the UI thread.
 * PROGRESS gives a horizontal 0–100 bar with the video-making message; LOADING gives a spinner
 * with the loading message. postProgress moves the bar and dismiss closes the dialog. All three
 * share the progressBar field, so they act only on the most recently shown dialog, and before the
 * first show they do nothing. Errors in show are printed and reported through GAHelper. Errors in
 * dismiss and postProgress are swallowed.
 */
package com.cynotro.screamface.code.ViewControllers.Progress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import com.cynotro.screamface.code.Analytics.GAHelper;
import com.cynotro.screamface.free.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class ProgressController {

    public enum TYPE {
        PROGRESS, LOADING
    }

    @RootContext
    Activity activity;
    /**
     * Replaced by every show call, with no reference kept to the earlier dialog.
     */
    ProgressDialog progressBar;

    /**
     * Empty. The generated subclass calls this whenever the view-change notifier fires.
     */
    @AfterViews
    public void afterViews(){

    }

    /**
     * PROGRESS is not cancelable, so it stays until dismiss is called. LOADING can be closed by
     * the user with Back.
     */
    public void show(final TYPE type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    switch (type){
                        case PROGRESS:
                            progressBar = new ProgressDialog(activity);
                            progressBar.setCancelable(false);
                            progressBar.setMessage(activity.getString(R.string.process_making_video));
                            progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progressBar.setProgress(0);
                            progressBar.setMax(100);

                            Drawable customDrawable = activity.getResources().getDrawable(R.drawable.progressbar_custom1);
                            progressBar.setProgressDrawable(customDrawable);
                            break;
                        case LOADING:
                            progressBar = new ProgressDialog(activity);
                            progressBar.setCancelable(true);
                            progressBar.setMessage(activity.getString(R.string.system_message_loading));
                            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            break;
                    }

                    if (!progressBar.isShowing())
                        progressBar.show();
                } catch (Throwable e) {
                    e.printStackTrace();
                    GAHelper.SendE(e, false);
                }
            }
        });
    }

    /**
     * Same as show(type), except the caller chooses cancelability. The listener also runs when the
     * user cancels a cancelable dialog, because cancelling dismisses it.
     */
    public void show(final TYPE type, final boolean cancelable, final DialogInterface.OnDismissListener dismissListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    switch (type){
                        case PROGRESS:
                            progressBar = new ProgressDialog(activity);
                            progressBar.setCancelable(cancelable);
                            progressBar.setMessage(activity.getString(R.string.process_making_video));
                            progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progressBar.setProgress(0);
                            progressBar.setMax(100);

                            Drawable customDrawable = activity.getResources().getDrawable(R.drawable.progressbar_custom1);
                            progressBar.setProgressDrawable(customDrawable);
                            break;
                        case LOADING:
                            progressBar = new ProgressDialog(activity);
                            progressBar.setCancelable(cancelable);
                            progressBar.setMessage(activity.getString(R.string.system_message_loading));
                            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            break;
                    }

                    // A null listener leaves the new dialog without one.
                    if (dismissListener != null) {
                        progressBar.setOnDismissListener(dismissListener);
                    }

                    if (!progressBar.isShowing())
                        progressBar.show();
                } catch (Throwable e) {
                    e.printStackTrace();
                    GAHelper.SendE(e, false);
                }
            }
        });
    }

    public void dismiss(){
        // Run on the UI thread like show(), so a dismiss from a background thread comes after the
        // show it follows and does not leave that dialog up.
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (progressBar != null && progressBar.isShowing())
                            progressBar.dismiss();
                    } catch (Throwable e){ }
                }
            });
        } catch (Throwable e){ }
    }

    /**
     * The generated subclass posts this to the main thread, so callers may be on any thread.
     * Values are capped at 100 (150 becomes 100); anything below 100, including negatives, is
     * passed through unchanged.
     */
    @UiThread
    public void postProgress(int i){
        try {
            if (progressBar != null) {
                if (i >= 100)
                    progressBar.setProgress(100);
                else
                    progressBar.setProgress(i);
            }
        } catch (Throwable e){ }
    }
}

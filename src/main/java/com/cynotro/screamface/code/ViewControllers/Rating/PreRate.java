/*
 * Works in two steps. init runs once per launch: it updates the launch count and first-launch time
 * in its own prefs file and sets readyToShow. showIfNeed then shows dialog 1 when that flag is set
 * and clears it, so one instance shows the dialog only once. The button handlers write the outcome
 * back to the same prefs and report it to analytics and to the caller's listener; showReview and
 * start handle the low-rating mail and the store link.
 */
package com.cynotro.screamface.code.ViewControllers.Rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cynotro.screamface.code.Analytics.GAC.GAC_Actions;
import com.cynotro.screamface.free.R;

/**
 * Rating prompt. init counts one launch as RateMyApp does; once enough launches and days have
 * passed, showIfNeed shows dialog 1 (stars: Rate / Later / Never). Rate with 4 or 5 stars opens the
 * store page, with fewer it asks for a review by e-mail to the support address (dialog 2: YES /
 * CANCEL). Rate and Never stop the prompt for good, Later restarts both counts.
 */
public class PreRate {
    /**
     * Keys in the private "PreRate" prefs file; once not_show_again is true, counting and
     * prompting stop for good.
     */
    private static final String prefs_not_show_again = "prerate_not_show_again";
    private static final String prefs_first_launch = "prerate_first_launch";
    private static final String prefs_launch_counter = "prerate_launch_counter";
    private static final int DAYS_TO_PROMPT = 3;
    private static final int LAUNCHES_TO_PROMPT = 5;

    public interface IRateListener {
        void rate();

        void cancel();

        void dontshow();
    }

    private Activity activity;
    private String supportEmail;
    private String subject;
    private SharedPreferences prefs;
    private boolean readyToShow = false;

    /**
     * Only reads and writes prefs, so it may run off the UI thread. Build one per launch.
     */
    public static PreRate init(Activity activity, String supportEmail, String subject) {
        PreRate preRate = new PreRate();
        preRate.activity = activity;
        preRate.supportEmail = supportEmail;
        preRate.subject = subject;
        SharedPreferences prefs = preRate.prefs = activity.getSharedPreferences("PreRate", Context.MODE_PRIVATE);
        // After Rate or Never the counts are no longer updated, and readyToShow stays false.
        if (!prefs.getBoolean(prefs_not_show_again, false)) {
            long firstLaunch = prefs.getLong(prefs_first_launch, -1);
            // -1 marks a missing first-launch time, so the first counted launch stores the current
            // time.
            if (firstLaunch == -1) {
                firstLaunch = System.currentTimeMillis();
                prefs.edit().putLong(prefs_first_launch, firstLaunch).commit();
            }
            int launchCounter = prefs.getInt(prefs_launch_counter, 0) + 1;
            prefs.edit().putInt(prefs_launch_counter, launchCounter).commit();
            // Both limits must be met. With the first launch at time t, the fifth launch shows the
            // prompt only at or after t + 3 × 86,400,000 = 259,200,000 ms; a fifth launch on day
            // two waits for a later launch after day three.
            preRate.readyToShow = launchCounter >= LAUNCHES_TO_PROMPT
                    && System.currentTimeMillis() >= firstLaunch + DAYS_TO_PROMPT * 24L * 60 * 60 * 1000;
        }
        return preRate;
    }

    /**
     * @return true if dialog 1 is shown; then the listener hears Rate, Later (cancel) or Never (dontshow)
     */
    public boolean showIfNeed(final IRateListener listener, String from) {
        if (!readyToShow)
            return false;
        // Clearing the flag before showing keeps a second call on this instance from stacking
        // another dialog.
        readyToShow = false;
        GAC_Actions.Rate.ActionShowed(activity, from);
        // Dialog 1 hides the review box, which leaves the message and the stars.
        View layout = inflate(R.string.app_rate_message, R.id.rate_review);
        final RatingBar stars = (RatingBar) layout.findViewById(R.id.rate_stars);
        // setCancelable(false) keeps back presses and outside taps from closing the dialog without
        // a button choice.
        new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.RateDialogTheme))
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton(R.string.app_rate_btn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The float rating is truncated, so 3.5 stars counts as 3 and goes to the
                        // review dialog; 4 or more opens the store page.
                        int rating = (int) stars.getRating();
                        GAC_Actions.Rate.ActionDialog1(activity, GAC_Actions.Rate.Action.Dialog1_Rate, rating);
                        // Rate stops the prompt whatever the star count, so a low rating is not
                        // asked again either.
                        prefs.edit().putBoolean(prefs_not_show_again, true).commit();
                        if (rating >= 4)
                            start(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                        else
                            showReview();
                        // listener.rate runs right after the store intent or the review dialog is
                        // started, not after the user finishes there.
                        listener.rate();
                    }
                })
                .setNeutralButton(R.string.rate_btn_later, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        GAC_Actions.Rate.ActionDialog1(activity, GAC_Actions.Rate.Action.Dialog1_Later, (int) stars.getRating());
                        // Both counts start again, as in RateMyApp.
                        prefs.edit().putInt(prefs_launch_counter, 0).putLong(prefs_first_launch, System.currentTimeMillis()).commit();
                        listener.cancel();
                    }
                })
                .setNegativeButton(R.string.rate_btn_never, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        GAC_Actions.Rate.ActionDialog1(activity, GAC_Actions.Rate.Action.Dialog1_Never, (int) stars.getRating());
                        prefs.edit().putBoolean(prefs_not_show_again, true).commit();
                        listener.dontshow();
                    }
                })
                .show();
        return true;
    }

    private void showReview() {
        // Dialog 2 reuses the same layout with the stars hidden and the review box shown.
        View layout = inflate(R.string.rate_review_message, R.id.rate_stars);
        final EditText review = (EditText) layout.findViewById(R.id.rate_review);
        review.setTypeface(Fonts.getLightFont(activity));
        new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.RateDialogTheme))
                .setView(layout)
                .setPositiveButton(R.string.rate_btn_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String text = review.getText().toString();
                        GAC_Actions.Rate.ActionDialog2(activity, GAC_Actions.Rate.Action.Dialog2_YES, text);
                        // ACTION_SENDTO with a mailto address targets apps that handle mailto; the
                        // subject and the typed review go in as extras.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + supportEmail));
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        start(intent);
                    }
                })
                .setNegativeButton(R.string.rate_btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        GAC_Actions.Rate.ActionDialog2(activity, GAC_Actions.Rate.Action.Dialog2_CANCEL, review.getText().toString());
                    }
                })
                .show();
    }

    /**
     * rate_dialog with the given message; the old RateMyApp's check box and the other dialog's view hidden.
     */
    private View inflate(int message, int hiddenId) {
        View layout = activity.getLayoutInflater().inflate(R.layout.rate_dialog, null);
        TextView messageTv = (TextView) layout.findViewById(R.id.rate_message);
        messageTv.setText(message);
        messageTv.setTypeface(Fonts.getRegularFont(activity));
        // rate_do_not_show is hidden in both dialogs, and Never is offered as a button instead.
        layout.findViewById(R.id.rate_do_not_show).setVisibility(View.GONE);
        layout.findViewById(hiddenId).setVisibility(View.GONE);
        return layout;
    }

    private void start(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Decides whether to show a rating prompt and then shows it. The constructor stores the thresholds
 * and runs init, which reads three SharedPreferences values: an opt-out flag, the time of the
 * first launch (recorded on the first run) and a launch counter (increased on every run). It sets
 * readyToShow when both thresholds are met. When ready, showDialog builds an AlertDialog from a
 * custom layout. Rating sets the opt-out flag and opens the store page, while the later button
 * restarts both counts. The setters for text color, size and message affect only dialogs built
 * after they are called.
 */
package com.cynotro.screamface.code.ViewControllers.Rating.Old;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.cynotro.screamface.free.R;

/**
 * Shows a rating dialog once enough days and launches have passed
 */
public class RateMyApp
{
    /**
     * Keys under which the opt-out flag, first-launch time and launch counter are stored in the
     * supplied SharedPreferences.
     */
    public static String prefs_rate_not_show_again = "prefs_rate_not_show_again";
    public static String prefs_rate_first_launch = "prefs_rate_first_launch";
    public static String prefs_rate_launch_counter = "prefs_rate_launch_counter";
    /**
     * Set only by init; while false, showDialog builds nothing and returns false.
     */
    boolean readyToShow = false;
    private AlertDialog dialog;
    private Context ctx;
    private int daysToPrompt;
    private int launchesToPrompt;
    /**
     * A value of zero for textColor or textSize leaves the layout's own style, because showDialog
     * applies each only when it is non-zero; textSize is in sp.
     */
    private int textColor;
    private int textSize;
    private SharedPreferences prefs;
    private String message;

    /**
     * @param ctx              Context
     * @param daysToPrompt     days to show rating dialog
     * @param launchesToPrompt launches to show rating dialog
     */
    public RateMyApp(Context ctx, int daysToPrompt, int launchesToPrompt, SharedPreferences prefs, boolean debugMode)
    {
        this.ctx = ctx;
        this.daysToPrompt = daysToPrompt;
        this.launchesToPrompt = launchesToPrompt;
        this.prefs = prefs;
        init(debugMode);
    }

    /**
     * Each non-debug call increases the stored counter unless the user has opted out, so calling
     * init twice in one launch counts as two launches. Debug mode reads and writes no preferences.
     */
    public void init(boolean debugMode)
    {
        // Debug mode
        if (debugMode)
        {
            readyToShow = true;
        }

        // Simple mode
        else
        {
            boolean notShowIt = prefs.getBoolean(prefs_rate_not_show_again, false);
            if (!notShowIt)
            {
                long firstLaunch = prefs.getLong(prefs_rate_first_launch, -1);
                // -1 marks that no first launch is stored yet, so the current time is written and
                // the day count starts now.
                if (firstLaunch == -1)
                {
                    firstLaunch = System.currentTimeMillis();
                    prefs.edit().putLong(prefs_rate_first_launch, firstLaunch).commit();
                }
                // The counter is written back on every call, even when the prompt is not ready
                // yet.
                int launchCounter = prefs.getInt(prefs_rate_launch_counter, 0) + 1;
                prefs.edit().putInt(prefs_rate_launch_counter, launchCounter).commit();
                if (launchCounter >= launchesToPrompt)
                {
                    // The 24L makes the product a long, so large day counts do not overflow int.
                    // Example: launchesToPrompt 5 and daysToPrompt 3 make the fifth or a later
                    // launch ready only if it is at least 259,200,000 ms after the first.
                    if (System.currentTimeMillis() >= firstLaunch + daysToPrompt * 24L * 60 * 60 * 1000)
                    {
                        readyToShow = true;
                    }
                }
            }
        }
    }

    /**
     * @return true if dialog is shown, false otherwise
     */
    public boolean showDialog(final RateAppListener rateAppListener)
    {
        boolean res = false;
        if (readyToShow)
        {
            // The builder uses a themed wrapper context, so the dialog takes RateDialogTheme.
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(new ContextThemeWrapper(ctx, R.style.RateDialogTheme));
            // get LayoutInflater for inflating custom view
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // inflate the custom layout
            final View layout = inflater.inflate(R.layout.rate_dialog, null);
            final TextView messageTv = (TextView) layout.findViewById(R.id.rate_message);
            final CheckBox notShowAgainCheck = (CheckBox) layout.findViewById(R.id.rate_do_not_show);
            // apply custom text style
            if (textColor != 0)
            {
                messageTv.setTextColor(textColor);
                notShowAgainCheck.setTextColor(textColor);
            }
            if (textSize != 0)
            {
                messageTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                notShowAgainCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
            // A null message keeps whatever text the rate_dialog layout defines.
            if (message != null)
            {
                messageTv.setText(message);
            }
            alertBuilder.setView(layout);

            alertBuilder.setTitle(ctx.getString(R.string.app_rate_message));
            alertBuilder.setPositiveButton(ctx.getString(R.string.app_rate_btn), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    Uri uri = Uri.parse("market://details?id=" + ctx.getPackageName());
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try
                    {
                        // The opt-out flag is stored before startActivity. If no store app exists
                        // and the exception is caught, the prompt still never returns.
                        prefs.edit().putBoolean(prefs_rate_not_show_again, true).commit();
                        ctx.startActivity(myAppLinkToMarket);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        // Reached when no activity can handle the market: URI.
                        Toast.makeText(ctx, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
            // The later button notifies the listener first and then updates the preferences.
            alertBuilder.setNegativeButton(ctx.getString(R.string.app_rate_btn_cancel), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    if (rateAppListener != null)
                    {
                        rateAppListener.onLaterClick();
                    }
                    if (notShowAgainCheck.isChecked())
                    {
                        prefs.edit().putBoolean(prefs_rate_not_show_again, true).commit();
                    }
                    // Resetting the counter and the first-launch time means a full new cycle of
                    // launches and days must pass before init sets readyToShow again.
                    prefs.edit().putInt(prefs_rate_launch_counter, 0).commit();
                    prefs.edit().putLong(prefs_rate_first_launch, System.currentTimeMillis()).commit();
                    dialog.dismiss();
                }
            });
            // Kept so that getDialog can return it; the field stays null until a dialog has been
            // shown.
            dialog = alertBuilder.create();
            dialog.show();
            res = true;
        }
        return res;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public int getTextColor()
    {
        return textColor;
    }

    public void setTextColor(int textColor)
    {
        this.textColor = textColor;
    }

    public int getTextSize()
    {
        return textSize;
    }

    public void setTextSize(int textSize)
    {
        this.textSize = textSize;
    }

    public AlertDialog getDialog()
    {
        return dialog;
    }

    public void setDialog(AlertDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Callback for the later button only; rating does not call it.
     */
    public interface RateAppListener
    {
        public void onLaterClick();
    }
}

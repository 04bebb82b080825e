/*
 * Runs an achievements panel on the edit screen and the check that unlocks the horror pack.
 * afterViews builds the views array from bound views, so setClickable, showMenu and hideMenu need
 * it to have run first. showMenu reveals the panel, dims the content behind it and locks the other
 * controls and scrolling; hideMenu undoes each step, and menuShowed records which ran last. A
 * panel click opens another app's store page after an internet check, and checkForNewAchievements
 * decides the unlock in the background, notifying the listener before saving the state.
 */
package com.cynotro.screamface.code.Achievments.Screamface;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynotro.screamface.code.Analytics.GAC.GAC_Edit;
import com.cynotro.screamface.code.Analytics.GAHelper;
import com.cynotro.screamface.code.ViewControllers.C;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;
import com.cynotro.screamface.code.Widget.CustomScrollView;
import com.cynotro.screamface.free.EditActivity;
import com.cynotro.screamface.free.R;
import com.cynotro.screamface.free.StaticApplication;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;

@EBean
public class AchievmentsController {
    /**
     * Package names tested for installation: either one being installed unlocks the pack, and only
     * the free one is used for the store link.
     */
    String RFFreeAppPath = "com.cynotro.rf.version.normal";
    String RFProAppPath = "com.cynotro.rf.version.pro";
    @RootContext
    EditActivity activity;

    @ViewById
    protected View edit_panel;
    @ViewById
    protected View edit_smile_left_rl;
    @ViewById
    protected View edit_smile_right_rl;
    @ViewById
    protected ImageView edit_btn_create;
    /**
     * Null until afterViews runs, and setClickable iterates it; edit_achievments is not in it, so
     * the panel stays clickable while the others are locked.
     */
    View[] views;

    @ViewById
    protected RelativeLayout edit_achievments;
    @ViewById
    protected TextView rf_achiev_txt;
    @ViewById
    protected TextView rotten_friends_app_txt;
    @AnimationRes
    Animation anim_scale_smile_menu;
    @AnimationRes
    Animation anim_fade_in2_smile_menu;
    boolean menuShowed;
    @Bean
    C c;
    @ViewById
    protected View inner_rl;

    @ViewById
    protected CustomScrollView edit_panel_sounds_container_scroll;

    @AfterViews
    public void afterViews() {
        views = new View[]{edit_smile_left_rl, edit_panel, edit_smile_right_rl, edit_btn_create};
        Typeface mainFont = ViewHelper.CreateMainFont(activity.getAssets());
        ViewHelper.ApplyCustomFont(edit_achievments, mainFont);
        ViewHelper.ApplyTextSize(edit_achievments);
        Typeface fontRFFont = ViewHelper.CreateRFFont(activity.getAssets());
        rotten_friends_app_txt.setTypeface(fontRFFont);
        // Html.fromHtml turns markup in the string resource into styled text instead of showing
        // the tags literally.
        rf_achiev_txt.setText(Html.fromHtml(activity.getString(R.string.edit_achievments_rotten_friends)));
    }

    @Click
    public void edit_achievments() {
        c.clickT(edit_achievments);
        GAC_Edit.Achievements.ClickInstallRF(activity);
        // When offline, the method shows an alert and returns without launching the store.
        if (!ViewHelper.CheckInternetConnection(activity)) {
            ViewHelper.ShowAlert(activity, activity.getString(R.string.system_warning), activity.getString(R.string.system_message_check_internet_connection));
            return;
        }
        // Starting a market: URI throws when no installed app handles it; catching Throwable
        // reports the error, shows a message and keeps the activity running.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + RFFreeAppPath)));
        } catch (Throwable e) {
            e.printStackTrace();
            GAHelper.SendE(e, true);
            ViewHelper.ShowErrorMsg(activity, e);
        }
    }

    public void setClickable(boolean c) {
        for (View v : views) {
            v.setClickable(c);
        }
    }

    public void showMenu() {
        menuShowed = true;
        edit_achievments.setVisibility(View.VISIBLE);
        // Passing false lets each child keep its own interpolator, while the fade and the scale
        // still run together on the panel.
        AnimationSet panelAnimSet = new AnimationSet(false);
        panelAnimSet.addAnimation(anim_fade_in2_smile_menu);
        panelAnimSet.addAnimation(anim_scale_smile_menu);

        edit_achievments.startAnimation(panelAnimSet);

        // setFillAfter keeps the content at half opacity after the animation ends; hideMenu
        // animates it from 0.5 back to 1.0.
        Animation a1 = new AlphaAnimation(1.0f, 0.5f);
        a1.setFillAfter(true);
        inner_rl.startAnimation(a1);

        setClickable(false);
        edit_panel_sounds_container_scroll.setScrollingEnabled(false);
    }

    public void hideMenu() {
        menuShowed = false;
        // The panel is hidden at once with no exit animation, and GONE also removes it from
        // layout.
        edit_achievments.setVisibility(View.GONE);
        Animation a1 = new AlphaAnimation(0.5f, 1.0f);
        a1.setFillAfter(true);
        inner_rl.startAnimation(a1);
        setClickable(true);
        edit_panel_sounds_container_scroll.setScrollingEnabled(true);
    }

    public boolean isMenuShowed() {
        return menuShowed;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, so the result is true
     * only when the lookup succeeds.
     */
    private static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public enum Achievements {
        HORROR_PACK;
    }

    /**
     * HORROR_PACK is the only constant, so the result is always the stored flag.
     */
    public boolean isAchievementUnlocked(Achievements achievements) {
        boolean unlocked = false;
        if (achievements == Achievements.HORROR_PACK) {
            unlocked = StaticApplication.isHorrorPackAchievementUnlocked();
        }
        return unlocked;
    }

    public interface AchievementListener {
        public void onAchievementUnlocked(Achievements achievements);
    }

    AchievementListener achievementListener;

    /**
     * The listener is kept in a field for updateAchievementsUnlocked. Because the stored flag is
     * part of the test, an unlock sticks: installing the free app sets the flag to true, and after
     * that app is uninstalled the flag alone keeps the state true, so the listener fires on every
     * later check.
     */
    @Background
    public void checkForNewAchievements(Context context, AchievementListener achievementListener) {
        this.achievementListener = achievementListener;
        if (isAppInstalled(context, RFFreeAppPath) || isAppInstalled(context, RFProAppPath) || StaticApplication.isHorrorPackAchievementUnlocked()) {
            updateAchievementsUnlocked(context, Achievements.HORROR_PACK, true);
        } else {
            updateAchievementsUnlocked(context, Achievements.HORROR_PACK, false);
        }
    }

    /**
     * When reached through the background path of checkForNewAchievements, this runs off the main
     * thread, and so does the listener call.
     */
    void updateAchievementsUnlocked(Context context, Achievements achievements, boolean unlocked) {
        if (achievements == Achievements.HORROR_PACK) {
            // The listener fires only when the check finds the pack unlocked. The new state is
            // stored only after it returns.
            if (unlocked && achievementListener != null) {
                achievementListener.onAchievementUnlocked(Achievements.HORROR_PACK);

            }
            StaticApplication.setHorrorPackAchievementUnlocked(unlocked);
        }
    }
}

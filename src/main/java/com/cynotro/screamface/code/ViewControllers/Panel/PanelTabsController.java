/*
 * Manages the edit screen's three text tabs and the single image drawn behind them. init binds
 * each of the activity's three tab text views to a TABS constant and picks a drawable set by
 * screen size. setCurrent colours the chosen tab white and the rest gray, swaps in that tab's
 * image and notifies the listener. changeTab and disable relabel a tab and switch it on or off.
 * Touch handlers call setCurrent with changedByFingerTap true. Until init runs, tabViews is empty,
 * so every method except getCurrent finds no tab to change.
 */
package com.cynotro.screamface.code.ViewControllers.Panel;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cynotro.screamface.code.Graphic.SM;
import com.cynotro.screamface.code.ProjectData.Sounds.SoundsDataHelper;
import com.cynotro.screamface.code.Shop.ShopController;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;
import com.cynotro.screamface.free.EditActivity;
import com.cynotro.screamface.free.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.Touch;

@EBean
public class PanelTabsController {

    /**
     * getValue gives each constant a fixed index from 0 to 2, in declaration order.
     */
    public enum TABS {
        ONE(0),
        TWO(1),
        THREE(2);

        private final int value;

        private TABS(int value) {
            this.value = value;
        }

        public int getValue() { return value; }
    }

    /**
     * changedByFingerTap is true when the change comes from a touch handler; otherwise it carries
     * the flag the caller passed to setCurrent.
     */
    public interface OnCurrentChangedListener{
        void onChange(TABS tab, boolean changedByFingerTap);
    }

    OnCurrentChangedListener onCurrentChangedListener;

    /**
     * Each init call appends three entries, one per TABS constant, and nothing removes them.
     * Lookups scan the whole list, so every entry that matches a tab is updated.
     */
    List<TabView> tabViews = new ArrayList<TabView>();

    public class TabView {
        TABS tabs;
        private TextView textView;
        int imageId;

        public void setName(String name){ textView.setText(name); }
        public CharSequence getName() { return textView.getText(); }
        /**
         * Matches by the visible label: the group's xmlResName string resource is resolved through
         * the activity, then compared with the text view's current text.
         */
        public boolean isName(SoundsDataHelper.SoundsGroup group){
            SoundsDataHelper.SoundsGroupData soundsGroupData = SoundsDataHelper.Get(group);
            return getName().equals(activity.getString(soundsGroupData.xmlResName));
        }

        public void setColor(int color){
            textView.setTextColor(color);

            // Applied after the requested colour, so the label of the group in
            // ShopController.lockedSoundsGroup shows dark red whether it is being activated or
            // deactivated.
            if (isName(ShopController.lockedSoundsGroup)){
                textView.setTextColor(activity.getResources().getColor(R.color.background_color_dark_red));
            }
        }
        /**
         * Both flags are set so a disabled tab looks disabled and also stops reacting as
         * clickable.
         */
        public void setEnabled(boolean val){
            textView.setClickable(val);
            textView.setEnabled(val);
        }

        public TabView(TABS tabs, TextView textView, int imageId) {
            this.tabs = tabs;
            this.textView = textView;
            this.imageId = imageId;
        }

        public void activate(){ setColor(Color.WHITE); }
        public void deactivate(){ setColor(Color.GRAY); }
    }

    @RootContext
    EditActivity activity;

    /**
     * Stays null until the first setCurrent call.
     */
    TABS current;

    public void init(OnCurrentChangedListener onCurrentChangedListener){
        this.onCurrentChangedListener = onCurrentChangedListener;

        activity.panel_tab_btn_text1_sel.setTextSize(SM.GetTextScaled(45));
        activity.panel_tab_btn_text2_sel.setTextSize(SM.GetTextScaled(45));
        activity.panel_tab_btn_text3_sel.setTextSize(SM.GetTextScaled(45));

        // The first matching branch wins. For example, 1080x1920 takes the first set and 720x1280
        // the second. 540x960 and 480x854 take the "long" set. 480x800 fails the third test (800
        // is not above 850 and not 1024), so it falls through to the width-threshold checks.
        if (ViewHelper.GetScreenSize().x == 1080 && ViewHelper.GetScreenSize().y > 1900) {
            tabViews.add(new TabView(TABS.ONE, activity.panel_tab_btn_text1_sel, R.drawable.edit_panel_tab1_1080x1920));
            tabViews.add(new TabView(TABS.TWO, activity.panel_tab_btn_text2_sel, R.drawable.edit_panel_tab2_1080x1920));
            tabViews.add(new TabView(TABS.THREE, activity.panel_tab_btn_text3_sel, R.drawable.edit_panel_tab3_1080x1920));
        }
        else if (ViewHelper.GetScreenSize().x == 720 && ViewHelper.GetScreenSize().y > 1270) {
            tabViews.add(new TabView(TABS.ONE, activity.panel_tab_btn_text1_sel, R.drawable.edit_panel_tab1_720x1280));
            tabViews.add(new TabView(TABS.TWO, activity.panel_tab_btn_text2_sel, R.drawable.edit_panel_tab2_720x1280));
            tabViews.add(new TabView(TABS.THREE, activity.panel_tab_btn_text3_sel, R.drawable.edit_panel_tab3_720x1280));
        }
        else if (ViewHelper.GetScreenSize().x == 480 && ViewHelper.GetScreenSize().y > 850 ||
                ViewHelper.GetScreenSize().x == 540 && ViewHelper.GetScreenSize().y > 950 ||
                ViewHelper.GetScreenSize().x < 570 && ViewHelper.GetScreenSize().y == 1024){
            tabViews.add(new TabView(TABS.ONE, activity.panel_tab_btn_text1_sel, R.drawable.edit_panel_tab1_long));
            tabViews.add(new TabView(TABS.TWO, activity.panel_tab_btn_text2_sel, R.drawable.edit_panel_tab2_long));
            tabViews.add(new TabView(TABS.THREE, activity.panel_tab_btn_text3_sel, R.drawable.edit_panel_tab3_long));
        }
        else if (ViewHelper.GetScreenSize().x <= SM.LVL1KW){
            tabViews.add(new TabView(TABS.ONE, activity.panel_tab_btn_text1_sel, R.drawable.edit_panel_tab1_480x800));
            tabViews.add(new TabView(TABS.TWO, activity.panel_tab_btn_text2_sel, R.drawable.edit_panel_tab2_480x800));
            tabViews.add(new TabView(TABS.THREE, activity.panel_tab_btn_text3_sel, R.drawable.edit_panel_tab3_480x800));
        }
        else if (ViewHelper.GetScreenSize().x <= SM.LVL2KW){
            tabViews.add(new TabView(TABS.ONE, activity.panel_tab_btn_text1_sel, R.drawable.edit_panel_tab1_800x1280));
            tabViews.add(new TabView(TABS.TWO, activity.panel_tab_btn_text2_sel, R.drawable.edit_panel_tab2_800x1280));
            tabViews.add(new TabView(TABS.THREE, activity.panel_tab_btn_text3_sel, R.drawable.edit_panel_tab3_800x1280));
        }
        else {
            tabViews.add(new TabView(TABS.ONE, activity.panel_tab_btn_text1_sel, R.drawable.edit_panel_tab1));
            tabViews.add(new TabView(TABS.TWO, activity.panel_tab_btn_text2_sel, R.drawable.edit_panel_tab2));
            tabViews.add(new TabView(TABS.THREE, activity.panel_tab_btn_text3_sel, R.drawable.edit_panel_tab3));
        }

        // Runs after the views are bound, and covers every view under panel_tab_container.
        Typeface mainFont = ViewHelper.CreateMainFont(activity.getAssets());
        ViewHelper.ApplyCustomFont(activity.panel_tab_container, mainFont);
    }

    /**
     * Only the label and the enabled state change: colour, image and current are left alone.
     * Renaming a tab to the locked group therefore turns it red only at the next activate or
     * deactivate.
     */
    public void changeTab(TABS tab, String name){
        for (TabView t : tabViews){
            if (t.tabs == tab){
                t.setName(name);
                t.setEnabled(true);
            }
        }
    }

    /**
     * All matching tabs are activated and every other tab is greyed. The listener fires even when
     * the tab is already current. Before init() no tab changes and no listener fires.
     */
    public void setCurrent(TABS tab, boolean changedByFingerTap){
        // Assigned before the loop and the callback, so getCurrent called from inside the listener
        // already returns the new tab.
        current = tab;

        for (TabView t : tabViews){
            if (t.tabs == tab){
                t.activate();
                // If no entry matches, every tab is greyed and the previous image stays in place.
                activity.edit_panel_tabs.setImageResource(t.imageId);
            }
            else
                t.deactivate();
        }

        if (onCurrentChangedListener != null)
            onCurrentChangedListener.onChange(tab, changedByFingerTap);
    }

    public TABS getCurrent(){
        return current;
    }

    /**
     * current is not touched, so disabling the current tab leaves it reported as current with an
     * empty label.
     */
    public void disable(TABS tab){
        for (TabView t : tabViews){
            if (t.tabs == tab){
                t.setName("");
                t.setEnabled(false);
            }
        }
    }

    /**
     * AndroidAnnotations binds this to the view with the same id as the method name. Only
     * ACTION_DOWN switches tabs; move and up events are ignored.
     */
    @Touch
    public void panel_tab_btn_text1_sel(MotionEvent e){
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setCurrent(TABS.ONE, true);
                break;
        }
    }
    @Touch
    public void panel_tab_btn_text2_sel(MotionEvent e){
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setCurrent(TABS.TWO, true);
                break;
        }
    }
    @Touch
    public void panel_tab_btn_text3_sel(MotionEvent e){
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setCurrent(TABS.THREE, true);
                break;
        }
    }


}

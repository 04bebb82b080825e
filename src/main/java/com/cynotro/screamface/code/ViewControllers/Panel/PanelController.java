/*
 * Drives the sound panel's group tabs by paging through the groups three at a time: each page
 * labels the three tab slots, and the left and right arrows move between pages. init must run
 * first. It fills the group names, sets up the sounds controller and hooks the tabs controller, so
 * that choosing a tab turns the page number and tab into a group. That group is loaded into the
 * sounds list and passed to the caller's listener. changeCurrentTabList keeps the page in
 * currentTabList, marks one tab block and relabels or disables the slots through changeNext.
 */
package com.cynotro.screamface.code.ViewControllers.Panel;

import android.util.Log;
import android.view.MotionEvent;

import com.cynotro.screamface.code.Analytics.GAC.GAC_Edit;
import com.cynotro.screamface.code.Analytics.GAHelper;
import com.cynotro.screamface.code.ProjectData.Sounds.SoundsDataHelper;
import com.cynotro.screamface.code.ProjectData.Sounds.SoundsDataHelper.SoundsGroup;
import com.cynotro.screamface.code.ViewControllers.C;
import com.cynotro.screamface.code.ViewControllers.Panel.PanelTabsController.OnCurrentChangedListener;
import com.cynotro.screamface.code.ViewControllers.Panel.PanelTabsController.TABS;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;
import com.cynotro.screamface.code.ViewControllers.ViewSelector;
import com.cynotro.screamface.free.EditActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.Touch;

@EBean
public class PanelController{
	/**
	 * Called with each group chosen through a tab, after the sounds list has been asked to show
	 * it.
	 */
	public static interface OnSoundGroupChangedListener{void onChange(SoundsGroup soundsGroup);}
	
	@RootContext EditActivity 			editActivity;
	
	@Bean PanelTabsController panelTabsController;
	@Bean PanelSoundsController panelSoundsController;
	@Bean C		c;
	
	
	/**
	 * Holds the three tab block views so all can be deselected before the one for the current page
	 * is marked.
	 */
	ViewSelector 			tab_blocks_selector = new ViewSelector();
	/**
	 * Display names in SoundsGroup.values() order; an index into this list is a group's place on
	 * the pages, so page 2 covers indices 3 to 5.
	 */
	List<String>			groupNames = new ArrayList<String>();
	/**
	 * The page shown, counted from 1.
	 */
	int 					currentTabList=1;
	public enum TabScroll{	TO_LEFT, TO_RIGHT, NONE };
			
	/**
	 * Runs once the views are bound; it only writes an empty log line.
	 */
	@AfterViews
	public void afterViews(){
		Log.d("","");
		
	}
	
	public void init(final OnSoundGroupChangedListener onSoundGroupChangedListener){
		tab_blocks_selector.addView(editActivity.edit_visual_tab_block1);
        tab_blocks_selector.addView(editActivity.edit_visual_tab_block2);
        tab_blocks_selector.addView(editActivity.edit_visual_tab_block3);        
        
        tab_blocks_selector.select(editActivity.edit_visual_tab_block1, true);
        
        for(SoundsGroup g: SoundsGroup.values()){
        	// Each name comes from the string resource that the group's data names.
        	groupNames.add( editActivity.getString(SoundsDataHelper.Get(g).xmlResName ));
        }
        
              
        panelSoundsController.init();
        
        panelTabsController.init(new OnCurrentChangedListener(){
			@Override
			public void onChange(TABS newCurTab, boolean changedByFingerTap) {
				try{
					// Page base plus the tab's value; on page 2 the base is (2-1)*3 = 3. Anything
					// thrown from here on is logged, reported and shown instead of propagating out
					// of the listener.
					SoundsGroup soundsGroup =SoundsDataHelper.SoundsGroup.fromInteger((currentTabList-1)*3 + newCurTab.getValue());

					panelSoundsController.updateByGroup(soundsGroup);
					
					if(onSoundGroupChangedListener!=null)
						onSoundGroupChangedListener.onChange(soundsGroup);
					
					if(changedByFingerTap)
						GAC_Edit.SoundsPanel.ChangeGroupTabByFingerTap(editActivity, soundsGroup.toString());
					
				}catch (Throwable ex){
					ex.printStackTrace();
					GAHelper.SendE(ex,true);
					ViewHelper.ShowErrorMsg(editActivity, ex);
				}
				
			}        	
        });      

        // Labels the first page's tabs and selects tab one.
        changeCurrentTabList(TabScroll.NONE);
	}
	
	// Groups are shown three per tab list; the arrows move between tab lists.
	public void changeCurrentTabList(TabScroll d){
		int grSize =groupNames.size();		
					
		if(d == TabScroll.NONE){
			panelTabsController.setCurrent(TABS.ONE,false);
		}
		
		if(d == TabScroll.TO_RIGHT){
    		// Moves on while a later page exists, i.e. while ceil(size/3) > current page. With 7
    		// groups there are 3 pages, so from page 3 it wraps to 1.
    		if (((grSize % 3)==0)&&( (grSize / 3) > currentTabList)||
    			((grSize % 3) > 0)&&( (grSize / 3)+1 > currentTabList )){
    			
    			currentTabList ++;
    			panelTabsController.setCurrent(TABS.ONE,false);
    		}else{
    			currentTabList = 1;
    			panelTabsController.setCurrent(TABS.ONE,false);
    		}
    		
    		GAC_Edit.SoundsPanel.ChangeGroupTabByArrows(editActivity, "Arrow Right | ", currentTabList);		    		
		}else
		if(d == TabScroll.TO_LEFT){
    		if (currentTabList > 1){
    			currentTabList --;
    			panelTabsController.setCurrent(TABS.ONE,false);
    		}else{
    			// Going left from page 1 always lands on page 3, whatever the group count.
    			currentTabList = 3;
    			panelTabsController.setCurrent(TABS.ONE,false);
    		}
    		

    		GAC_Edit.SoundsPanel.ChangeGroupTabByArrows(editActivity, "Arrow Left | ", currentTabList);		    		
		}
		
		
		
		// At most one block is marked: page 1 marks block 2, page 2 marks block 1 and page 3 marks
		// block 3. Any other page leaves all three unmarked.
		tab_blocks_selector.selectAll(false);
        if (currentTabList==1){
        	tab_blocks_selector.select(editActivity.edit_visual_tab_block2, true);
        }else
        if (currentTabList==2){
        	tab_blocks_selector.select(editActivity.edit_visual_tab_block1, true);
        }else
        if (currentTabList==3){
        	tab_blocks_selector.select(editActivity.edit_visual_tab_block3, true);
        }
        
        // Each tab shows the group at its page index. With 7 groups, page 3 has index 6 on tab
        // one, and tabs two and three (indices 7 and 8) are disabled.
        changeNext(TABS.ONE,	(currentTabList-1)*3  );
        changeNext(TABS.TWO, 	(currentTabList-1)*3 +1);
        changeNext(TABS.THREE,  (currentTabList-1)*3 +2);
                
        // Reapplies the current tab after the labels have changed.
        panelTabsController.setCurrent(panelTabsController .getCurrent(),false);
	}
	
	

	/**
	 * Labels the tab with the name at num, or disables it when num is past the last name.
	 */
	public void changeNext(final TABS tab,final int num){
		if(num < groupNames.size()){
			panelTabsController.changeTab(tab, groupNames .get(num) );
        }else{
        	panelTabsController.disable(tab);
        }
	}
	
	@Touch
    public void edit_panel_btn_left(MotionEvent event) {	
        // Only the press acts; moves and releases are ignored, so one touch moves exactly one
        // page.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:              	            	
            	c.clickT(editActivity.edit_panel_btn_left_res);

            	changeCurrentTabList(TabScroll.TO_LEFT);            	
            	break;
        }
    }

    @Touch
    public void edit_panel_btn_right(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	c.clickT(editActivity.edit_panel_btn_right_res);
            	
            	changeCurrentTabList(TabScroll.TO_RIGHT);
            	break;
        }
    }


    
    /**
     * Gives callers the sounds list controller, for example to read the chosen sound.
     */
    public PanelSoundsController getSoundsController(){
    	return panelSoundsController;
    }



    
}

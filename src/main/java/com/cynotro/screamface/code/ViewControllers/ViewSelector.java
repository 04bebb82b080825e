/*
 * Groups views, both single views and arrays of views, so their selected state or visibility can
 * be set together. selectAll covers both lists, while showAll reads only the single views and
 * destroy empties only the arrays.
 */
package com.cynotro.screamface.code.ViewControllers;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewSelector {
	List<View[]> viewsArray = new ArrayList<View[]>();
	List<View> views = new ArrayList<View>();
	
	
	public void destroy(){
		viewsArray.clear();
	}
	
	public void addView(View[] v){
		viewsArray.add(v);
	}
	
	public void addView(View v){
		views.add(v);
	}
	
	public void selectAll(boolean selected){
		for (View[] v : viewsArray)
        	select(v,selected);
        
        for (View v : views)
        	select(v,selected);        
	}
	
	/**
	 * Calls setSelected only when the state actually differs.
	 */
	public static void select(View view,boolean selected){
		if(view.isSelected()!=selected)
    		view.setSelected(selected);
	}
	
	public static void select(View[] views,boolean selected){
		for (View view : views){
			if(view.isSelected()!=selected)
				view.setSelected(selected);
		}
	}
	
	public static void ToggleSelectedState(final View view){
		if(view.isSelected())
    		view.setSelected(false);
    	else
    		view.setSelected(true);
	}
	
	
	
	public void showAll(boolean show){
        for (View v : views)
        	Show(v, show);        
	}
	
	public static void Show(final View view,boolean show){
		// GONE rather than INVISIBLE, so a hidden view takes no layout space.
		if(show)			
    		view.setVisibility(View.VISIBLE);
    	else
    		view.setVisibility(View.GONE);
		view.invalidate();
	}
	
	public void show(final View view,boolean show){
		Show(view,show);
	}
	
}

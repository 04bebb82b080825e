/*
 * A gallery list adapter that turns each GalleryData entry into a preview row built by
 * GalleryActivity, then loads the project's cropped left-smile image into that row through
 * Universal Image Loader. Entries are added and removed by position from one list, and that list
 * drives getCount and getView. Row layouts are recycled: the RelativeLayout is stored as the tag
 * of the row's root view, so a reused convertView gives it back to be filled again. Any error
 * while building a row is logged, reported and shown to the user instead of being thrown.
 */
package com.cynotro.screamface.code.Widget;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cynotro.screamface.code.Analytics.GAHelper;
import com.cynotro.screamface.code.Graphic.SM;
import com.cynotro.screamface.code.ProjectData.Project.ScreamfaceProject;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;
import com.cynotro.screamface.free.GalleryActivity;
import com.cynotro.screamface.free.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ItemAdapter extends BaseAdapter {
	
	private GalleryActivity galleryActivity;
	private List<GalleryData> galleryDataList = new ArrayList<GalleryData>();
	ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once in the constructor and reused for every row.
     */
    DisplayImageOptions options;
	
	public ItemAdapter(GalleryActivity galleryActivity) {
		this.galleryActivity = galleryActivity;
		System.gc();
		// The same drawable is shown while loading, for an empty URI and on failure; images are
		// cached in memory only, decoded as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888)
		// and scaled exactly to the target view.
		options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.edit_smile_left_480x800new)
        .showImageForEmptyUri(R.drawable.edit_smile_left_480x800new)
        .showImageOnFail(R.drawable.edit_smile_left_480x800new)
        .cacheInMemory(true)
        .cacheOnDisk(false)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.EXACTLY)
        .considerExifParams(true)
        .build();
	}
	
	public void addData(GalleryData galleryData) {		
		galleryDataList.add(galleryData);
	}
	
	/**
	 * pos must be a valid index, or List.remove throws IndexOutOfBoundsException; later entries
	 * shift down by one.
	 */
	public void removeData(int pos) {
		galleryDataList.remove(pos);
	}
	
	@Override
	public int getCount() {
		return galleryDataList.size();
	}

	/**
	 * Returns the position itself, boxed, not the GalleryData at that position.
	 */
	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	/**
	 * On a new row the inflated layout is stored in the tag of preview.v, which getView returns;
	 * when Android hands that view back as convertView, getTag yields the same layout and
	 * makePreviewProject2 refills it for the new entry.
	 */
	public GalleryActivity.Preview getPreview(View convertView, GalleryData galleryData, int position) {
		GalleryActivity.Preview preview;
		if(convertView == null) {
			RelativeLayout rl = galleryActivity.inflatePreview();
			preview = galleryActivity.makePreviewProject2(rl, galleryData.id, galleryData.project, position);
			preview.v.setTag(rl);
		} else {
			RelativeLayout rl = (RelativeLayout) convertView.getTag();
			preview = galleryActivity.makePreviewProject2(rl, galleryData.id, galleryData.project, position);
		}
		return preview;
	}
	
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final GalleryActivity.Preview preview;
		try {
			GalleryData galleryData = galleryDataList.get(pos);
			preview = getPreview(convertView, galleryData, pos);
			
			File file = new File(galleryData.project.getPathLeftSmileCrop());
		    Uri uri = Uri.fromFile(file);
		    String imguri = uri.toString();
			
			imageLoader.displayImage(imguri, preview.ivPreview, options, new SimpleImageLoadingListener() {
		        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		        
		        @Override
		        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		            super.onLoadingFailed(imageUri, view, failReason);
		        }
		        
		        @Override
		        public void onLoadingCancelled(String imageUri, View view) {
		        	super.onLoadingCancelled(imageUri, view);
		        }
		        
		        @Override
		        public void onLoadingStarted(String imageUri, View view) {
		            // The container background is cleared while the image loads.
		            preview.llPreviewContainer.setBackgroundColor(Color.TRANSPARENT);
		        }
		        
		        @Override
		        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		        	// The shadow frame is set only when a bitmap actually arrived, so a failed
		        	// load keeps the transparent container around the placeholder.
		        	if(loadedImage != null) {
		        		boolean firstDisplay = !displayedImages.contains(imageUri);
			            if(firstDisplay) {
			                displayedImages.add(imageUri);
			            }
		        		preview.llPreviewContainer.setBackgroundResource(SM.GetScaledResourceID(R.drawable.galery_preview_shadow_frame));
		        	}
		        }
		    });   
		    
		    return preview.v;
		}catch(Throwable e) {
			e.printStackTrace();
			GAHelper.SendE(e, true);
			ViewHelper.ShowErrorMsg(galleryActivity, e);
			return null;
		}
	}
	
	/**
	 * One gallery entry: the project whose crop image is shown and the id passed on to
	 * makePreviewProject2 with it.
	 */
	public static class GalleryData {
		public ScreamfaceProject project;
		public ImageView image;
		public int id;
		public boolean first;
		
		public GalleryData(int id, ScreamfaceProject project, boolean first) {
			this.project = project;
			this.id = id;
			this.first = first;
		}
	}
};

/*
 * An ImageView that keeps the last bitmap passed to setImageBitmap and the last resource id it was
 * given, so callers can read both back through the getters.
 */
package com.cynotro.screamface.code.Widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewExt extends ImageView{
	Bitmap image;
	int resourceId;
	
	public ImageViewExt(Context context, AttributeSet attr) {
		super(context, attr);

	}
	
	@Override
	public void setImageResource(int resID) {
		super.setImageResource(resID);
		resourceId = resID;
	}
	
	/**
	 * Records an id without changing what is drawn; setImageResource does not clear the stored
	 * bitmap either.
	 */
	public void setImageResId(int resID) {
		resourceId = resID;
	}
	
	public void setImageBitmap(Bitmap bitmap, int resID) {
		setImageBitmap(bitmap);
		resourceId = resID;
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		image = bitmap;
	}
	

	public Bitmap getImageBitmap() {
		return image;
	}
	
	public int getImageResource() {
		return resourceId;
	}
}

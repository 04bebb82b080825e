/*
 * An ImageView that, when inflated from XML, shows ImageOps.composeAlpha output built from its
 * android:src image and the drawable named by its tag plus "_0x1mask", so the tag must be set in
 * XML.
 */
package com.cynotro.screamface.code.Graphic;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SFImageView extends ImageView {
    public SFImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final String image = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "src");
        // Drops the leading "@" of the raw resource reference to get the numeric id.
        int drawableId = Integer.parseInt(image.substring(1));
        final int id = context.getResources().getIdentifier((String) this.getTag() + "_0x1mask", "drawable", context.getPackageName());
        Bitmap bitmap = ImageOps.composeAlpha(context.getResources(), drawableId, id, null);
        this.setImageBitmap(bitmap);


    }

    public SFImageView(Context context) {
        super(context);
    }
}

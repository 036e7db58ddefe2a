package com.cesards.cropimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the unserved CropImageView library: an ImageView with a crop type (which edge or centre of the image
 * stays visible when it fills the view). Subclasses compute the image matrix; the type here is NONE, a plain ImageView.
 */
public class CropImageView extends ImageView {

    public enum CropType {
        NONE, LEFT_TOP, LEFT_CENTER, LEFT_BOTTOM, RIGHT_TOP, RIGHT_CENTER, RIGHT_BOTTOM, CENTER_TOP, CENTER_BOTTOM
    }

    private CropType cropType = CropType.NONE;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CropType getCropType() {
        return cropType;
    }
}

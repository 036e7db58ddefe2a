package com.cesards.cropimageview;

import android.widget.ImageView;

/** Part of the CropImageView stand-in. */
public class ImageMathsFactory {

    public ImageMaths getImageMaths(ImageView imageView) {
        return new ImageMaths(imageView);
    }
}

package com.cesards.cropimageview;

import android.graphics.Matrix;
import android.widget.ImageView;

/** Part of the CropImageView stand-in: the matrix that places the image of one view. */
public class ImageMaths {

    private final ImageView imageView;

    ImageMaths(ImageView imageView) {
        this.imageView = imageView;
    }

    /** The view's current image matrix, as a copy to change and set back. */
    public Matrix getMatrix() {
        return new Matrix(imageView.getImageMatrix());
    }
}

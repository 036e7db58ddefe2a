/*
 * Crop image view that scales its drawable to cover the padded content area, then shifts it
 * according to the crop type. Each frame change rebuilds the ImageMaths matrix and installs it as
 * the image matrix, so resizes take effect on layout.
 */
package com.fenbelia.mygfp.app

import android.content.Context
import android.util.AttributeSet
import com.cesards.cropimageview.CropImageView
import com.cesards.cropimageview.CropImageView.CropType
import com.cesards.cropimageview.CropImageView.CropType.*
import com.cesards.cropimageview.ImageMaths
import com.cesards.cropimageview.ImageMathsFactory

class ProportionalImageView : CropImageView {

    private var imageMaths: ImageMaths? = null

    constructor(context: Context) : super(context) {
        initImageView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initImageView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initImageView()
    }

    private fun initImageView() {
        imageMaths = ImageMathsFactory().getImageMaths(this)
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val changed = super.setFrame(l, t, r, b)
        // Layout-editor previews skip the custom matrix.
        if (!isInEditMode) {
            computeImageMatrix()
        }
        return changed
    }

    private fun computeImageMatrix() {
        val right = width

        // Padding is subtracted on both axes so only the content area is used.
        val maxWidth = right - paddingLeft - paddingRight
        val maxHeight = height - paddingTop - paddingBottom

        val cropType = cropType
        // With crop type NONE, or an empty content area, the current image matrix is left
        // untouched.
        if (cropType != NONE && maxHeight > 0 && maxWidth > 0) {
            val matrix = imageMaths?.matrix

            // Without a drawable there is nothing to scale. Its intrinsic size drives the scale.
            val d = drawable ?: return
            val drawableWidth = d.intrinsicWidth
            val drawableHeight = d.intrinsicHeight
            val vRatio = maxHeight / drawableHeight.toFloat()
            val hRatio = maxWidth / drawableWidth.toFloat()
            // The larger ratio makes the image cover both axes. For example, with a 400x300
            // content area and a 200x200 drawable, hRatio is 2, vRatio is 1.5 and scale is 2,
            // giving a 400x400 image that overflows by 100 vertically.
            val scale = if (hRatio > vRatio) hRatio else vRatio

            // When the width needs the larger ratio, the image overflows vertically
            val verticalImage = hRatio > vRatio
            // Scale the image to fill the view
            matrix?.setScale(scale, scale)

            // setScale replaces any earlier transform, so translations don't pile up across
            // frames; the later postTranslate moves the image in view pixels.
            val postDrawableWidth = drawableWidth * scale
            val postDrawableHeight = drawableHeight * scale
            val dX = getXTranslation(cropType, maxWidth, postDrawableWidth, verticalImage)
            val dY = getYTranslation(cropType, maxHeight, postDrawableHeight, verticalImage)

            // Shift the image according to the crop type
            matrix?.postTranslate(dX, dY)

            imageMatrix = matrix
        }
    }

    private fun getYTranslation(
        cropType: CropType,
        maxHeight: Int,
        postDrawableHeight: Float,
        verticalImage: Boolean
    ): Float {
        // Only a vertically overflowing image moves on Y. In the example above, bottom types give
        // 300-400 = -100, LEFT_CENTER and RIGHT_CENTER give -50, and any other type gives 0, which
        // keeps the top edge.
        if (verticalImage) {
            when (cropType) {
                CENTER_BOTTOM, LEFT_BOTTOM, RIGHT_BOTTOM -> return maxHeight - postDrawableHeight
                LEFT_CENTER, RIGHT_CENTER -> return (maxHeight - postDrawableHeight) / 2
                else -> return 0f
            }
        } else {
            return 0f
        }
    }

    private fun getXTranslation(
        cropType: CropType,
        maxWidth: Int,
        postDrawableWidth: Float,
        verticalImage: Boolean
    ): Float {
        // Mirrors getYTranslation for horizontal overflow: right types align right edges,
        // CENTER_TOP and CENTER_BOTTOM center the image, and any other type keeps the left edge at
        // 0.
        if (!verticalImage) {
            when (cropType) {
                RIGHT_TOP, RIGHT_CENTER, RIGHT_BOTTOM -> return maxWidth - postDrawableWidth
                CENTER_TOP, CENTER_BOTTOM -> return (maxWidth - postDrawableWidth) / 2
                else -> return 0f
            }
        } else {
            return 0f
        }
    }
}

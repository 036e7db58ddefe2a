/*
 * Turns a view's touch stream into four swipe callbacks. onTouch passes each event to a
 * GestureDetector, whose listener sorts flings by dominant axis, distance and speed. Subclasses
 * implement the four abstract methods.
 */
package com.fenbelia.mygfp.app

import android.content.Context
import android.view.GestureDetector
import android.view.GestureDetector.SimpleOnGestureListener
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener

abstract class OnSwipeTouchListener(c: Context) : OnTouchListener {

    companion object {
        /**
         * A fling must exceed both this pixel distance and the pixels-per-second speed below.
         */
        private var SWIPE_THRESHOLD = 100
        private var SWIPE_VELOCITY_THRESHOLD = 100
    }

    private val gestureDetector: GestureDetector = GestureDetector(c, GestureListener())

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(motionEvent)
    }

    private inner class GestureListener : SimpleOnGestureListener() {

        /**
         * Claiming the down event makes onTouch return true, so the view keeps receiving the move
         * and up events a fling needs.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onFling(
                e1: MotionEvent,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
        ): Boolean {
            // Exceptions, including any thrown by a subclass callback, are printed and swallowed.
            try {
                val diffY = e2.y - e1.y
                val diffX = e2.x - e1.x
                // The larger displacement picks the axis, and a tie goes to the vertical branch.
                // For example, diffX 150, diffY 40 and velocityX 300 fire onSwipeRight, while
                // diffX 80 fires nothing.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight()
                        } else {
                            onSwipeLeft()
                        }
                    }
                } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0) {
                        onSwipeDown()
                    } else {
                        onSwipeUp()
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

            // The fling is always reported as unconsumed, even after a swipe callback fires.
            return false
        }
    }

    abstract fun onSwipeRight()

    abstract fun onSwipeLeft()

    abstract fun onSwipeUp()

    abstract fun onSwipeDown()
}

/*
 * Declares the fluent setters a caller uses to configure a network button list model before adding
 * it to an Epoxy controller. Every setter returns the builder itself, so settings can be chained
 * in one expression. The settings cover identity, layout, span size, the button text and progress
 * flag, an optional compound drawable, a click listener, and bind, unbind and visibility
 * callbacks. NetworkButtonModelController_ implements it by returning itself from each call.
 */
package com.fenbelia.mygfp.app;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface NetworkButtonModelControllerBuilder {
    NetworkButtonModelControllerBuilder compoundDrawable(Drawable compoundDrawable);

    /**
     * The id overloads give the model a stable identity; the base Epoxy model turns text keys and
     * several longs into one long id, so the same keys always give the same id.
     */
    NetworkButtonModelControllerBuilder id(long id);

    NetworkButtonModelControllerBuilder id(long id1, long id2);

    NetworkButtonModelControllerBuilder id(CharSequence key);

    NetworkButtonModelControllerBuilder id(CharSequence key, long id);

    NetworkButtonModelControllerBuilder id(CharSequence key1, CharSequence... keys);

    NetworkButtonModelControllerBuilder id(Number... ids);

    NetworkButtonModelControllerBuilder layout(int layoutRes);

    NetworkButtonModelControllerBuilder listener(View.OnClickListener listener);

    /**
     * Unlike the plain View listener, this form hands the callback the model and its holder, typed
     * to this model, as well as the clicked view.
     */
    NetworkButtonModelControllerBuilder listener(OnModelClickListener<NetworkButtonModelController_, NetworkButtonModelController.Holder> listener);

    NetworkButtonModelControllerBuilder onBind(OnModelBoundListener<NetworkButtonModelController_, NetworkButtonModelController.Holder> listener);

    NetworkButtonModelControllerBuilder onUnbind(OnModelUnboundListener<NetworkButtonModelController_, NetworkButtonModelController.Holder> listener);

    NetworkButtonModelControllerBuilder onVisibilityChanged(OnModelVisibilityChangedListener<NetworkButtonModelController_, NetworkButtonModelController.Holder> listener);

    /**
     * The state-changed callback receives a visibility state code, while onVisibilityChanged
     * receives percentages and visible pixel sizes.
     */
    NetworkButtonModelControllerBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<NetworkButtonModelController_, NetworkButtonModelController.Holder> listener);

    NetworkButtonModelControllerBuilder showProgress(boolean showProgress);

    NetworkButtonModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

    NetworkButtonModelControllerBuilder text(int text);
}

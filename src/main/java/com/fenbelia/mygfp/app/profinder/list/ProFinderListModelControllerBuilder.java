/*
 * Declares the chainable setters used to build one pro-finder list item model: its Epoxy id, the
 * professional shown, the callback, the layout, lifecycle and visibility listeners, and span size.
 * ProFinderListModelController_ implements every method here by returning itself, so calls can be
 * chained in any order.
 */
package com.fenbelia.mygfp.app.profinder.list;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.data.model.profinder.Professional;

/**
 * A builder interface to set attributes on a ProFinderListModelController_
 */
public interface ProFinderListModelControllerBuilder {

  /**
   * Epoxy uses the id to match this item across model builds, so each item in one controller build
   * needs its own id.
   */
  ProFinderListModelControllerBuilder id(long id);

  /**
   * Both longs are combined into a single id, for example a section number and a row number.
   */
  ProFinderListModelControllerBuilder id(long id1, long id2);

  ProFinderListModelControllerBuilder id(CharSequence key);

  /**
   * The first key and all later keys together make up the id, so two items that share only the
   * first key still get different ids.
   */
  ProFinderListModelControllerBuilder id(CharSequence key, CharSequence... otherKeys);

  ProFinderListModelControllerBuilder id(CharSequence key, long id);

  ProFinderListModelControllerBuilder id(Number... ids);

  /**
   * professional takes part in the model's equals and hashCode, so a different professional makes Epoxy rebind the
   * item.
   */
  ProFinderListModelControllerBuilder professional(Professional professional);

  /**
   * Only whether a callback is set counts in the model's equals and hashCode, so replacing one
   * callback with another does not make Epoxy rebind the item.
   */
  ProFinderListModelControllerBuilder callback(ProFinderListCallback callback);

  /**
   * Overrides the default layout, item_pro_finder_list.
   */
  ProFinderListModelControllerBuilder layout(int layoutRes);

  /**
   * The listener runs after each bind and before the model's post-bind state check.
   */
  ProFinderListModelControllerBuilder onBind(
      OnModelBoundListener<ProFinderListModelController_, ProFinderListModelController.Holder> listener);

  ProFinderListModelControllerBuilder onUnbind(
      OnModelUnboundListener<ProFinderListModelController_, ProFinderListModelController.Holder> listener);

  ProFinderListModelControllerBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ProFinderListModelController_, ProFinderListModelController.Holder> listener);

  ProFinderListModelControllerBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<ProFinderListModelController_, ProFinderListModelController.Holder> listener);

  /**
   * The callback chooses how many grid spans this item takes in a grid layout.
   */
  ProFinderListModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}

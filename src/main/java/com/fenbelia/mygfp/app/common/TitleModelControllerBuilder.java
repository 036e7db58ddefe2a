/*
 * Declares the chainable setters used to configure a title list item, whose text is given as a
 * String, as an Integer resource, or both. Each method returns the builder so calls can be strung
 * together, and TitleModelController_ implements it by returning itself.
 */
package com.fenbelia.mygfp.app.common;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface TitleModelControllerBuilder {
  TitleModelControllerBuilder id(long id);

  TitleModelControllerBuilder id(long id1, long id2);

  TitleModelControllerBuilder id(CharSequence key);

  TitleModelControllerBuilder id(CharSequence key, long id);

  TitleModelControllerBuilder id(CharSequence key, CharSequence... keys);

  TitleModelControllerBuilder id(Number... ids);

  TitleModelControllerBuilder layout(int layoutRes);

  TitleModelControllerBuilder onBind(
      OnModelBoundListener<TitleModelController_, TitleModelController.Holder> listener);

  TitleModelControllerBuilder onUnbind(
      OnModelUnboundListener<TitleModelController_, TitleModelController.Holder> listener);

  TitleModelControllerBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<TitleModelController_, TitleModelController.Holder> listener);

  TitleModelControllerBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<TitleModelController_, TitleModelController.Holder> listener);

  /**
   * @param spanSizeOverride A callback that will return the spanSize for this model
   */
  TitleModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * title and titleRes are stored and compared separately in the implementing model. Nothing here
   * decides which one is shown when both are set.
   */
  TitleModelControllerBuilder title(String title);

  /**
   * Takes a boxed Integer, so null is accepted and means no resource is set.
   */
  TitleModelControllerBuilder titleRes(Integer titleRes);
}

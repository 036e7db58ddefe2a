/*
 * Declares the chainable setters used to configure a list-item model that shows an
 * ItemForwardScreen with a ForwardScreenCallback. Every method returns the builder, so the id,
 * layout, listeners, span size and data can be set in one expression.
 * ForwardScreenModelController_ implements it by returning itself from each call.
 */
package com.fenbelia.mygfp.app.common;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface ForwardScreenModelControllerBuilder {
  ForwardScreenModelControllerBuilder id(long id);

  ForwardScreenModelControllerBuilder id(long id1, long id2);

  ForwardScreenModelControllerBuilder id(CharSequence key);

  ForwardScreenModelControllerBuilder id(CharSequence key, long id);

  /**
   * The CharSequence overloads build an id from one or more string keys, which keeps the item's
   * identity stable across list rebuilds without a numeric id.
   */
  ForwardScreenModelControllerBuilder id(CharSequence key, CharSequence... keys);

  ForwardScreenModelControllerBuilder id(Number... ids);

  ForwardScreenModelControllerBuilder layout(int layoutRes);

  ForwardScreenModelControllerBuilder onBind(
      OnModelBoundListener<ForwardScreenModelController_, ForwardScreenModelController.Holder> listener);

  ForwardScreenModelControllerBuilder onUnbind(
      OnModelUnboundListener<ForwardScreenModelController_, ForwardScreenModelController.Holder> listener);

  ForwardScreenModelControllerBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ForwardScreenModelController_, ForwardScreenModelController.Holder> listener);

  ForwardScreenModelControllerBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<ForwardScreenModelController_, ForwardScreenModelController.Holder> listener);

  /**
   * @param spanSizeOverride A callback that will return the spanSize for this model
   */
  ForwardScreenModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * In the implementing model, screen and callback both count in equals and hashCode, so setting
   * either one changes the item as the list diff sees it.
   */
  ForwardScreenModelControllerBuilder screen(ItemForwardScreen screen);

  ForwardScreenModelControllerBuilder callback(ForwardScreenCallback callback);
}

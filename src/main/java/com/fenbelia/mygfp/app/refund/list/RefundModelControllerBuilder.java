/*
 * Declares the chained setters a caller uses to set up one refund list row model: the refund data,
 * the arrow flag, the callback and the label colour, plus Epoxy's id, layout, span and lifecycle
 * listener options. Each method returns the builder itself, so calls can be chained in any order
 * before the model is added to a controller.
 */
package com.fenbelia.mygfp.app.refund.list;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.data.model.refund.RefundDetail;

/**
 * Builder interface for {@link com.fenbelia.mygfp.app.refund.list.RefundModelController_}.
 */
public interface RefundModelControllerBuilder {

  RefundModelControllerBuilder refund(RefundDetail refund);

  RefundModelControllerBuilder showArrow(boolean showArrow);

  RefundModelControllerBuilder refundCallback(RefundCallback refundCallback);

  /**
   * The colour is boxed, so null is a valid value, and null is what a reset model holds.
   */
  RefundModelControllerBuilder colorLabel(Integer colorLabel);

  /**
   * The id overloads give the row a stable identity, so Epoxy can match it across rebuilds of the
   * list.
   */
  RefundModelControllerBuilder id(CharSequence key);

  RefundModelControllerBuilder id(CharSequence key, long number);

  RefundModelControllerBuilder id(CharSequence key, CharSequence... others);

  RefundModelControllerBuilder id(long number);

  RefundModelControllerBuilder id(long number, long otherNumber);

  RefundModelControllerBuilder id(Number... others);

  RefundModelControllerBuilder layout(int layoutRes);

  RefundModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  RefundModelControllerBuilder onBind(
      OnModelBoundListener<RefundModelController_, RefundModelController.Holder> listener) ;

  RefundModelControllerBuilder onUnbind(
      OnModelUnboundListener<RefundModelController_, RefundModelController.Holder> listener) ;

  RefundModelControllerBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<RefundModelController_, RefundModelController.Holder> listener) ;

  RefundModelControllerBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<RefundModelController_, RefundModelController.Holder> listener) ;
}

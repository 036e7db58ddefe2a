/*
 * Declares the chainable setters a caller uses to configure one refund sub-detail row of an Epoxy
 * list: an id, an optional layout, lifecycle and visibility listeners, a span size callback and
 * the RefundSubDetail to show. Each setter returns the builder, so a controller can set up a whole
 * row as one call chain. RefundSubDetailModelController_ implements it and narrows each return
 * type to itself.
 */
package com.fenbelia.mygfp.app.refund.detail;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.data.model.refund.RefundSubDetail;

/**
 * Chainable setters for RefundSubDetailModelController_.
 */
public interface RefundSubDetailModelControllerBuilder {
  /**
   * The id overloads combine their arguments into the model's id. Epoxy uses that id to match rows
   * across rebuilds, so it must differ between the rows of one controller.
   */
  RefundSubDetailModelControllerBuilder id(long id);

  RefundSubDetailModelControllerBuilder id(long id1, long id2);

  RefundSubDetailModelControllerBuilder id(CharSequence key);

  RefundSubDetailModelControllerBuilder id(CharSequence key, long id);

  RefundSubDetailModelControllerBuilder id(CharSequence key, CharSequence... keys);

  RefundSubDetailModelControllerBuilder id(Number... ids);

  RefundSubDetailModelControllerBuilder layout(int layoutRes);

  RefundSubDetailModelControllerBuilder onBind(
      OnModelBoundListener<RefundSubDetailModelController_, RefundSubDetailModelController.Holder> listener);

  RefundSubDetailModelControllerBuilder onUnbind(
      OnModelUnboundListener<RefundSubDetailModelController_, RefundSubDetailModelController.Holder> listener);

  RefundSubDetailModelControllerBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<RefundSubDetailModelController_, RefundSubDetailModelController.Holder> listener);

  RefundSubDetailModelControllerBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<RefundSubDetailModelController_, RefundSubDetailModelController.Holder> listener);

  /**
   * @param spanSizeOverride A callback that will return the spanSize for this model
   */
  RefundSubDetailModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  RefundSubDetailModelControllerBuilder subDetail(RefundSubDetail subDetail);
}

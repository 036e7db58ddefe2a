/*
 * Declares the chainable configuration calls a controller uses on a RecoveryModelController_ row.
 * These cover four lifecycle listeners, the recovery type and its callback, and the usual Epoxy
 * id, layout and span-size options. Each call returns the builder so settings can be chained, and
 * RecoveryModelController_ narrows the return type to itself.
 */
package com.fenbelia.mygfp.app.idrecovery;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface RecoveryModelControllerBuilder {
  /**
   * Listener setters are typed on RecoveryModelController_ and its Holder, so a listener receives
   * the concrete model and holder.
   */
  RecoveryModelControllerBuilder onBind(
      OnModelBoundListener<RecoveryModelController_, RecoveryModelController.Holder> listener);

  RecoveryModelControllerBuilder onUnbind(
      OnModelUnboundListener<RecoveryModelController_, RecoveryModelController.Holder> listener);

  RecoveryModelControllerBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<RecoveryModelController_, RecoveryModelController.Holder> listener);

  RecoveryModelControllerBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<RecoveryModelController_, RecoveryModelController.Holder> listener);

  /**
   * Type and callback are the row's own data. Both end up in the model's equals and hashCode.
   */
  RecoveryModelControllerBuilder type(RecoveryType type);

  RecoveryModelControllerBuilder callback(IntermediateRecoveryCallback callback);

  /**
   * The six id overloads offer the id forms EpoxyModel accepts: numbers, number pairs, strings and
   * string-number mixes.
   */
  RecoveryModelControllerBuilder id(long id);

  RecoveryModelControllerBuilder id(Number... ids);

  RecoveryModelControllerBuilder id(long id1, long id2);

  RecoveryModelControllerBuilder id(CharSequence key);

  RecoveryModelControllerBuilder id(CharSequence key1, CharSequence... keys);

  RecoveryModelControllerBuilder id(CharSequence key, long id);

  RecoveryModelControllerBuilder layout(int layoutRes);

  RecoveryModelControllerBuilder spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}

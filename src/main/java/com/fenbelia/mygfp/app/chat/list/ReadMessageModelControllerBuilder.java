/*
 * Declares the chainable setter set for the read-message row model, which is implemented by
 * ReadMessageModelController_. Each method returns the builder, so a caller can set the id, the
 * layout, the listeners, the message and the callback in a single expression.
 */
package com.fenbelia.mygfp.app.chat.list;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.data.model.message.Message;

/**
 * Chainable setters for ReadMessageModelController_. Each returns the builder.
 */
public interface ReadMessageModelControllerBuilder {
  /**
   * Each id overload is passed unchanged to the base id method by the implementing model, which
   * then returns itself so the chain continues.
   */
  ReadMessageModelControllerBuilder id(long id);

  ReadMessageModelControllerBuilder id(long id1, long id2);

  ReadMessageModelControllerBuilder id(CharSequence key);

  ReadMessageModelControllerBuilder id(CharSequence key, long id);

  ReadMessageModelControllerBuilder id(CharSequence key, CharSequence... keys);

  ReadMessageModelControllerBuilder id(Number... ids);

  /**
   * Replaces the default row layout, item_chat_read_message, for this one model.
   */
  ReadMessageModelControllerBuilder layout(int layoutRes);

  /**
   * The implementing model calls onMutation before it stores this listener, and it runs the
   * listener in handlePostBind before the post-bind check.
   */
  ReadMessageModelControllerBuilder onBind(
      OnModelBoundListener<ReadMessageModelController_, ReadMessageModelController.Holder> listener);

  ReadMessageModelControllerBuilder onUnbind(
      OnModelUnboundListener<ReadMessageModelController_, ReadMessageModelController.Holder> listener);

  ReadMessageModelControllerBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ReadMessageModelController_, ReadMessageModelController.Holder> listener);

  ReadMessageModelControllerBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<ReadMessageModelController_, ReadMessageModelController.Holder> listener);

  /**
   * @param spanSizeOverride A callback that will return the spanSize for this model
   */
  ReadMessageModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * The message takes part in equals and hashCode, so a different message makes the model compare
   * unequal.
   */
  ReadMessageModelControllerBuilder message(Message message);

  /**
   * The callback is compared with its own equals, so two callback instances count as the same only
   * if that equals says so.
   */
  ReadMessageModelControllerBuilder callback(MessageCallback callback);
}

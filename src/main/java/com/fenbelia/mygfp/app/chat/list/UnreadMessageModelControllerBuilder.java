/*
 * Declares the chainable setter set for the unread-message row model, which is implemented by
 * UnreadMessageModelController_. Each method returns the builder, so the id, the layout, the
 * listeners, the message and the callback can be set in one expression before the model is added
 * to a controller.
 */
package com.fenbelia.mygfp.app.chat.list;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.data.model.message.Message;

/**
 * Chainable setters for UnreadMessageModelController_. Each returns the builder.
 */
public interface UnreadMessageModelControllerBuilder {
  /**
   * Each id overload is passed unchanged to the base id method, and the model returns itself so
   * chaining continues.
   */
  UnreadMessageModelControllerBuilder id(long id);

  UnreadMessageModelControllerBuilder id(long id1, long id2);

  UnreadMessageModelControllerBuilder id(CharSequence key);

  UnreadMessageModelControllerBuilder id(CharSequence key, long id);

  UnreadMessageModelControllerBuilder id(CharSequence key, CharSequence... keys);

  UnreadMessageModelControllerBuilder id(Number... ids);

  /**
   * Overrides the default layout, item_chat_unread_message, for this model only.
   */
  UnreadMessageModelControllerBuilder layout(int layoutRes);

  /**
   * The implementing model calls onMutation and then stores this listener. It runs the listener in
   * handlePostBind before the post-bind check.
   */
  UnreadMessageModelControllerBuilder onBind(
      OnModelBoundListener<UnreadMessageModelController_, UnreadMessageModelController.Holder> listener);

  /**
   * This listener runs after the base unbind has finished.
   */
  UnreadMessageModelControllerBuilder onUnbind(
      OnModelUnboundListener<UnreadMessageModelController_, UnreadMessageModelController.Holder> listener);

  UnreadMessageModelControllerBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<UnreadMessageModelController_, UnreadMessageModelController.Holder> listener);

  UnreadMessageModelControllerBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<UnreadMessageModelController_, UnreadMessageModelController.Holder> listener);

  /**
   * @param spanSizeOverride A callback that will return the spanSize for this model
   */
  UnreadMessageModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * The message is part of equals and hashCode, so changing it makes the model compare unequal and
   * be rebound.
   */
  UnreadMessageModelControllerBuilder message(Message message);

  /**
   * The callback is compared with its own equals in the model's equals method.
   */
  UnreadMessageModelControllerBuilder callback(MessageCallback callback);
}

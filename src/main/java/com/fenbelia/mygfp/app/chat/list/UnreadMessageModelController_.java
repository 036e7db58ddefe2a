/*
 * Describes one unread chat message row as an Epoxy model: a Message and a MessageCallback stored
 * through base class setters, four optional lifecycle listeners and the item_chat_unread_message
 * layout. Data and listener setters call onMutation before changing anything. The state recorded
 * in addTo is validated again in handlePreBind and handlePostBind, so changes after adding are
 * reported. equals and hashCode give Epoxy its change test: the message and callback are compared
 * by value, and the listeners only by whether they are present.
 */
package com.fenbelia.mygfp.app.chat.list;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.data.model.message.Message;

/**
 * Model for one unread message row. Data may change only until it is added to a controller.
 * Listeners count in equals only by whether they are set.
 */
public class UnreadMessageModelController_ extends UnreadMessageModelController implements GeneratedModel<UnreadMessageModelController.Holder>, UnreadMessageModelControllerBuilder {
  /**
   * Set by onBind and called from handlePostBind with this model, the holder and the position;
   * null skips the call.
   */
  private OnModelBoundListener<UnreadMessageModelController_, UnreadMessageModelController.Holder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Set by onUnbind and called after the base unbind.
   */
  private OnModelUnboundListener<UnreadMessageModelController_, UnreadMessageModelController.Holder> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * Set by onVisibilityStateChanged(listener) and called before the base handler receives the
   * state.
   */
  private OnModelVisibilityStateChangedListener<UnreadMessageModelController_, UnreadMessageModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  /**
   * Set by onVisibilityChanged(listener) and called with the visibility percentages and sizes
   * before the base handler.
   */
  private OnModelVisibilityChangedListener<UnreadMessageModelController_, UnreadMessageModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Comes after super.addTo, so the recorded state is the one the model has once it is in the
    // controller.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder epoxyHolder,
      final UnreadMessageModelController.Holder dataBindingHolder, final int position) {
    // Reports this message if a setter ran between addTo and this bind.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final UnreadMessageModelController.Holder holder, final int position) {
    // Because the listener runs first, any change it makes to the model fails the check below.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }

    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public UnreadMessageModelController_ onBind(
      OnModelBoundListener<UnreadMessageModelController_, UnreadMessageModelController.Holder> onModelBoundListener_epoxyGeneratedModel) {
    // Setting a listener counts as a mutation, so doing it after addTo is caught.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public void unbind(UnreadMessageModelController.Holder holder) {
    // The base cleanup comes first and the listener runs second.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public UnreadMessageModelController_ onUnbind(
      OnModelUnboundListener<UnreadMessageModelController_, UnreadMessageModelController.Holder> onModelUnboundListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      UnreadMessageModelController.Holder holder) {
    // Listener first, then the base class, the reverse of the order used in unbind.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public UnreadMessageModelController_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<UnreadMessageModelController_, UnreadMessageModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, UnreadMessageModelController.Holder holder) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      // The values are passed through unchanged to the listener and then to the base class.
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public UnreadMessageModelController_ onVisibilityChanged(
      OnModelVisibilityChangedListener<UnreadMessageModelController_, UnreadMessageModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public UnreadMessageModelController_ message(Message message) {
    // Records the mutation before the base field changes.
    onMutation();
    super.setMessage(message);
    return this;
  }

  /**
   * Plain read of the base field, with no onMutation call.
   */
  public Message message() {
    return super.getMessage();
  }

  @Override
  public UnreadMessageModelController_ callback(MessageCallback callback) {
    onMutation();
    super.setCallback(callback);
    return this;
  }

  public MessageCallback callback() {
    return super.getCallback();
  }

  /**
   * These overrides only delegate to the base and return this typed as the subclass, so chains
   * keep access to message and callback.
   */
  @Override
  public UnreadMessageModelController_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public UnreadMessageModelController_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public UnreadMessageModelController_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public UnreadMessageModelController_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public UnreadMessageModelController_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public UnreadMessageModelController_ id(CharSequence key1, long id) {
    super.id(key1, id);
    return this;
  }

  @Override
  public UnreadMessageModelController_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public UnreadMessageModelController_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride
      ) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public UnreadMessageModelController_ show() {
    super.show();
    return this;
  }

  @Override
  public UnreadMessageModelController_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public UnreadMessageModelController_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected UnreadMessageModelController.Holder createNewHolder() {
    // Gives Epoxy a new, empty Holder whenever it needs one for this row.
    return new UnreadMessageModelController.Holder();
  }

  @Override
  protected int getDefaultLayout() {
    // The layout used when layout() was not called.
    return R.layout.item_chat_unread_message;
  }

  @Override
  public UnreadMessageModelController_ reset() {
    // Listeners are cleared directly, without onMutation, so a reused model starts with none.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    // The base setters bypass the builder methods and so skip onMutation.
    super.setMessage(null);
    super.setCallback(null);
    // Base state is reset after this class's fields.
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // An unread model never equals a read model, since they are different classes.
    if (!(o instanceof UnreadMessageModelController_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    UnreadMessageModelController_ that = (UnreadMessageModelController_) o;
    // Only the presence of each listener counts. Swapping one set listener for another keeps the
    // models equal.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    // The message is compared with equals, and null matches only null.
    if (getMessage() != null ? !getMessage().equals(that.getMessage()) : that.getMessage() != null) {
      return false;
    }
    // The callback uses equals, so a different callback instance can make the models unequal.
    if (getCallback() != null ? !getCallback().equals(that.getCallback()) : that.getCallback() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // For example, with base hash h, bound and unbound listeners set, a null message and a null
    // callback, the result is (h·31² + 31 + 1)·31⁴, wrapping on int overflow.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getMessage() != null ? getMessage().hashCode() : 0);
    result = 31 * result + (getCallback() != null ? getCallback().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Listeners do not appear in the text; the message, the callback and the base description do.
    return "UnreadMessageModelController_{"
        + "message=" + getMessage()
        + ", callback=" + getCallback()
        + "}"
        + super.toString();
  }
}

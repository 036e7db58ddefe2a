/*
 * Configures and binds one button row for an Epoxy list, adding change tracking and listener hooks
 * to the fields held by NetworkButtonModelController. Each fluent setter calls onMutation first,
 * then stores the value through the parent setter and returns this, so chains keep this type. When
 * the adapter binds, unbinds or reports visibility, the hooks forward to up to four optional
 * listeners kept in fields here. equals and hashCode cover every property, and the pre- and
 * post-bind checks use that state to catch a model changed after it was added to a controller.
 * reset returns every property to its default.
 */
package com.fenbelia.mygfp.app;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.fenbelia.mygfp.R;

public class NetworkButtonModelController_ extends NetworkButtonModelController
    implements GeneratedModel<NetworkButtonModelController.Holder>, NetworkButtonModelControllerBuilder {
  /**
   * Optional callbacks, each null until set and cleared by reset; equals and hashCode look only at
   * whether each is set, not at which instance it is.
   */
  private OnModelBoundListener<NetworkButtonModelController_, NetworkButtonModelController.Holder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<NetworkButtonModelController_, NetworkButtonModelController.Holder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<NetworkButtonModelController_, NetworkButtonModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<NetworkButtonModelController_, NetworkButtonModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }


  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final NetworkButtonModelController.Holder object, final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final NetworkButtonModelController.Holder object,
      final int position) {
    // The bound listener runs before the second check, so a change the listener itself makes to
    // this model is also reported as a change during bind.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public NetworkButtonModelController_ onBind(
      OnModelBoundListener<NetworkButtonModelController_, NetworkButtonModelController.Holder> listener) {
    // onMutation runs before the assignment so the base model can refuse the change if the model
    // is already in a controller, leaving the old listener in place.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(NetworkButtonModelController.Holder object) {
    // Base cleanup runs first; the unbound listener then receives the same holder.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public NetworkButtonModelController_ onUnbind(
      OnModelUnboundListener<NetworkButtonModelController_, NetworkButtonModelController.Holder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      final NetworkButtonModelController.Holder object) {
    // Here the listener is told before the base model handles the new state, the reverse of
    // unbind.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public NetworkButtonModelController_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<NetworkButtonModelController_, NetworkButtonModelController.Holder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth,
      final NetworkButtonModelController.Holder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public NetworkButtonModelController_ onVisibilityChanged(
      OnModelVisibilityChangedListener<NetworkButtonModelController_, NetworkButtonModelController.Holder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public NetworkButtonModelController_ text(int text) {
    onMutation();
    super.setText(text);
    return this;
  }

  /**
   * Plain getters do not call onMutation, since reading leaves the state unchanged.
   */
  public int text() {
    return super.getText();
  }

  @Override
  public NetworkButtonModelController_ showProgress(boolean showProgress) {
    onMutation();
    super.setShowProgress(showProgress);
    return this;
  }

  public boolean showProgress() {
    return super.getShowProgress();
  }

  @Override
  public NetworkButtonModelController_ listener(
      OnModelClickListener<NetworkButtonModelController_, NetworkButtonModelController.Holder> listener) {
    onMutation();
    // Null clears the click handler; otherwise the model-aware callback is wrapped as a
    // View.OnClickListener, so both listener overloads share one stored field and listener()
    // returns the wrapper.
    if (listener == null) {
      super.setListener(null);
    } else {
      super.setListener(new WrappedEpoxyModelClickListener<NetworkButtonModelController_, NetworkButtonModelController.Holder>(listener));
    }
    return this;
  }

  @Override
  public NetworkButtonModelController_ listener(View.OnClickListener listener) {
    // A plain View listener is stored as given, without wrapping.
    onMutation();
    super.setListener(listener);
    return this;
  }

  public View.OnClickListener listener() {
    return super.getListener();
  }

  @Override
  public NetworkButtonModelController_ compoundDrawable(Drawable compoundDrawable) {
    onMutation();
    super.setCompoundDrawable(compoundDrawable);
    return this;
  }

  public Drawable compoundDrawable() {
    return super.getCompoundDrawable();
  }

  @Override
  public NetworkButtonModelController_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public NetworkButtonModelController_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public NetworkButtonModelController_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public NetworkButtonModelController_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public NetworkButtonModelController_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public NetworkButtonModelController_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public NetworkButtonModelController_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public NetworkButtonModelController_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public NetworkButtonModelController_ show() {
    super.show();
    return this;
  }

  @Override
  public NetworkButtonModelController_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public NetworkButtonModelController_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected NetworkButtonModelController.Holder createNewHolder() {
    return new NetworkButtonModelController.Holder();
  }

  @Override
  public NetworkButtonModelController_ reset() {
    // Every listener and property is cleared before the base reset, giving text 0, no progress, no
    // click listener and no drawable.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setText(0);
    super.setShowProgress(false);
    super.setListener(null);
    super.setCompoundDrawable(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }

    // The instanceof test means a plain NetworkButtonModelController never equals an instance of
    // this class.
    if (!(o instanceof NetworkButtonModelController_)) {
      return false;
    }

    // Base fields are compared first, and the fields declared here only after that.
    if (!super.equals(o)) {
      return false;
    }

    NetworkButtonModelController_ that = (NetworkButtonModelController_) o;
    // Two models that each have a bound listener are equal even if the listeners differ, so
    // replacing one callback with another is not seen as a model change.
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
    if (getText() != that.getText()) {
      return false;
    }
    if (getShowProgress() != that.getShowProgress()) {
      return false;
    }
    // The click listener and drawable use their own equals, with two nulls counting as equal.
    if (getListener() != null ? !getListener().equals(that.getListener()) : that.getListener() != null) {
      return false;
    }
    if (getCompoundDrawable() != null ? !getCompoundDrawable().equals(that.getCompoundDrawable()) : that.getCompoundDrawable() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mirrors equals field by field using the 31 multiplier, with int overflow wrapping; e.g. with
    // base hash h, no listeners, text 3, showProgress true, no click listener and no drawable, the
    // steps give 31^4·h, then ×31+3, ×31+1, ×31+0 and ×31+0, which is 31^8·h + 3·31^3 + 31^2.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + getText();
    result = 31 * result + (getShowProgress() ? 1 : 0);
    result = 31 * result + (getListener() != null ? getListener().hashCode() : 0);
    result = 31 * result + (getCompoundDrawable() != null ? getCompoundDrawable().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists the properties held here, then appends the base model's own description.
    return "NetworkButtonModelController_{"
        + "text=" + getText()
        + ", showProgress=" + getShowProgress()
        + ", listener=" + getListener()
        + ", compoundDrawable=" + getCompoundDrawable()
        + "}" + super.toString();
  }

  /**
   * Used as the row layout when layout() has not been called on this model.
   */
  @Override
  protected int getDefaultLayout() {
    return R.layout.item_network_button;
  }
}

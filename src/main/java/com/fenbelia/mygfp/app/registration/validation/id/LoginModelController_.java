/*
 * Wraps LoginModelController with Epoxy plumbing: chainable setters for the login text, the
 * callback and four optional lifecycle listeners, plus hooks that pass bind, unbind and visibility
 * events on to those listeners. The setters call onMutation before writing. addTo registers the
 * model through addWithDebugValidation, and handlePreBind and handlePostBind then check that its
 * state has not changed since it was added. equals and hashCode decide whether Epoxy treats two
 * models as the same content. reset clears everything this class adds, so an instance can be set
 * up again.
 */
package com.fenbelia.mygfp.app.registration.validation.id;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.R;

public class LoginModelController_ extends LoginModelController implements GeneratedModel<LoginModelController.Holder>, LoginModelControllerBuilder {
  /**
   * A null listener means that event is simply not passed on. equals and hashCode look only at
   * whether each listener is set, never at which listener it is.
   */
  private OnModelBoundListener<LoginModelController_, LoginModelController.Holder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<LoginModelController_, LoginModelController.Holder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<LoginModelController_, LoginModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<LoginModelController_, LoginModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    // After the controller takes the model, addWithDebugValidation lets Epoxy record its state for
    // the checks in handlePreBind and handlePostBind.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder epoxyHolder,
      final LoginModelController.Holder holder, final int position) {
    // The message names the window in which a change was caught: after adding, before binding.
    // Neither holder argument is used here.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final LoginModelController.Holder holder, int position) {
    // The bound listener runs before the second check, so a listener that changes the model during
    // bind is reported as well.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public LoginModelController_ onBind(
      OnModelBoundListener<LoginModelController_, LoginModelController.Holder> onModelBoundListener) {
    // onMutation runs before the field is written, so Epoxy's validation can flag edits to a model
    // that is already in a controller.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public void unbind(LoginModelController.Holder holder) {
    // The superclass unbind runs first, so the listener sees the holder after the model's own
    // cleanup.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public LoginModelController_ onUnbind(
      OnModelUnboundListener<LoginModelController_, LoginModelController.Holder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, LoginModelController.Holder holder) {
    // Unlike unbind, this notifies the listener before the superclass handles the new state.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public LoginModelController_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<LoginModelController_, LoginModelController.Holder> onModelVisibilityStateChangedListener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, LoginModelController.Holder holder) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public LoginModelController_ onVisibilityChanged(
      OnModelVisibilityChangedListener<LoginModelController_, LoginModelController.Holder> onModelVisibilityChangedListener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
    return this;
  }

  @Override
  public LoginModelController_ login(String login) {
    onMutation();
    // login is a field inherited from LoginModelController and is written directly. equals
    // compares it by value, so new text marks the model as changed when Epoxy diffs.
    this.login = login;
    return this;
  }

  public String login() {
    return login;
  }

  @Override
  public LoginModelController_ callback(LoginCallback callback) {
    onMutation();
    // The callback is stored in the superclass and is reached only through setCallback and
    // getCallback.
    super.setCallback(callback);
    return this;
  }

  public LoginCallback callback() {
    return super.getCallback();
  }

  @Override
  public LoginModelController_ id(long id) {
    // The id, layout, spanSizeOverride, show and hide overrides only delegate. They narrow the
    // return type so a chain keeps access to login and callback.
    super.id(id);
    return this;
  }

  @Override
  public LoginModelController_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public LoginModelController_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public LoginModelController_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public LoginModelController_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public LoginModelController_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public LoginModelController_ layout(int layout) {
    super.layout(layout);
    return this;
  }

  @Override
  public LoginModelController_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback) {
    super.spanSizeOverride(spanSizeOverrideCallback);
    return this;
  }

  @Override
  public LoginModelController_ show() {
    super.show();
    return this;
  }

  @Override
  public LoginModelController_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public LoginModelController_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected LoginModelController.Holder createNewHolder() {
    return new LoginModelController.Holder();
  }

  @Override
  public LoginModelController_ reset() {
    // Each field this class adds is cleared before super.reset, so a reused instance keeps no
    // earlier listener, text or callback.
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.login = null;
    super.setCallback(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof LoginModelController_)) return false;
    if (!super.equals(o)) return false;
    LoginModelController_ that = (LoginModelController_) o;
    // Listeners and the callback are compared only by nullness. Replacing one non-null callback
    // with another leaves two models equal, while setting or clearing one makes them differ. login
    // is the only field here compared by value.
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
    if (login != null ? !login.equals(that.login) : that.login != null) {
      return false;
    }
    if ((getCallback() == null) != (that.getCallback() == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mirrors equals: each listener and the callback add 1 when set and 0 when not, and login adds
    // its own hash. For example, with base hash h, no listeners, no login and a callback set, the
    // result is h*31^6 + 1, wrapping on int overflow.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (login != null ? login.hashCode() : 0);
    result = 31 * result + (getCallback() != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "LoginModelController_{" +
        "login=" + login +
        ", callback=" + getCallback() +
        "}" + super.toString();
  }

  @Override
  protected int getDefaultLayout() {
    // Used when no layout has been given through layout(int).
    return R.layout.simple_list_item;
  }
}

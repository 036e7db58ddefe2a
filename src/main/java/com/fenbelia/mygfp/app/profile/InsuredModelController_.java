/*
 * Wraps InsuredModelController as a chainable model for one insured-person row, laid out with
 * item_profile unless layout(int) gives another layout. Its one attribute, user, and four
 * lifecycle listeners are set through methods that call onMutation before storing, so a change
 * after addTo is reported by the checks in handlePreBind and handlePostBind. equals and hashCode
 * compare user by value and each listener only by whether it is set, and reset clears all five
 * before the parent reset runs.
 */
package com.fenbelia.mygfp.app.profile;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.app.profile.model.InsuredViewModel;

public class InsuredModelController_ extends InsuredModelController implements GeneratedModel<InsuredModelController.Holder>, InsuredModelControllerBuilder {
  /**
   * Optional callbacks; null means none. Which object is stored never affects equals or hashCode,
   * only whether one is set.
   */
  private OnModelBoundListener<InsuredModelController_, InsuredModelController.Holder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<InsuredModelController_, InsuredModelController.Holder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<InsuredModelController_, InsuredModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<InsuredModelController_, InsuredModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Registration comes first; addWithDebugValidation then keeps what the later validate calls
    // compare against.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final InsuredModelController.Holder viewHolder, final int position) {
    // Reports any setter call made between addTo and this bind.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final InsuredModelController.Holder holder, final int position) {
    // The bound listener runs before the second check, so a change it makes to this model is
    // caught and reported as a change during bind.
    if (onModelBoundListener_epoxyGeneratedModel != null) { onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position); }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public InsuredModelController_ onBind(
      OnModelBoundListener<InsuredModelController_, InsuredModelController.Holder> listener) {
    onMutation();
    onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(InsuredModelController.Holder holder) {
    // Parent unbind first, listener second; the visibility hooks below use the opposite order.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) { onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder); }
  }

  @Override
  public InsuredModelController_ onUnbind(
      OnModelUnboundListener<InsuredModelController_, InsuredModelController.Holder> listener) {
    onMutation();
    onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, InsuredModelController.Holder holder) {
    // Listener first, then the parent handler, with the same state and holder.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) { onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState); }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public InsuredModelController_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<InsuredModelController_, InsuredModelController.Holder> listener) {
    onMutation();
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, InsuredModelController.Holder holder) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) { onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth); }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public InsuredModelController_ onVisibilityChanged(
      OnModelVisibilityChangedListener<InsuredModelController_, InsuredModelController.Holder> listener) {
    onMutation();
    onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public InsuredModelController_ user(InsuredViewModel user) {
    // onMutation runs before the store, so a user set on a model that is already added is
    // detected.
    onMutation();
    super.setUser(user);
    return this;
  }

  /**
   * Reads without onMutation, so calling it after addTo does not trigger the validation.
   */
  public InsuredViewModel user() {
    return super.getUser();
  }

  @Override
  public InsuredModelController_ id(long id) {
    // The id, layout, spanSizeOverride, show and hide overrides only delegate and return this
    // typed as InsuredModelController_ so chaining can continue with user(...).
    super.id(id);
    return this;
  }

  @Override
  public InsuredModelController_ id(Number... _epoxy_hashCodeInputs) {
    super.id(_epoxy_hashCodeInputs);
    return this;
  }

  @Override
  public InsuredModelController_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public InsuredModelController_ id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public InsuredModelController_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public InsuredModelController_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public InsuredModelController_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public InsuredModelController_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public InsuredModelController_ show() {
    super.show();
    return this;
  }

  @Override
  public InsuredModelController_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public InsuredModelController_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected InsuredModelController.Holder createNewHolder() {
    // A new, empty Holder on each call, for a new view of this model.
    return new InsuredModelController.Holder();
  }

  @Override
  protected int getDefaultLayout() {
    // Applies only when layout(int) was not called.
    return R.layout.item_profile;
  }

  @Override
  public InsuredModelController_ reset() {
    // Fields are cleared before super.reset, so the model leaves reset with no listeners and a
    // null user.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setUser(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    // Also returns false for null before any cast.
    if (!(o instanceof InsuredModelController_)) return false;
    if (!super.equals(o)) return false;
    InsuredModelController_ that = (InsuredModelController_) o;
    // Listeners count only by whether they are set: two models that both have a bound listener are
    // equal even if the listeners differ.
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
    // Null-safe check: both null is equal, one null differs, otherwise InsuredViewModel.equals
    // decides.
    if (getUser() != null ? !getUser().equals(that.getUser()) : that.getUser() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Example: with a parent hash of 7, only the bound listener set and user null, the steps give
    // 218, 6758, 209498, 6494438 and finally 201327578.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getUser() != null ? getUser().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Only user is printed; listeners are left out and the parent's string is appended after the
    // brace.
    return "InsuredModelController_{"
        + "user=" + getUser()
        + "}" + super.toString();
  }
}

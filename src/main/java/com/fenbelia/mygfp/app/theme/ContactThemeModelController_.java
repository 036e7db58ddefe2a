/*
 * Describes one contact-theme row in an Epoxy list: it stores a ContactTheme and a
 * ContactThemeCallback through the parent's setters, adds four optional listener slots, and
 * returns itself from each setter for chaining. The value and listener setters call onMutation
 * first. Binding checks the model against its state at addTo, so edits must happen before the
 * model is added. Unlike the listeners, both the theme and the callback take part in equals and
 * hashCode by value. reset clears everything this class adds before the base reset.
 */
package com.fenbelia.mygfp.app.theme;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.data.model.contact.ContactTheme;

/**
 * A contact theme row model. It adds listener slots and chainable setters to the parent model,
 * compares by value, and uses view_simple_list_item as its default layout.
 */
public class ContactThemeModelController_ extends ContactThemeModelController implements GeneratedModel<ContactThemeModelController.Holder>, ContactThemeModelControllerBuilder {
  /**
   * Hooks set through onBind, onUnbind, onVisibilityStateChanged and onVisibilityChanged; null
   * means none. Only whether each is set counts toward equals and hashCode.
   */
  private OnModelBoundListener<ContactThemeModelController_, ContactThemeModelController.Holder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<ContactThemeModelController_, ContactThemeModelController.Holder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<ContactThemeModelController_, ContactThemeModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<ContactThemeModelController_, ContactThemeModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * The parent add comes first, then the base model's debug-validation step, which the state
   * checks at bind time rely on.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  /**
   * Before the view is bound, fails with the given message if the model was edited after addTo.
   */
  @Override
  public void handlePreBind(EpoxyViewHolder holder_epoxyGeneratedModel,
      final ContactThemeModelController.Holder dataBindingHolder, final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * The bound listener runs first and the check follows, so any change the listener makes to the
   * model is reported.
   */
  @Override
  public void handlePostBind(final ContactThemeModelController.Holder dataBindingHolder, final int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, dataBindingHolder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * onMutation runs before the write so the base model can flag edits made after the model was
   * added; the value and listener setters that follow use the same order.
   */
  @Override
  public ContactThemeModelController_ onBind(
      OnModelBoundListener<ContactThemeModelController_, ContactThemeModelController.Holder> listener) {
    onMutation();
    onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * Parent unbind first, then the optional unbind listener with the same holder.
   */
  @Override
  public void unbind(ContactThemeModelController.Holder dataBindingHolder) {
    super.unbind(dataBindingHolder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, dataBindingHolder);
    }
  }

  @Override
  public ContactThemeModelController_ onUnbind(
      OnModelUnboundListener<ContactThemeModelController_, ContactThemeModelController.Holder> listener) {
    onMutation();
    onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * Listener before the parent; the state value is forwarded unchanged.
   */
  @Override
  public void onVisibilityStateChanged(int visibilityState,
      ContactThemeModelController.Holder dataBindingHolder) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, dataBindingHolder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, dataBindingHolder);
  }

  @Override
  public ContactThemeModelController_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ContactThemeModelController_, ContactThemeModelController.Holder> listener) {
    onMutation();
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * Listener is given the percentages and pixel sizes before the parent sees them.
   */
  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight,
      int visibleWidth,
      ContactThemeModelController.Holder dataBindingHolder) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, dataBindingHolder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, dataBindingHolder);
  }

  @Override
  public ContactThemeModelController_ onVisibilityChanged(
      OnModelVisibilityChangedListener<ContactThemeModelController_, ContactThemeModelController.Holder> listener) {
    onMutation();
    onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * Stored through the parent's setter rather than a field here; null is accepted, and equals
   * treats two null themes as equal.
   */
  @Override
  public ContactThemeModelController_ theme(ContactTheme theme) {
    onMutation();
    super.setTheme(theme);
    return this;
  }

  public ContactTheme theme() {
    return super.getTheme();
  }

  /**
   * Stored through the parent's setter; because equals compares callbacks with equals, setting a
   * different callback instance makes this model differ from one built with the earlier callback.
   */
  @Override
  public ContactThemeModelController_ callback(ContactThemeCallback callback) {
    onMutation();
    super.setCallback(callback);
    return this;
  }

  public ContactThemeCallback callback() {
    return super.getCallback();
  }

  /**
   * These overloads only forward to the base model and narrow the return type; no onMutation call
   * is made in this class.
   */
  @Override
  public ContactThemeModelController_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ContactThemeModelController_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public ContactThemeModelController_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ContactThemeModelController_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ContactThemeModelController_ id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public ContactThemeModelController_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  /**
   * A layout set here takes the place of the default from getDefaultLayout.
   */
  @Override
  public ContactThemeModelController_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ContactThemeModelController_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  /**
   * show, show(boolean) and hide forward to the base model and return this for chaining.
   */
  @Override
  public ContactThemeModelController_ show() {
    super.show();
    return this;
  }

  @Override
  public ContactThemeModelController_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ContactThemeModelController_ hide() {
    super.hide();
    return this;
  }

  /**
   * Each new view gets a fresh Holder.
   */
  @Override
  protected ContactThemeModelController.Holder createNewHolder() {
    return new ContactThemeModelController.Holder();
  }

  /**
   * Layout used when none is set through layout(int).
   */
  @Override
  protected int getDefaultLayout() {
    return R.layout.view_simple_list_item;
  }

  /**
   * Listeners are nulled here, while the theme and callback are cleared through the parent
   * setters; the base reset then clears the rest.
   */
  @Override
  public ContactThemeModelController_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setTheme(null);
    super.setCallback(null);
    super.reset();
    return this;
  }

  /**
   * Models are equal when the parent fields match, each listener is set on both or on neither, and
   * the theme and callback are each equal or both null.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof ContactThemeModelController_)) return false;
    if (!super.equals(o)) return false;
    ContactThemeModelController_ that = (ContactThemeModelController_) o;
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
    // Null-safe comparison: both null counts as equal, and if only one side is null the models
    // differ.
    if (getTheme() != null ? !getTheme().equals(that.getTheme()) : that.getTheme() != null) {
      return false;
    }
    // Unlike the listeners, the callback is compared by value, so two models with separate
    // callback objects match only if those objects report equal.
    if (getCallback() != null ? !getCallback().equals(that.getCallback()) : that.getCallback() != null) {
      return false;
    }
    return true;
  }

  /**
   * Follows equals: each listener adds 1 or 0, and the theme and callback add their own hash codes
   * or 0. With parent hash h, no listeners, theme hash t and no callback, the result is
   * ((31^4·h)·31 + t)·31.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getTheme() != null ? getTheme().hashCode() : 0);
    result = 31 * result + (getCallback() != null ? getCallback().hashCode() : 0);
    return result;
  }

  /**
   * Listeners are not printed, and the parent's text comes after the closing brace.
   */
  @Override
  public String toString() {
    return "ContactThemeModelController_{"
        + "theme=" + getTheme()
        + ", callback=" + getCallback()
        + "}"
        + super.toString();
  }
}

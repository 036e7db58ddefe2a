/*
 * Describes one row of a deposit beneficiary list for an Epoxy controller: it holds a beneficiary
 * and a callback, plus up to four listeners for bind, unbind and visibility events. A controller
 * sets it up through the chained setters, then addTo adds it and records its state. At bind time
 * handlePreBind and handlePostBind check that its hashCode still matches that record, so equals
 * and hashCode decide what counts as a change. The listeners run around the superclass's own bind,
 * unbind and visibility handling, and reset clears every field so the instance can be reused.
 */
package com.fenbelia.mygfp.app.deposit.beneficiary;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary;

/**
 * Epoxy model for one deposit beneficiary row. Every setter calls onMutation() before changing
 * state, so Epoxy can detect a model that is changed after it has been added to a controller.
 */
public class DepositBeneficiaryModelController_ extends DepositBeneficiaryModelController
    implements GeneratedModel<DepositBeneficiaryModelController.Holder>, DepositBeneficiaryModelControllerBuilder {
  /**
   * Called from handlePostBind after each bind; equals and hashCode look only at whether it is
   * set, not at which listener it is.
   */
  private OnModelBoundListener<DepositBeneficiaryModelController_, DepositBeneficiaryModelController.Holder> onModelBoundListener_epoxyGeneratedModel;
  /**
   * Called from unbind after the superclass has run its own unbind.
   */
  private OnModelUnboundListener<DepositBeneficiaryModelController_, DepositBeneficiaryModelController.Holder> onModelUnboundListener_epoxyGeneratedModel;
  /**
   * Called from onVisibilityStateChanged with each new state, before the superclass handles it.
   */
  private OnModelVisibilityStateChangedListener<DepositBeneficiaryModelController_, DepositBeneficiaryModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  /**
   * Called from onVisibilityChanged with the visible fractions and pixel sizes, before the
   * superclass sees them.
   */
  private OnModelVisibilityChangedListener<DepositBeneficiaryModelController_, DepositBeneficiaryModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * Leaves beneficiary and callback null until their setters run; the layout comes from
   * getDefaultLayout unless layout(int) is called.
   */
  public DepositBeneficiaryModelController_() {
    super();
  }

  @Override
  public void addTo(EpoxyController controller) {
    // super.addTo puts the model into the controller; addWithDebugValidation then records its
    // current state, which the later validateStateHasNotChangedSinceAdded calls compare against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder viewHolder_epoxyGeneratedModel,
      final DepositBeneficiaryModelController.Holder holder, final int position) {
    // Runs before the holder is bound, so a setter called after addTo is reported here with this
    // message rather than leaving a row that disagrees with what the controller added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final DepositBeneficiaryModelController.Holder holder,
      final int position) {
    // The listener runs before the second check, so a listener that changes the model during bind
    // is reported as well.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public DepositBeneficiaryModelController_ onBind(
      OnModelBoundListener<DepositBeneficiaryModelController_, DepositBeneficiaryModelController.Holder> listener) {
    // onMutation runs while the old state is still in place; going from no listener to a set one
    // changes equals and hashCode, but swapping one set listener for another does not.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(DepositBeneficiaryModelController.Holder holder) {
    // The superclass's unbind runs before the listener is told, the reverse of the visibility
    // hooks, where the listener runs first.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public DepositBeneficiaryModelController_ onUnbind(
      OnModelUnboundListener<DepositBeneficiaryModelController_, DepositBeneficiaryModelController.Holder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      DepositBeneficiaryModelController.Holder holder) {
    // With no listener set, only the superclass sees the new visibility state.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public DepositBeneficiaryModelController_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<DepositBeneficiaryModelController_, DepositBeneficiaryModelController.Holder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, DepositBeneficiaryModelController.Holder holder) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public DepositBeneficiaryModelController_ onVisibilityChanged(
      OnModelVisibilityChangedListener<DepositBeneficiaryModelController_, DepositBeneficiaryModelController.Holder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public DepositBeneficiaryModelController_ beneficiary(DepositBeneficiary beneficiary) {
    onMutation();
    // Stored in the beneficiary field inherited from DepositBeneficiaryModelController; it is
    // compared with equals, so an equal beneficiary set again counts as no change.
    this.beneficiary = beneficiary;
    return this;
  }

  /**
   * Reads the inherited field, giving null before beneficiary(...) is called or after reset.
   */
  public DepositBeneficiary beneficiary() {
    return beneficiary;
  }

  @Override
  public DepositBeneficiaryModelController_ callback(DepositBeneficiaryCallback callback) {
    // Unlike beneficiary, the callback is kept in the superclass and set through setCallback.
    onMutation();
    super.setCallback(callback);
    return this;
  }

  /**
   * Goes through getCallback because the callback lives in the superclass, not in a field of this
   * class.
   */
  public DepositBeneficiaryCallback callback() {
    return super.getCallback();
  }

  @Override
  public DepositBeneficiaryModelController_ id(long id) {
    // Each id overload lets EpoxyModel compute the id and returns this typed as the subclass, so a
    // chain can go on to beneficiary and callback.
    super.id(id);
    return this;
  }

  @Override
  public DepositBeneficiaryModelController_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public DepositBeneficiaryModelController_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public DepositBeneficiaryModelController_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public DepositBeneficiaryModelController_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public DepositBeneficiaryModelController_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public DepositBeneficiaryModelController_ layout(int layoutRes) {
    // Replaces getDefaultLayout's item_simple_list for this model only.
    super.layout(layoutRes);
    return this;
  }

  @Override
  public DepositBeneficiaryModelController_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public DepositBeneficiaryModelController_ show() {
    // show, show(boolean) and hide hand visibility to EpoxyModel; a hidden model stays in the
    // list.
    super.show();
    return this;
  }

  @Override
  public DepositBeneficiaryModelController_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public DepositBeneficiaryModelController_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected DepositBeneficiaryModelController.Holder createNewHolder() {
    // Epoxy calls this when it creates a view for this model; each call returns a new Holder.
    return new DepositBeneficiaryModelController.Holder();
  }

  @Override
  protected int getDefaultLayout() {
    // Used whenever layout(int) has not been called.
    return R.layout.item_simple_list;
  }

  @Override
  public DepositBeneficiaryModelController_ reset() {
    // Clears listeners, beneficiary and callback so a reused model carries nothing from its earlier use.
    // super.reset() then clears the base model state.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    beneficiary = null;
    super.setCallback(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    // Identity and type come first, then the base model's fields, then this class's own; the first
    // mismatch returns false.
    if (o == this) return true;
    if (!(o instanceof DepositBeneficiaryModelController_)) return false;
    if (!super.equals(o)) return false;
    DepositBeneficiaryModelController_ that = (DepositBeneficiaryModelController_) o;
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
    // The beneficiary is compared with equals. A null beneficiary matches only another null beneficiary.
    if (beneficiary != null ? !beneficiary.equals(that.beneficiary) : that.beneficiary != null) {
      return false;
    }
    // Only whether a callback is set counts, so replacing one non-null callback with another on a
    // rebuild is not treated as a change.
    return (getCallback() == null) == (that.getCallback() == null);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each listener adds 0 or 1 before the next multiply by 31. For example, with base hash h, no
    // listeners, a null beneficiary and a set callback, the result is h·31⁶ + 1.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    // Uses the beneficiary's own hashCode, matching the equals check on it; a null beneficiary
    // adds 0.
    result = 31 * result + (beneficiary != null ? beneficiary.hashCode() : 0);
    result = 31 * result + (getCallback() != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Listeners are left out of the text. Only beneficiary, callback and the base description appear.
    return "DepositBeneficiaryModelController_{"
        + "beneficiary=" + beneficiary
        + ", callback=" + getCallback()
        + "}"
        + super.toString();
  }
}

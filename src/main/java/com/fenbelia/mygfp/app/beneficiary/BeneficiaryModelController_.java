/*
 * Holds one beneficiary and optional bind, unbind and visibility listeners for a row, and plugs
 * them into Epoxy's life cycle. Each setter calls onMutation first so Epoxy can reject changes
 * made after the model has been added to a controller. addTo records the model's state through
 * hashCode, and the pre- and post-bind hooks compare against it, so equals and hashCode are the
 * contract: they cover the beneficiary by value and each listener only by whether it is set. reset
 * returns the model to its empty state for reuse.
 */
package com.fenbelia.mygfp.app.beneficiary;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary;

/**
 * Model for one beneficiary row (fragment_beneficiary_item). Data may change only until it is added to a controller.
 */
public class BeneficiaryModelController_ extends BeneficiaryModelController implements GeneratedModel<BeneficiaryModelController.Holder>, BeneficiaryModelControllerBuilder {
  /**
   * Listener fields are optional; null means the matching event is passed only to the superclass.
   */
  private OnModelBoundListener<BeneficiaryModelController_, BeneficiaryModelController.Holder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<BeneficiaryModelController_, BeneficiaryModelController.Holder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<BeneficiaryModelController_, BeneficiaryModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<BeneficiaryModelController_, BeneficiaryModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * addWithDebugValidation runs after super.addTo so that, with Epoxy's debug validation on, it
   * records this model's hashCode for the later checks in handlePreBind and handlePostBind.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  /**
   * Runs before the bind; if the hashCode differs from the one recorded in addTo, Epoxy reports
   * this message with the row's position.
   */
  @Override
  public void handlePreBind(final EpoxyViewHolder epoxyHolder,
      final BeneficiaryModelController.Holder dataBindingHolder, final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * The bound listener runs before the check, so a listener that changes this model during binding
   * is caught by the second validation.
   */
  @Override
  public void handlePostBind(final BeneficiaryModelController.Holder holder, final int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }

    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * onMutation comes before the assignment so a late change is refused before any field is
   * touched.
   */
  @Override
  public BeneficiaryModelController_ onBind(
      OnModelBoundListener<BeneficiaryModelController_, BeneficiaryModelController.Holder> onModelBoundListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener_epoxyGeneratedModel;
    return this;
  }

  /**
   * super.unbind runs first, so the listener sees the holder after the base class has released it.
   */
  @Override
  public void unbind(BeneficiaryModelController.Holder holder) {
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public BeneficiaryModelController_ onUnbind(
      OnModelUnboundListener<BeneficiaryModelController_, BeneficiaryModelController.Holder> onModelUnboundListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener_epoxyGeneratedModel;
    return this;
  }

  /**
   * The listener is told first and the superclass after, the reverse of the unbind order.
   */
  @Override
  public void onVisibilityStateChanged(int visibilityState,
      BeneficiaryModelController.Holder holder) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public BeneficiaryModelController_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<BeneficiaryModelController_, BeneficiaryModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, BeneficiaryModelController.Holder holder) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public BeneficiaryModelController_ onVisibilityChanged(
      OnModelVisibilityChangedListener<BeneficiaryModelController_, BeneficiaryModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener_epoxyGeneratedModel;
    return this;
  }

  /**
   * Goes through the superclass setter; reset clears it the same way with null.
   */
  @Override
  public BeneficiaryModelController_ beneficiary(Beneficiary beneficiary) {
    onMutation();
    super.setBeneficiary(beneficiary);
    return this;
  }

  /**
   * Read-only accessor; unlike the setter it does not call onMutation and is allowed at any time.
   */
  public Beneficiary beneficiary() {
    return super.getBeneficiary();
  }

  /**
   * The id and display overloads only delegate and narrow the return type so chains keep this
   * class's methods.
   */
  @Override
  public BeneficiaryModelController_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public BeneficiaryModelController_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public BeneficiaryModelController_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public BeneficiaryModelController_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public BeneficiaryModelController_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public BeneficiaryModelController_ id(CharSequence key1, long id) {
    super.id(key1, id);
    return this;
  }

  @Override
  public BeneficiaryModelController_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public BeneficiaryModelController_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride
      ) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public BeneficiaryModelController_ show() {
    super.show();
    return this;
  }

  @Override
  public BeneficiaryModelController_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public BeneficiaryModelController_ hide() {
    super.hide();
    return this;
  }

  /**
   * Epoxy asks for a new holder per view it creates; the holder, not the model, keeps the views.
   */
  @Override
  protected BeneficiaryModelController.Holder createNewHolder() {
    return new BeneficiaryModelController.Holder();
  }

  /**
   * Used when layout() has not been called.
   */
  @Override
  protected int getDefaultLayout() {
    return R.layout.fragment_beneficiary_item;
  }

  /**
   * Listeners and the beneficiary are cleared before super.reset, which resets the base model
   * state, so a reused model carries nothing from its previous row.
   */
  @Override
  public BeneficiaryModelController_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setBeneficiary(null);
    super.reset();
    return this;
  }

  /**
   * Listeners compare by presence only: two rows with equal beneficiaries and each a different
   * non-null onBind lambda are equal, so replacing the lambda alone does not make Epoxy rebind the
   * row.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof BeneficiaryModelController_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    BeneficiaryModelController_ that = (BeneficiaryModelController_) o;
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
    if (getBeneficiary() != null ? !getBeneficiary().equals(that.getBeneficiary()) : that.getBeneficiary() != null) {
      return false;
    }
    return true;
  }

  /**
   * Follows equals: each listener adds 1 or 0. With super hash h and everything else unset,
   * setting only the bound listener gives 28629151·h + 923521 instead of 28629151·h, since its 1
   * is multiplied by 31 four more times; the arithmetic wraps on int overflow.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getBeneficiary() != null ? getBeneficiary().hashCode() : 0);
    return result;
  }

  /**
   * Prints the beneficiary first, then the base model's own description.
   */
  @Override
  public String toString() {
    return "BeneficiaryModelController_{"
        + "beneficiary=" + getBeneficiary()
        + "}"
        + super.toString();
  }
}

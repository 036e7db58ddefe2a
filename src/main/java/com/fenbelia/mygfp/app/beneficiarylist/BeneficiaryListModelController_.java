/*
 * Carries one beneficiary and a callback for a picker row, plus optional bind, unbind and
 * visibility listeners, and connects them to Epoxy's life cycle. Every data and listener setter
 * calls onMutation before writing, so a change after the model joins a controller can be rejected.
 * addTo records the state through hashCode and the bind hooks re-check it, which makes equals and
 * hashCode the rule for what counts as a change: the beneficiary by value, listeners and callback
 * by presence. reset empties all of it so the model can be reused.
 */
package com.fenbelia.mygfp.app.beneficiarylist;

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
 * Model for one row of the beneficiary picker (item_simple_list). The callback counts in equals only by whether it is set.
 */
public class BeneficiaryListModelController_ extends BeneficiaryListModelController implements GeneratedModel<BeneficiaryListModelController.Holder>, BeneficiaryListModelControllerBuilder {
  /**
   * Each listener is optional; when null, the event goes only to the superclass.
   */
  private OnModelBoundListener<BeneficiaryListModelController_, BeneficiaryListModelController.Holder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<BeneficiaryListModelController_, BeneficiaryListModelController.Holder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<BeneficiaryListModelController_, BeneficiaryListModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<BeneficiaryListModelController_, BeneficiaryListModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * super.addTo must run first; then, with debug validation enabled, the current hashCode is
   * stored for the checks made at bind time.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  /**
   * If the model's hashCode no longer matches the stored one, Epoxy reports this message for the
   * given position.
   */
  @Override
  public void handlePreBind(final EpoxyViewHolder epoxyHolder,
      final BeneficiaryListModelController.Holder dataBindingHolder, final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * The listener runs before the validation, so any change it makes to this model during the bind
   * is detected.
   */
  @Override
  public void handlePostBind(final BeneficiaryListModelController.Holder holder, final int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }

    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * onMutation is called before assigning, so a rejected change leaves the field as it was.
   */
  @Override
  public BeneficiaryListModelController_ onBind(
      OnModelBoundListener<BeneficiaryListModelController_, BeneficiaryListModelController.Holder> onModelBoundListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener_epoxyGeneratedModel;
    return this;
  }

  /**
   * The superclass unbinds first; the listener then gets the same holder.
   */
  @Override
  public void unbind(BeneficiaryListModelController.Holder holder) {
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public BeneficiaryListModelController_ onUnbind(
      OnModelUnboundListener<BeneficiaryListModelController_, BeneficiaryListModelController.Holder> onModelUnboundListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener_epoxyGeneratedModel;
    return this;
  }

  /**
   * Listener first, superclass second, the opposite of the unbind order.
   */
  @Override
  public void onVisibilityStateChanged(int visibilityState,
      BeneficiaryListModelController.Holder holder) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public BeneficiaryListModelController_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<BeneficiaryListModelController_, BeneficiaryListModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, BeneficiaryListModelController.Holder holder) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public BeneficiaryListModelController_ onVisibilityChanged(
      OnModelVisibilityChangedListener<BeneficiaryListModelController_, BeneficiaryListModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener_epoxyGeneratedModel;
    return this;
  }

  /**
   * Writes the superclass field directly rather than through a setter, and reset clears it the
   * same way.
   */
  @Override
  public BeneficiaryListModelController_ beneficiary(Beneficiary beneficiary) {
    onMutation();
    super.beneficiary = beneficiary;
    return this;
  }

  /**
   * Reading needs no onMutation and is allowed after the model is added.
   */
  public Beneficiary beneficiary() {
    return beneficiary;
  }

  /**
   * Stored through the superclass setter; a second call replaces the first callback.
   */
  @Override
  public BeneficiaryListModelController_ callback(BeneficiaryListCallback callback) {
    onMutation();
    super.setCallback(callback);
    return this;
  }

  public BeneficiaryListCallback callback() {
    return super.getCallback();
  }

  /**
   * The id and display overloads delegate and return this class so chained calls keep the
   * beneficiary and callback setters.
   */
  @Override
  public BeneficiaryListModelController_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public BeneficiaryListModelController_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public BeneficiaryListModelController_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public BeneficiaryListModelController_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public BeneficiaryListModelController_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public BeneficiaryListModelController_ id(CharSequence key1, long id) {
    super.id(key1, id);
    return this;
  }

  @Override
  public BeneficiaryListModelController_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public BeneficiaryListModelController_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride
      ) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public BeneficiaryListModelController_ show() {
    super.show();
    return this;
  }

  @Override
  public BeneficiaryListModelController_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public BeneficiaryListModelController_ hide() {
    super.hide();
    return this;
  }

  /**
   * A new holder is created for each view Epoxy inflates for this model.
   */
  @Override
  protected BeneficiaryListModelController.Holder createNewHolder() {
    return new BeneficiaryListModelController.Holder();
  }

  /**
   * Default layout, used unless layout() was called.
   */
  @Override
  protected int getDefaultLayout() {
    return R.layout.item_simple_list;
  }

  /**
   * Clears listeners, beneficiary and callback before super.reset resets the base model, so a
   * recycled model starts empty.
   */
  @Override
  public BeneficiaryListModelController_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.beneficiary = null;
    super.setCallback(null);
    super.reset();
    return this;
  }

  /**
   * The beneficiary is compared with its own equals; a null beneficiary equals only another null
   * one.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof BeneficiaryListModelController_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    BeneficiaryListModelController_ that = (BeneficiaryListModelController_) o;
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
    if (beneficiary != null ? !beneficiary.equals(that.beneficiary) : that.beneficiary != null) {
      return false;
    }
    if ((getCallback() == null) != (that.getCallback() == null)) {
      return false;
    }
    return true;
  }

  /**
   * Mirrors equals so debug validation notices the same changes: with every other field unset,
   * setting only the callback adds exactly 1 to the hash, while swapping one callback for another
   * adds nothing.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (beneficiary != null ? beneficiary.hashCode() : 0);
    result = 31 * result + (getCallback() != null ? 1 : 0);
    return result;
  }

  /**
   * Prints both fields before the base model's description; the callback appears through its own
   * toString.
   */
  @Override
  public String toString() {
    return "BeneficiaryListModelController_{"
        + "beneficiary=" + beneficiary
        + ", callback=" + getCallback()
        + "}"
        + super.toString();
  }
}

/*
 * Sets up one row of the refund list for an Epoxy controller and checks that the row is not
 * changed once added. Chained setters call onMutation and then store values either in the parent's
 * properties or in four listener fields. addTo records the model's state, and the pre-bind and
 * post-bind hooks compare the current state against that record. The stored listeners run around
 * the parent's bind, unbind and visibility callbacks, and reset returns every value to its
 * default. equals and hashCode compare data values fully, but compare listeners and the callback
 * only by whether they are set.
 */
package com.fenbelia.mygfp.app.refund.list;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.data.model.refund.RefundDetail;

/**
 * Generated Epoxy model for {@link com.fenbelia.mygfp.app.refund.list.RefundModelController}.
 */
public class RefundModelController_ extends com.fenbelia.mygfp.app.refund.list.RefundModelController implements GeneratedModel<com.fenbelia.mygfp.app.refund.list.RefundModelController.Holder>, RefundModelControllerBuilder {
  /**
   * The four listener fields are null until set, and each hook checks for null before calling its
   * listener.
   */
  private OnModelBoundListener<RefundModelController_, com.fenbelia.mygfp.app.refund.list.RefundModelController.Holder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<RefundModelController_, com.fenbelia.mygfp.app.refund.list.RefundModelController.Holder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<RefundModelController_, com.fenbelia.mygfp.app.refund.list.RefundModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<RefundModelController_, com.fenbelia.mygfp.app.refund.list.RefundModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    // super.addTo puts the model into the controller, and the state must be recorded after that,
    // so later validation can tell whether the model was changed since.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final com.fenbelia.mygfp.app.refund.list.RefundModelController.Holder dataBindingHolder, final int position) {
    // Runs before binding, so a change made after addTo but before bind is reported here.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final com.fenbelia.mygfp.app.refund.list.RefundModelController.Holder object,
      final int position) {
    // The bound listener receives this model, the holder and the adapter position.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    // The check comes after the bound listener, so a listener that changes the model is also
    // caught.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public RefundModelController_ onBind(
      OnModelBoundListener<RefundModelController_, com.fenbelia.mygfp.app.refund.list.RefundModelController.Holder> listener) {
    // onMutation comes first so Epoxy can flag a listener being set on a model that is already
    // added to a controller.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(com.fenbelia.mygfp.app.refund.list.RefundModelController.Holder object) {
    // The parent unbinds first, so the unbound listener runs only after the parent's unbind has
    // finished.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public RefundModelController_ onUnbind(
      OnModelUnboundListener<RefundModelController_, com.fenbelia.mygfp.app.refund.list.RefundModelController.Holder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      com.fenbelia.mygfp.app.refund.list.RefundModelController.Holder object) {
    // The listener is told before the parent's handler, and it takes the state after the holder,
    // the reverse of this method's argument order.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public RefundModelController_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<RefundModelController_, com.fenbelia.mygfp.app.refund.list.RefundModelController.Holder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth,
      com.fenbelia.mygfp.app.refund.list.RefundModelController.Holder object) {
    // Same order as the state hook: the listener runs before the parent's handler and gets the
    // percentages and pixel sizes unchanged.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public RefundModelController_ onVisibilityChanged(
      OnModelVisibilityChangedListener<RefundModelController_, com.fenbelia.mygfp.app.refund.list.RefundModelController.Holder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public RefundModelController_ refund(RefundDetail refund) {
    // Like every data setter here, it calls onMutation before writing to the parent's property.
    onMutation();
    super.setRefund(refund);
    return this;
  }

  /**
   * This no-argument overload only reads the value, so unlike the setter it does not mark the
   * model as changed.
   */
  public RefundDetail refund() {
    return super.getRefund();
  }

  @Override
  public RefundModelController_ showArrow(boolean showArrow) {
    onMutation();
    super.setShowArrow(showArrow);
    return this;
  }

  public boolean showArrow() {
    return super.getShowArrow();
  }

  @Override
  public RefundModelController_ refundCallback(RefundCallback refundCallback) {
    onMutation();
    super.setRefundCallback(refundCallback);
    return this;
  }

  public RefundCallback refundCallback() {
    return super.getRefundCallback();
  }

  @Override
  public RefundModelController_ colorLabel(Integer colorLabel) {
    onMutation();
    super.setColorLabel(colorLabel);
    return this;
  }

  public Integer colorLabel() {
    return super.getColorLabel();
  }

  /**
   * The id, layout, span and visibility overrides add no onMutation of their own; they only narrow
   * the return type so chained calls keep this class.
   */
  @Override
  public RefundModelController_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public RefundModelController_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public RefundModelController_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public RefundModelController_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public RefundModelController_ id(CharSequence key, CharSequence... others) {
    super.id(key, others);
    return this;
  }

  @Override
  public RefundModelController_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public RefundModelController_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public RefundModelController_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public RefundModelController_ show() {
    super.show();
    return this;
  }

  @Override
  public RefundModelController_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public RefundModelController_ hide() {
    super.hide();
    return this;
  }

  /**
   * Supplies a fresh Holder each time Epoxy needs one for a new view.
   */
  @Override
  protected com.fenbelia.mygfp.app.refund.list.RefundModelController.Holder createNewHolder() {
    return new com.fenbelia.mygfp.app.refund.list.RefundModelController.Holder();
  }

  @Override
  public RefundModelController_ reset() {
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setRefund(null);
    super.setShowArrow(false);
    super.setRefundCallback(null);
    super.setColorLabel(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof RefundModelController_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    RefundModelController_ that = (RefundModelController_) o;
    // Listeners are compared only by whether they are set, so replacing one listener with another
    // does not make two models unequal, and Epoxy's diff does not see that change.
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
    // Refund and label colour use their own equals, and two nulls count as equal.
    if (getRefund() != null ? !getRefund().equals(that.getRefund()) : that.getRefund() != null) {
      return false;
    }
    if (getShowArrow() != that.getShowArrow()) {
      return false;
    }
    // The callback, like the listeners, counts only as set or unset.
    if ((getRefundCallback() == null) != (that.getRefundCallback() == null)) {
      return false;
    }
    if (getColorLabel() != null ? !getColorLabel().equals(that.getColorLabel()) : that.getColorLabel() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mirrors equals: set-or-unset fields add 1 or 0, and the other fields add their hashCode. For
    // example, with parent hash h, no listeners, a null refund, showArrow true, a callback set and
    // a null colour, the steps give h·31^6+1, then h·31^7+32, then h·31^8+992, with int overflow
    // wrapping.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getRefund() != null ? getRefund().hashCode() : 0);
    result = 31 * result + (getShowArrow() ? 1 : 0);
    result = 31 * result + (getRefundCallback() != null ? 1 : 0);
    result = 31 * result + (getColorLabel() != null ? getColorLabel().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Listeners are left out of the text, and the parent's toString is appended after the closing
    // brace.
    return "RefundModelController_{"
        + "refund=" + getRefund()
        + ", showArrow=" + getShowArrow()
        + ", refundCallback=" + getRefundCallback()
        + ", colorLabel=" + getColorLabel()
        + "}" + super.toString();
  }

  @Override
  protected int getDefaultLayout() {
    // This layout is used when layout() was never called on the model.
    return R.layout.item_refund_list;
  }
}

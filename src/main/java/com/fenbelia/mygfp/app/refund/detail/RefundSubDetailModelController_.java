/*
 * Configures and binds one refund sub-detail row for an Epoxy controller, holding the
 * RefundSubDetail to show and up to four optional listeners next to the fields of
 * RefundSubDetailModelController. Setters call onMutation first, so a change made after addTo has
 * recorded the model's state is reported by Epoxy's debug validation. handlePreBind and
 * handlePostBind check that the state still matches around each bind. equals and hashCode compare
 * subDetail by value but compare listeners only by whether they are set, and the diff between two
 * builds of the list goes by that. reset returns the model to its empty state.
 */
package com.fenbelia.mygfp.app.refund.detail;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.data.model.refund.RefundSubDetail;

/**
 * Model for one act of a refund (model_refund_detail). Data may change only until it is added to a controller.
 */
public class RefundSubDetailModelController_ extends RefundSubDetailModelController implements GeneratedModel<RefundSubDetailModelController.Holder>, RefundSubDetailModelControllerBuilder {
  /**
   * Called from handlePostBind after the holder is bound; null means no callback.
   */
  private OnModelBoundListener<RefundSubDetailModelController_, RefundSubDetailModelController.Holder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<RefundSubDetailModelController_, RefundSubDetailModelController.Holder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<RefundSubDetailModelController_, RefundSubDetailModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<RefundSubDetailModelController_, RefundSubDetailModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Records the model's hash after adding, so handlePreBind and handlePostBind can tell whether
    // anything has changed since. A setter called after this point fails in onMutation instead.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder epoxyHolder,
      final RefundSubDetailModelController.Holder dataBindingHolder, final int position) {
    // Runs before binding. If subDetail, or whether a listener is set, changed after addTo, the
    // stored hash no longer matches and Epoxy reports this message.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final RefundSubDetailModelController.Holder holder, final int position) {
    // The listener sees the holder already bound by the superclass. A listener that changes the
    // model makes the check that follows fail.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }

    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public RefundSubDetailModelController_ onBind(
      OnModelBoundListener<RefundSubDetailModelController_, RefundSubDetailModelController.Holder> onModelBoundListener_epoxyGeneratedModel) {
    // onMutation comes before the assignment, so a model already added to a controller is refused
    // before its state changes.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public void unbind(RefundSubDetailModelController.Holder holder) {
    // The superclass unbinds first and the listener runs after it, which is the reverse of the
    // order in the visibility callbacks.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public RefundSubDetailModelController_ onUnbind(
      OnModelUnboundListener<RefundSubDetailModelController_, RefundSubDetailModelController.Holder> onModelUnboundListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      RefundSubDetailModelController.Holder holder) {
    // The listener runs before the superclass's handling, and onVisibilityChanged keeps the same
    // order.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public RefundSubDetailModelController_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<RefundSubDetailModelController_, RefundSubDetailModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, RefundSubDetailModelController.Holder holder) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public RefundSubDetailModelController_ onVisibilityChanged(
      OnModelVisibilityChangedListener<RefundSubDetailModelController_, RefundSubDetailModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public RefundSubDetailModelController_ subDetail(RefundSubDetail subDetail) {
    onMutation();
    // Writes the superclass field directly; the row's content, equality and hash all follow this
    // value.
    super.subDetail = subDetail;
    return this;
  }

  /**
   * This getter skips onMutation, so it can be read at any time, even after the model is added.
   */
  public RefundSubDetail subDetail() {
    return subDetail;
  }

  @Override
  public RefundSubDetailModelController_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public RefundSubDetailModelController_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public RefundSubDetailModelController_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public RefundSubDetailModelController_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public RefundSubDetailModelController_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public RefundSubDetailModelController_ id(CharSequence key1, long id) {
    super.id(key1, id);
    return this;
  }

  @Override
  public RefundSubDetailModelController_ layout(int layoutRes) {
    // Replaces the layout that getDefaultLayout returns; if this is never called, the row uses
    // model_refund_detail.
    super.layout(layoutRes);
    return this;
  }

  @Override
  public RefundSubDetailModelController_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride
      ) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public RefundSubDetailModelController_ show() {
    // The visibility setters only forward to EpoxyModel and return this, so they chain like the
    // builder methods.
    super.show();
    return this;
  }

  @Override
  public RefundSubDetailModelController_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public RefundSubDetailModelController_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected RefundSubDetailModelController.Holder createNewHolder() {
    // Each new view gets its own Holder instance from here.
    return new RefundSubDetailModelController.Holder();
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.model_refund_detail;
  }

  @Override
  public RefundSubDetailModelController_ reset() {
    // Clears all five fields this class adds before the superclass resets its own state.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.subDetail = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof RefundSubDetailModelController_)) {
      return false;
    }
    // super.equals compares the state EpoxyModel keeps, such as id and layout, before this class's
    // fields are checked.
    if (!super.equals(o)) {
      return false;
    }
    RefundSubDetailModelController_ that = (RefundSubDetailModelController_) o;
    // Listeners count only by presence. Two models with different lambdas but the same subDetail
    // are equal, so replacing a listener alone does not make the diff rebind the row.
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
    // Two null subDetails are equal; otherwise RefundSubDetail.equals decides.
    if (subDetail != null ? !subDetail.equals(that.subDetail) : that.subDetail != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mirrors equals. Each listener adds 1 if set and 0 if not, so a model with only onBind set
    // hashes differently from one with none set, and subDetail adds its own hash or 0.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (subDetail != null ? subDetail.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists subDetail only, followed by the superclass's description; listeners are left out.
    return "RefundSubDetailModelController_{"
        + "subDetail=" + subDetail
        + "}"
        + super.toString();
  }
}

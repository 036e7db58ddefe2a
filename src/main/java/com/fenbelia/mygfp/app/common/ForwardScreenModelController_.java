/*
 * An Epoxy list-item model that carries an ItemForwardScreen and a ForwardScreenCallback, with
 * optional bind, unbind and visibility listeners and chainable setters that return the concrete
 * type. A controller registers it through addTo. The list then creates a Holder with
 * createNewHolder and wraps each bind in handlePreBind and handlePostBind, which check that the
 * model has not changed since it was added. Its state is the base class fields plus the four
 * listener fields here, and equals and hashCode cover both, so any setter call is visible to the
 * list diff and to those checks.
 */
package com.fenbelia.mygfp.app.common;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.R;

/**
 * Holder is the view holder passed to every bind, unbind and visibility method here, and the class
 * serves as its own builder.
 */
public class ForwardScreenModelController_ extends ForwardScreenModelController implements GeneratedModel<ForwardScreenModelController.Holder>, ForwardScreenModelControllerBuilder {
  /**
   * Optional: when it is null, handlePostBind skips the callback. In equals and hashCode only
   * whether it is set matters, not which listener it is.
   */
  private OnModelBoundListener<ForwardScreenModelController_, ForwardScreenModelController.Holder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<ForwardScreenModelController_, ForwardScreenModelController.Holder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<ForwardScreenModelController_, ForwardScreenModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<ForwardScreenModelController_, ForwardScreenModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    // The base registration runs first, and debug validation then records the model's state at the
    // moment it is added, which the bind-time checks compare against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder epoxyHolder,
      final ForwardScreenModelController.Holder dataBindingHolder, final int position) {
    // Fails if any setter changed the model after addTo, because the list diff already used the
    // older state.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final ForwardScreenModelController.Holder holder, final int position) {
    // The bound listener runs after the base bind has filled the holder, so it sees the finished
    // view.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }

    // The check runs again here to catch a listener or bind that called a setter while binding.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public ForwardScreenModelController_ onBind(
      OnModelBoundListener<ForwardScreenModelController_, ForwardScreenModelController.Holder> onModelBoundListener_epoxyGeneratedModel) {
    // onMutation runs before the field is stored, so the base class can reject or track a change
    // to a model that is already added, the same as for the data setters.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public void unbind(ForwardScreenModelController.Holder holder) {
    // The base unbind runs before the optional listener, matching bind, where the listener also
    // runs last.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public ForwardScreenModelController_ onUnbind(
      OnModelUnboundListener<ForwardScreenModelController_, ForwardScreenModelController.Holder> onModelUnboundListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      ForwardScreenModelController.Holder holder) {
    // The listener runs before the base handler here, the opposite of unbind, so it sees the new
    // state first.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public ForwardScreenModelController_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ForwardScreenModelController_, ForwardScreenModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, ForwardScreenModelController.Holder holder) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public ForwardScreenModelController_ onVisibilityChanged(
      OnModelVisibilityChangedListener<ForwardScreenModelController_, ForwardScreenModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener_epoxyGeneratedModel;
    return this;
  }

  /**
   * Chainable form of setScreen. A different screen changes equals and hashCode, so the list
   * treats the item as changed and binds it again.
   */
  @Override
  public ForwardScreenModelController_ screen(ItemForwardScreen screen) {
    onMutation();
    super.setScreen(screen);
    return this;
  }

  public ItemForwardScreen screen() {
    return super.getScreen();
  }

  @Override
  public ForwardScreenModelController_ callback(ForwardScreenCallback callback) {
    onMutation();
    super.setCallback(callback);
    return this;
  }

  public ForwardScreenCallback callback() {
    return super.getCallback();
  }

  /**
   * The id overloads only forward to the base and return this; they do not call onMutation here,
   * so any check is left to the base id methods.
   */
  @Override
  public ForwardScreenModelController_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ForwardScreenModelController_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public ForwardScreenModelController_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ForwardScreenModelController_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ForwardScreenModelController_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public ForwardScreenModelController_ id(CharSequence key1, long id) {
    super.id(key1, id);
    return this;
  }

  /**
   * Overrides the layout that getDefaultLayout would otherwise supply.
   */
  @Override
  public ForwardScreenModelController_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ForwardScreenModelController_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public ForwardScreenModelController_ show() {
    super.show();
    return this;
  }

  @Override
  public ForwardScreenModelController_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ForwardScreenModelController_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected ForwardScreenModelController.Holder createNewHolder() {
    return new ForwardScreenModelController.Holder();
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.item_deposit_screen;
  }

  @Override
  public ForwardScreenModelController_ reset() {
    // Listeners and both data fields are set to null before the base reset runs, so afterwards
    // every field this class adds is empty.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setScreen(null);
    super.setCallback(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof ForwardScreenModelController_)) {
      return false;
    }
    // Base state is compared first, and this class's fields only after it matches.
    if (!super.equals(o)) {
      return false;
    }
    ForwardScreenModelController_ that = (ForwardScreenModelController_) o;
    // Listeners compare only by presence, so two different non-null listeners are equal and
    // swapping one for another does not mark the item as changed.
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
    // Two nulls are equal and one null is not; otherwise ItemForwardScreen.equals decides.
    if (getScreen() != null ? !getScreen().equals(that.getScreen()) : that.getScreen() != null) {
      return false;
    }
    if (getCallback() != null ? !getCallback().equals(that.getCallback()) : that.getCallback() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each listener adds 1 if set and 0 if not, mirroring equals. For example, with a base hash of
    // 7 and only the bound listener set, this step gives 31*7+1 = 218, and the next three steps
    // give 6758, 209498 and 6494438.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    // Null data contributes 0, matching the null handling in equals.
    result = 31 * result + (getScreen() != null ? getScreen().hashCode() : 0);
    result = 31 * result + (getCallback() != null ? getCallback().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Shows screen and callback, then appends the base string; listeners are left out.
    return "ForwardScreenModelController_{"
        + "screen=" + getScreen()
        + ", callback=" + getCallback()
        + "}"
        + super.toString();
  }
}

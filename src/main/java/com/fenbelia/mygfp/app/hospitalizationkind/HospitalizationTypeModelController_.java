/*
 * Wraps HospitalizationTypeModelController as a chainable Epoxy list item. Each setter reports the
 * change through onMutation and returns this, so a controller can configure a row in one
 * expression. Four optional lifecycle listeners sit beside the inherited type and callback, and
 * they are invoked around the superclass's bind, unbind and visibility hooks. The call order is
 * addTo, then handlePreBind, the bind, and handlePostBind. The hash recorded at addTo is checked
 * before and after binding, so the model must not change once it has been handed to a controller.
 */
package com.fenbelia.mygfp.app.hospitalizationkind;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationType;

public class HospitalizationTypeModelController_ extends HospitalizationTypeModelController
    implements GeneratedModel<HospitalizationTypeModelController.Holder>, HospitalizationTypeModelControllerBuilder {
  /**
   * Each listener field stays null until its setter runs. A null field makes the matching hook
   * skip the call, and reset sets all four back to null.
   */
  private OnModelBoundListener<HospitalizationTypeModelController_, HospitalizationTypeModelController.Holder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<HospitalizationTypeModelController_, HospitalizationTypeModelController.Holder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<HospitalizationTypeModelController_, HospitalizationTypeModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<HospitalizationTypeModelController_, HospitalizationTypeModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  public HospitalizationTypeModelController_() {
    super();
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after the superclass has added the model, so Epoxy can record the model's current
    // hashCode for the checks made in handlePreBind and handlePostBind.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder viewHolder_epoxyGeneratedModel,
      final HospitalizationTypeModelController.Holder holder, final int position) {
    // Fails if the hashCode differs from the one recorded in addTo. For example, calling type(...)
    // after addTo changes the hash, because type feeds hashCode by value.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final HospitalizationTypeModelController.Holder holder,
      final int position) {
    // The listener runs first and the state check follows, so an edit made by the listener itself
    // during binding is also caught.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public HospitalizationTypeModelController_ onBind(
      OnModelBoundListener<HospitalizationTypeModelController_, HospitalizationTypeModelController.Holder> listener) {
    // onMutation is called before the field is written, so Epoxy can flag a change made to a model
    // that has already been added.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(HospitalizationTypeModelController.Holder holder) {
    // The superclass unbinds first, so the listener sees the holder after the base cleanup.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public HospitalizationTypeModelController_ onUnbind(
      OnModelUnboundListener<HospitalizationTypeModelController_, HospitalizationTypeModelController.Holder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      HospitalizationTypeModelController.Holder holder) {
    // The listener is notified before the superclass handles the same visibility state.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public HospitalizationTypeModelController_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<HospitalizationTypeModelController_, HospitalizationTypeModelController.Holder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, HospitalizationTypeModelController.Holder holder) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public HospitalizationTypeModelController_ onVisibilityChanged(
      OnModelVisibilityChangedListener<HospitalizationTypeModelController_, HospitalizationTypeModelController.Holder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public HospitalizationTypeModelController_ type(HospitalizationType type) {
    onMutation();
    // Writes the inherited field directly rather than through a setter. Passing null is allowed
    // and equals treats two null types as matching.
    this.type = type;
    return this;
  }

  public HospitalizationType type() {
    return type;
  }

  @Override
  public HospitalizationTypeModelController_ callback(HospitalizationTypeCallback callback) {
    onMutation();
    // The callback is kept by the superclass. This class only reads it back through getCallback.
    super.setCallback(callback);
    return this;
  }

  public HospitalizationTypeCallback callback() {
    return super.getCallback();
  }

  @Override
  public HospitalizationTypeModelController_ id(long id) {
    // Each id, layout, span and visibility override only delegates and narrows the return type so
    // chained calls keep this class's setters.
    super.id(id);
    return this;
  }

  @Override
  public HospitalizationTypeModelController_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public HospitalizationTypeModelController_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public HospitalizationTypeModelController_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public HospitalizationTypeModelController_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public HospitalizationTypeModelController_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public HospitalizationTypeModelController_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public HospitalizationTypeModelController_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public HospitalizationTypeModelController_ show() {
    super.show();
    return this;
  }

  @Override
  public HospitalizationTypeModelController_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public HospitalizationTypeModelController_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected HospitalizationTypeModelController.Holder createNewHolder() {
    // A new Holder is created for each view Epoxy binds. No holder is shared between rows.
    return new HospitalizationTypeModelController.Holder();
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.item_simple_list;
  }

  @Override
  public HospitalizationTypeModelController_ reset() {
    // Returns the model to its just-constructed state: listeners, type and callback are cleared
    // before the superclass resets its own fields.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    type = null;
    super.setCallback(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof HospitalizationTypeModelController_)) return false;
    if (!super.equals(o)) return false;
    HospitalizationTypeModelController_ that = (HospitalizationTypeModelController_) o;
    // Listeners are compared by presence only. Two models holding different non-null bound
    // listeners still count as equal here.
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
    if (type != null ? !type.equals(that.type) : that.type != null) {
      return false;
    }
    // The callback is also compared only by whether it is set, so swapping one callback for
    // another leaves the models equal.
    return (getCallback() == null) == (that.getCallback() == null);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each listener adds 1 or 0. With superclass hash h and only the bound listener set, the four
    // steps give 31h+1, then 961h+31, then 29791h+961, then 923521h+29791.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (type != null ? type.hashCode() : 0);
    // Matches equals: the callback contributes only whether it is null, never its own hash.
    result = 31 * result + (getCallback() != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Prints type and callback first, then appends the superclass's description.
    return "HospitalizationTypeModelController_{"
        + "type=" + type
        + ", callback=" + getCallback()
        + "}"
        + super.toString();
  }
}

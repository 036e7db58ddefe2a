/*
 * Concrete Epoxy model for one pro-finder list item, built on ProFinderListModelController and
 * implementing the builder interface. Every setter except the id, layout, span and show setters
 * calls onMutation first, so Epoxy can refuse changes to a model that was already added to a
 * controller. addTo records the model's state, and handlePreBind and handlePostBind check that
 * this state is still the same at bind time. Bind, unbind and visibility events are passed to the
 * optional listeners kept here. equals and hashCode compare the professional by value, but compare
 * listeners and the callback only by whether they are set, and this decides when Epoxy rebinds an
 * item.
 */
package com.fenbelia.mygfp.app.profinder.list;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.data.model.profinder.Professional;

/**
 * Written by hand in the form Epoxy's processor generates (the processor does not run in this
 * build). Use {@link ProFinderListModelController} instead to create a ProFinderListModelController_ model.
 */
public class ProFinderListModelController_ extends ProFinderListModelController implements GeneratedModel<ProFinderListModelController.Holder>,
        ProFinderListModelControllerBuilder {
  /**
   * Null means no listener. onBind sets it, reset clears it, and equals looks only at whether it
   * is null.
   */
  private OnModelBoundListener<ProFinderListModelController_, ProFinderListModelController.Holder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<ProFinderListModelController_, ProFinderListModelController.Holder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<ProFinderListModelController_, ProFinderListModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<ProFinderListModelController_, ProFinderListModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public ProFinderListModelController_ professional(Professional professional) {
    // onMutation runs before the field changes, so a model that was already added is refused
    // before its state is changed.
    onMutation();
    this.professional = professional;
    return this;
  }

  public com.fenbelia.mygfp.data.model.profinder.Professional professional() {
    return professional;
  }

  @Override
  public ProFinderListModelController_ callback(ProFinderListCallback callback) {
    onMutation();
    // The callback is stored through the superclass setter rather than in a field of this class.
    // equals, hashCode and toString read it back with getCallback.
    super.setCallback(callback);
    return this;
  }

  public com.fenbelia.mygfp.app.profinder.list.ProFinderListCallback callback() {
    return super.getCallback();
  }

  @Override
  protected com.fenbelia.mygfp.app.profinder.list.ProFinderListModelController.Holder createNewHolder() {
    return new ProFinderListModelController.Holder();
  }

  @Override
  protected int getDefaultLayout() {
    // This layout is used unless layout(int) sets another one.
    return R.layout.item_pro_finder_list;
  }

  @Override
  public void addTo(
      EpoxyController controller) {
    // After the superclass adds the model, addWithDebugValidation records its state. The later
    // bind-time checks compare against this recorded state.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final com.fenbelia.mygfp.app.profinder.list.ProFinderListModelController.Holder object,
      final int position) {
    // Fails if a setter changed the model after addTo but before the bind, because the view would
    // then show state the controller never diffed.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final com.fenbelia.mygfp.app.profinder.list.ProFinderListModelController.Holder object,
      int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // The listener runs before the check below, so if the listener changes the model, the check
      // catches it.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public ProFinderListModelController_ onBind(
      OnModelBoundListener<ProFinderListModelController_, ProFinderListModelController.Holder> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(
      com.fenbelia.mygfp.app.profinder.list.ProFinderListModelController.Holder object) {
    // The superclass unbinds first and the listener runs afterwards. Visibility events use the
    // opposite order, with the listener before the superclass.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public ProFinderListModelController_ onUnbind(
      OnModelUnboundListener<ProFinderListModelController_, ProFinderListModelController.Holder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      com.fenbelia.mygfp.app.profinder.list.ProFinderListModelController.Holder object) {
    OnModelVisibilityStateChangedListener<ProFinderListModelController_, ProFinderListModelController.Holder> listener_epoxyGeneratedModel;
    // The field is read once into a local, and that local is both tested for null and called.
    if ((listener_epoxyGeneratedModel = onModelVisibilityStateChangedListener_epoxyGeneratedModel) != null) {
      listener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    // The superclass handler runs only after the listener has seen the event.
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public ProFinderListModelController_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ProFinderListModelController_, ProFinderListModelController.Holder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth,
      com.fenbelia.mygfp.app.profinder.list.ProFinderListModelController.Holder object) {
    OnModelVisibilityChangedListener<ProFinderListModelController_, ProFinderListModelController.Holder> listener_epoxyGeneratedModel;
    if ((listener_epoxyGeneratedModel = onModelVisibilityChangedListener_epoxyGeneratedModel) != null) {
      listener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public ProFinderListModelController_ onVisibilityChanged(
      OnModelVisibilityChangedListener<ProFinderListModelController_, ProFinderListModelController.Holder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public ProFinderListModelController_ id(long id) {
    // The id setters delegate to EpoxyModel and return this typed as
    // ProFinderListModelController_, so a chain can still reach the setters declared in this
    // class.
    super.id(id);
    return this;
  }

  @Override
  public ProFinderListModelController_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public ProFinderListModelController_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ProFinderListModelController_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ProFinderListModelController_ id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public ProFinderListModelController_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public ProFinderListModelController_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ProFinderListModelController_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public ProFinderListModelController_ show() {
    // show, show(boolean) and hide only change visibility in the superclass. Here they just keep
    // the return type of the chain.
    super.show();
    return this;
  }

  @Override
  public ProFinderListModelController_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ProFinderListModelController_ hide() {
    super.hide();
    return this;
  }

  @Override
  public ProFinderListModelController_ reset() {
    // Every listener, professional and callback is cleared before the superclass reset, leaving the
    // model as if newly created.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    professional = null;
    // The callback lives in the superclass, so it is cleared through its setter rather than by
    // assigning a field.
    super.setCallback(null);
    // The superclass reset runs last, after this class's own state has been cleared.
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ProFinderListModelController_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    ProFinderListModelController_ that = (ProFinderListModelController_) o;

    // Listeners are compared only by whether they are set. A model with one bound listener equals
    // a model with a different non-null one, so swapping listeners does not cause a rebind.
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
    // professional uses null-safe equals: two null professionals are equal, and null never equals a
    // non-null professional.
    if (professional != null ? !professional.equals(that.professional) : that.professional != null) {
      return false;
    }
    // Two models holding different non-null callbacks still compare equal, following the same
    // presence-only rule as the listeners.
    if ((getCallback() == null) != (that.getCallback() == null)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 31 and adds the next part. Listeners and the callback add 1 if set
    // and 0 if not, and the professional adds its own hash. This uses exactly the parts equals
    // compares, so equal models hash the same. For example, two models that differ only in which
    // non-null callback they hold both add 1 at the last step and end with the same hash.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (professional != null ? professional.hashCode() : 0);
    result = 31 * result + (getCallback() != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Listeners are left out of the printed state; only professional and callback are shown.
    return "ProFinderListModelController_{"
        + "professional=" + professional
        + ", callback=" + getCallback()
        + "}"
        + super.toString();
  }
}

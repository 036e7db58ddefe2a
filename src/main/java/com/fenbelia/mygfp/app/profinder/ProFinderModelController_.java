/*
 * Models one row of the pro finder list for Epoxy, holding a ProFinder value object, a callback
 * and up to four event listeners. Setters call onMutation before changing a field, addTo adds the
 * model to a controller and records its state, and handlePreBind and handlePostBind then check
 * that nothing changed since. equals and hashCode compare vo by value but the callback and
 * listeners only by whether they are set, which decides what Epoxy treats as an updated row. reset
 * clears all of it so the object can be used again.
 */
package com.fenbelia.mygfp.app.profinder;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.app.profinder.vo.ProFinder;

/**
 * Written by hand in the form Epoxy's processor generates (the processor does not run in this
 * build). Use {@link ProFinderModelController} instead to create a ProFinderModelController_ model.
 */
public class ProFinderModelController_ extends ProFinderModelController implements GeneratedModel<ProFinderModelController.Holder>,
        ProFinderModelControllerBuilder {
  /**
   * Called after each bind from handlePostBind; equals looks only at whether it is null.
   */
  private OnModelBoundListener<ProFinderModelController_, ProFinderModelController.Holder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Called from unbind after the base class's unbind.
   */
  private OnModelUnboundListener<ProFinderModelController_, ProFinderModelController.Holder> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * Called with each new visibility state, ahead of the base class.
   */
  private OnModelVisibilityStateChangedListener<ProFinderModelController_, ProFinderModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  /**
   * Called with the visible fractions and pixel sizes, ahead of the base class.
   */
  private OnModelVisibilityChangedListener<ProFinderModelController_, ProFinderModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public ProFinderModelController_ vo(ProFinder vo) {
    // Called before the assignment, while the model still holds its old state; vo is a field of
    // ProFinderModelController.
    onMutation();
    this.vo = vo;
    return this;
  }

  /**
   * Returns the stored vo, or null before it is set or after reset.
   */
  public com.fenbelia.mygfp.app.profinder.vo.ProFinder vo() {
    return vo;
  }

  @Override
  public ProFinderModelController_ callback(ProFinderCallback callback) {
    // The callback is stored by the superclass through setCallback rather than in a field here.
    onMutation();
    super.setCallback(callback);
    return this;
  }

  public com.fenbelia.mygfp.app.profinder.ProFinderCallback callback() {
    return super.getCallback();
  }

  @Override
  protected com.fenbelia.mygfp.app.profinder.ProFinderModelController.Holder createNewHolder() {
    // Epoxy asks for a new Holder for each view it creates for this model.
    return new ProFinderModelController.Holder();
  }

  @Override
  protected int getDefaultLayout() {
    // Used when layout(int) has not been called.
    return R.layout.item_pro_finder;
  }

  @Override
  public void addTo(
      EpoxyController controller) {
    super.addTo(controller);
    // Runs after super.addTo so the state it records is the one the bind hooks check.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final com.fenbelia.mygfp.app.profinder.ProFinderModelController.Holder object,
      final int position) {
    // A change made between addTo and bind shows up here as a hashCode mismatch.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final com.fenbelia.mygfp.app.profinder.ProFinderModelController.Holder object,
      int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // The listener runs before the final check, so a listener that edits the model is caught
      // too.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public ProFinderModelController_ onBind(
      OnModelBoundListener<ProFinderModelController_, ProFinderModelController.Holder> listener) {
    // Replacing one listener with another non-null one does not change equals or hashCode; only
    // adding or removing one does.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(
      com.fenbelia.mygfp.app.profinder.ProFinderModelController.Holder object) {
    // The base class unbinds before the listener is called.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public ProFinderModelController_ onUnbind(
      OnModelUnboundListener<ProFinderModelController_, ProFinderModelController.Holder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      com.fenbelia.mygfp.app.profinder.ProFinderModelController.Holder object) {
    OnModelVisibilityStateChangedListener<ProFinderModelController_, ProFinderModelController.Holder> listener_epoxyGeneratedModel;
    // The field is read into a local once, so the null check and the call use the same listener.
    if ((listener_epoxyGeneratedModel = onModelVisibilityStateChangedListener_epoxyGeneratedModel) != null) {
      listener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public ProFinderModelController_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ProFinderModelController_, ProFinderModelController.Holder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth,
      com.fenbelia.mygfp.app.profinder.ProFinderModelController.Holder object) {
    OnModelVisibilityChangedListener<ProFinderModelController_, ProFinderModelController.Holder> listener_epoxyGeneratedModel;
    // Same single read as in onVisibilityStateChanged; the base class is told after the listener.
    if ((listener_epoxyGeneratedModel = onModelVisibilityChangedListener_epoxyGeneratedModel) != null) {
      listener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public ProFinderModelController_ onVisibilityChanged(
      OnModelVisibilityChangedListener<ProFinderModelController_, ProFinderModelController.Holder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public ProFinderModelController_ id(long id) {
    // Each id overload lets EpoxyModel compute the id and returns this as
    // ProFinderModelController_, so vo and callback stay reachable in a chain.
    super.id(id);
    return this;
  }

  @Override
  public ProFinderModelController_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public ProFinderModelController_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ProFinderModelController_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ProFinderModelController_ id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public ProFinderModelController_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public ProFinderModelController_ layout(int layoutRes) {
    // Replaces item_pro_finder for this model only.
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ProFinderModelController_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public ProFinderModelController_ show() {
    // Visibility is handled by EpoxyModel; show, show(boolean) and hide only narrow the return
    // type.
    super.show();
    return this;
  }

  @Override
  public ProFinderModelController_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ProFinderModelController_ hide() {
    super.hide();
    return this;
  }

  @Override
  public ProFinderModelController_ reset() {
    // Clears the four listeners, vo and the callback, then lets super.reset clear the base model,
    // so a reused instance keeps nothing from its earlier row.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    vo = null;
    super.setCallback(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    // Identity, then type, then the base model's fields, then this class's fields; the first
    // mismatch returns false.
    if (this == o) {
      return true;
    }
    if (!(o instanceof ProFinderModelController_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    ProFinderModelController_ that = (ProFinderModelController_) o;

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
    // vo is compared with ProFinder.equals; a null vo equals only another null vo.
    if (vo != null ? !vo.equals(that.vo) : that.vo != null) {
      return false;
    }
    // Only callback presence is compared, so a fresh non-null callback on a rebuild is not a
    // change.
    if ((getCallback() == null) != (that.getCallback() == null)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each listener adds 0 or 1 before the next multiply by 31. With base hash h, only the bound
    // listener set, vo null and no callback, the result is h·31⁶ + 31⁵, that is h·31⁶ + 28629151,
    // wrapping on int overflow.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (vo != null ? vo.hashCode() : 0);
    result = 31 * result + (getCallback() != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Listeners are not printed; vo and callback use their own toString, followed by the base
    // model's text.
    return "ProFinderModelController_{"
        + "vo=" + vo
        + ", callback=" + getCallback()
        + "}"
        + super.toString();
  }
}

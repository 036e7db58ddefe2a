/*
 * Holds one deposit document type, a callback and optional bind, unbind and visibility listeners
 * for a single Epoxy list item. Each setter calls onMutation before storing its value and returns
 * this, so the calls can be chained. A controller adds the model through addTo, and the pre-bind
 * and post-bind hooks check that nothing changed after that. The hooks run the stored listeners
 * around the parent's work. equals and hashCode compare typeDoc by value but count the listeners
 * and the callback only by whether they are set, and reset clears all of these.
 */
package com.fenbelia.mygfp.app.deposit.documenttype.typedoc;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.data.model.form.TypeDoc;

/** Epoxy model for a deposit document type, with listener and attribute setters */
public class DepositDocTypeModelController_ extends DepositDocTypeModelController
    implements GeneratedModel<DepositDocTypeModelController.Holder>, DepositDocTypeModelControllerBuilder {
  /**
   * Each listener slot is null until its setter is called; every dispatch method skips a null
   * slot, so an unset listener is never invoked.
   */
  private OnModelBoundListener<DepositDocTypeModelController_, Holder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<DepositDocTypeModelController_, Holder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<DepositDocTypeModelController_, Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<DepositDocTypeModelController_, Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    // The parent adds the model first; the debug validation then records its state so that later
    // bind checks have something to compare against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder viewHolder, final Holder holder,
      final int position) {
    // Runs before binding and fails if any attribute was changed after the model was added to the
    // controller.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final Holder holder, int position) {
    // The bound listener runs before the check below, so a listener that changes the model during
    // binding is reported with the "during the bind call" message.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public DepositDocTypeModelController_ onBind(
      OnModelBoundListener<DepositDocTypeModelController_, Holder> onModelBoundListener_epoxyGeneratedModel) {
    // Called before the field is written, like in every setter here, so a change made after the
    // model was added to a controller is caught at the moment of the change.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public void unbind(Holder holder) {
    // The parent's unbind finishes before the listener is told, so the listener sees the holder
    // after unbinding.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public DepositDocTypeModelController_ onUnbind(
      OnModelUnboundListener<DepositDocTypeModelController_, Holder> onModelUnboundListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, Holder holder) {
    // Here the listener runs before the parent's handling, which is the opposite order from
    // unbind.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public DepositDocTypeModelController_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<DepositDocTypeModelController_, Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, Holder holder) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public DepositDocTypeModelController_ onVisibilityChanged(
      OnModelVisibilityChangedListener<DepositDocTypeModelController_, Holder> onModelVisibilityChangedListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public DepositDocTypeModelController_ typeDoc(TypeDoc typeDoc) {
    onMutation();
    // typeDoc is written straight to the inherited field, while callback below goes through the
    // parent's setter and getter.
    this.typeDoc = typeDoc;
    return this;
  }

  public TypeDoc typeDoc() {
    return typeDoc;
  }

  @Override
  public DepositDocTypeModelController_ callback(DepositCommonDocumentTypeCallback callback) {
    onMutation();
    super.setCallback(callback);
    return this;
  }

  public DepositCommonDocumentTypeCallback callback() {
    return super.getCallback();
  }

  @Override
  public DepositDocTypeModelController_ id(long id) {
    // The id overloads pass the work to the parent and only narrow the return type, so chained
    // calls keep access to typeDoc and callback.
    super.id(id);
    return this;
  }

  @Override
  public DepositDocTypeModelController_ id(Number... others) {
    super.id(others);
    return this;
  }

  @Override
  public DepositDocTypeModelController_ id(long idDecorator1, long idDecorator2) {
    super.id(idDecorator1, idDecorator2);
    return this;
  }

  @Override
  public DepositDocTypeModelController_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public DepositDocTypeModelController_ id(CharSequence key, CharSequence... others) {
    super.id(key, others);
    return this;
  }

  @Override
  public DepositDocTypeModelController_ id(CharSequence key, long idDecorator) {
    super.id(key, idDecorator);
    return this;
  }

  @Override
  public DepositDocTypeModelController_ layout(int layoutRes) {
    // A layout set here takes the place of getDefaultLayout's resource.
    super.layout(layoutRes);
    return this;
  }

  @Override
  public DepositDocTypeModelController_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public DepositDocTypeModelController_ show() {
    super.show();
    return this;
  }

  @Override
  public DepositDocTypeModelController_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public DepositDocTypeModelController_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected Holder createNewHolder() {
    return new Holder();
  }

  @Override
  protected int getDefaultLayout() {
    // Used when no layout was set through layout(int).
    return R.layout.item_contact_theme;
  }

  @Override
  public DepositDocTypeModelController_ reset() {
    // Every listener, typeDoc and callback is cleared before the parent's reset, so a reset model
    // compares equal to a freshly built one with the same parent state.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.typeDoc = null;
    super.setCallback(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof DepositDocTypeModelController_)) {
      return false;
    }
    // Parent state such as the id must match before this model's own attributes are compared.
    if (!super.equals(o)) {
      return false;
    }
    DepositDocTypeModelController_ that = (DepositDocTypeModelController_) o;
    // Listeners are compared only by being set or not, so two models with different non-null bound
    // listeners still count as equal.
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
    // typeDoc is the only attribute compared by value; two null typeDocs match, while a null and a
    // non-null one do not.
    if (typeDoc != null ? !typeDoc.equals(that.typeDoc) : that.typeDoc != null) {
      return false;
    }
    // As with the listeners, a change from one non-null callback to another does not make the
    // models differ.
    if ((getCallback() == null) != (that.getCallback() == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // The hash follows equals: typeDoc adds its own hash and each listener or callback adds 1 if
    // set and 0 if not. For example, a model with only a bound listener set and a null typeDoc
    // gets ((((super·31+1)·31+0)·31+0)·31+0)·31+0)·31+0.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (typeDoc != null ? typeDoc.hashCode() : 0);
    result = 31 * result + (getCallback() != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // The text lists typeDoc and callback and then appends the parent's text.
    return "DepositDocTypeModelController_{" +
        "typeDoc=" + typeDoc +
        ", callback=" + getCallback() +
        "}" + super.toString();
  }
}

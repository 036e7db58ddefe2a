/*
 * Describes one row of an Epoxy list: it holds a SimpleListVo and a SimpleListCallback on top of
 * the parent model, adds four optional listener slots, and returns itself from every setter so
 * calls can be chained. The value and listener setters call onMutation before writing. The bind
 * hooks ask the base model to confirm its state has not changed since addTo, so a model must not
 * be edited once it is handed to a controller. equals and hashCode decide whether two models count
 * as the same row content; they use the value object fully but the callback and listeners only by
 * whether they are set. reset empties the instance for reuse.
 */
package com.fenbelia.mygfp.app.simplelist;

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
 * A list row model. It adds listener slots and chainable setters to the parent model, compares by
 * value, and uses list_item_simple_list as its default layout.
 */
public class SimpleListModelController_ extends SimpleListModelController implements GeneratedModel<SimpleListModelController.Holder>, SimpleListModelControllerBuilder {
  /**
   * Optional hooks set through onBind, onUnbind, onVisibilityStateChanged and onVisibilityChanged;
   * null means no hook. equals and hashCode look only at whether each one is set, so replacing one
   * non-null listener with another does not make the model differ.
   */
  private OnModelBoundListener<SimpleListModelController_, SimpleListModelController.Holder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<SimpleListModelController_, SimpleListModelController.Holder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<SimpleListModelController_, SimpleListModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<SimpleListModelController_, SimpleListModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * The parent adds the model first, then the base model runs its debug-validation step for that
   * controller, which the unchanged-state checks in handlePreBind and handlePostBind depend on.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  /**
   * Runs before the view is bound and fails with the given message if the model was edited after
   * addTo.
   */
  @Override
  public void handlePreBind(EpoxyViewHolder holder_epoxyGeneratedModel,
      final SimpleListModelController.Holder dataBindingHolder, final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * The bound listener runs before the check, so a listener that mutates this model is caught by
   * this second validation.
   */
  @Override
  public void handlePostBind(final SimpleListModelController.Holder dataBindingHolder, final int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, dataBindingHolder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * onMutation comes before the write so the base model can flag a change made after the model was
   * added to a controller; the value and listener setters below follow the same order.
   */
  @Override
  public SimpleListModelController_ onBind(
      OnModelBoundListener<SimpleListModelController_, SimpleListModelController.Holder> listener) {
    onMutation();
    onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * The parent's unbind work finishes first, and only then is the unbind listener told, with the
   * same holder.
   */
  @Override
  public void unbind(SimpleListModelController.Holder dataBindingHolder) {
    super.unbind(dataBindingHolder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, dataBindingHolder);
    }
  }

  @Override
  public SimpleListModelController_ onUnbind(
      OnModelUnboundListener<SimpleListModelController_, SimpleListModelController.Holder> listener) {
    onMutation();
    onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * The listener hears about the new state before the parent handles it; visibilityState is passed
   * through unchanged.
   */
  @Override
  public void onVisibilityStateChanged(int visibilityState,
      SimpleListModelController.Holder dataBindingHolder) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, dataBindingHolder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, dataBindingHolder);
  }

  @Override
  public SimpleListModelController_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<SimpleListModelController_, SimpleListModelController.Holder> listener) {
    onMutation();
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * Same order as the state hook: listener first with all four measurements, then the parent.
   */
  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight,
      int visibleWidth,
      SimpleListModelController.Holder dataBindingHolder) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, dataBindingHolder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, dataBindingHolder);
  }

  @Override
  public SimpleListModelController_ onVisibilityChanged(
      OnModelVisibilityChangedListener<SimpleListModelController_, SimpleListModelController.Holder> listener) {
    onMutation();
    onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * Writes the field directly, unlike callback, which goes through the parent's setter; null is
   * accepted and equals treats two null values as equal.
   */
  @Override
  public SimpleListModelController_ simpleVo(SimpleListVo simpleVo) {
    onMutation();
    this.simpleVo = simpleVo;
    return this;
  }

  public SimpleListVo simpleVo() {
    return simpleVo;
  }

  @Override
  public SimpleListModelController_ callback(SimpleListCallback callback) {
    onMutation();
    super.setCallback(callback);
    return this;
  }

  public SimpleListCallback callback() {
    return super.getCallback();
  }

  /**
   * The id overloads only forward to the base model and narrow the return type for chaining; they
   * do not call onMutation in this class.
   */
  @Override
  public SimpleListModelController_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public SimpleListModelController_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public SimpleListModelController_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public SimpleListModelController_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public SimpleListModelController_ id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public SimpleListModelController_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  /**
   * A layout set here takes the place of the default from getDefaultLayout.
   */
  @Override
  public SimpleListModelController_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public SimpleListModelController_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public SimpleListModelController_ show() {
    super.show();
    return this;
  }

  @Override
  public SimpleListModelController_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public SimpleListModelController_ hide() {
    super.hide();
    return this;
  }

  /**
   * Each new view gets its own Holder instance.
   */
  @Override
  protected SimpleListModelController.Holder createNewHolder() {
    return new SimpleListModelController.Holder();
  }

  /**
   * Layout used when none is set through layout(int).
   */
  @Override
  protected int getDefaultLayout() {
    return R.layout.list_item_simple_list;
  }

  /**
   * Clears every value this class adds, the callback through the parent setter, before the base
   * reset, so no listener or row data from earlier use carries over.
   */
  @Override
  public SimpleListModelController_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    simpleVo = null;
    super.setCallback(null);
    super.reset();
    return this;
  }

  /**
   * Two models match only if the parent fields match, the value objects are equal or both null,
   * and each listener and the callback are set on both or on neither. For example, two models with
   * equal SimpleListVo values but different non-null callbacks compare equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof SimpleListModelController_)) return false;
    if (!super.equals(o)) return false;
    SimpleListModelController_ that = (SimpleListModelController_) o;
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
    if (simpleVo != null ? !simpleVo.equals(that.simpleVo) : that.simpleVo != null) {
      return false;
    }
    if ((getCallback() == null) != (that.getCallback() == null)) {
      return false;
    }
    return true;
  }

  /**
   * Mirrors equals so equal models hash alike: each listener and the callback add 1 if set and 0
   * if not, and the value object adds its own hashCode. With parent hash h and only an unbind
   * listener set, the steps give 31h, then 31(31h)+1, then three more rounds of multiplying by 31
   * with nothing added.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (simpleVo != null ? simpleVo.hashCode() : 0);
    result = 31 * result + (getCallback() != null ? 1 : 0);
    return result;
  }

  /**
   * Listeners are left out, and the parent's own text follows the closing brace.
   */
  @Override
  public String toString() {
    return "SimpleListModelController_{"
        + "simpleVo=" + simpleVo
        + ", callback=" + getCallback()
        + "}"
        + super.toString();
  }
}

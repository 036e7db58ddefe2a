/*
 * Wraps RequestModelController with Epoxy plumbing: chainable setters for the RequestVo, the
 * RequestListCallback and four optional lifecycle listeners, plus overrides that pass bind, unbind
 * and visibility events on to whichever listeners are set. Each of these setters calls onMutation
 * first. addTo hands the model to the controller and then to addWithDebugValidation, so that
 * handlePreBind and handlePostBind can detect changes made after it was added. equals and hashCode
 * define when Epoxy sees two rows as the same content. reset clears this class's state before the
 * superclass's, so an instance can be reused.
 */
package com.fenbelia.mygfp.app.request;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.app.request.vo.RequestVo;

public class RequestModelController_ extends RequestModelController implements GeneratedModel<RequestModelController.Holder>, RequestModelControllerBuilder {
  /**
   * These four listeners are optional and start as null. Only whether each one is set takes part
   * in equals and hashCode.
   */
  private OnModelBoundListener<RequestModelController_, RequestModelController.Holder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<RequestModelController_, RequestModelController.Holder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<RequestModelController_, RequestModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<RequestModelController_, RequestModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after super.addTo so Epoxy's validation records the model once it belongs to the
    // controller. The bind-time checks depend on that record.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder epoxyHolder,
      final RequestModelController.Holder holder, final int position) {
    // Only the position and message are used; the check does not touch either holder.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final RequestModelController.Holder holder, int position) {
    // The listener is called before the post-bind check, so a listener that edits the model during
    // bind is caught by that check.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public RequestModelController_ onBind(
      OnModelBoundListener<RequestModelController_, RequestModelController.Holder> onModelBoundListener) {
    // onMutation comes before the assignment, letting Epoxy's validation flag a change to a model
    // already added to a controller.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public void unbind(RequestModelController.Holder holder) {
    // Superclass cleanup happens before the unbound listener is told.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public RequestModelController_ onUnbind(
      OnModelUnboundListener<RequestModelController_, RequestModelController.Holder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, RequestModelController.Holder holder) {
    // Here the order is the reverse of unbind: the listener hears the new state before the
    // superclass does.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public RequestModelController_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<RequestModelController_, RequestModelController.Holder> onModelVisibilityStateChangedListener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, RequestModelController.Holder holder) {
    // Same order as the state hook: the listener first, then the superclass with the same
    // percentages and pixel sizes.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public RequestModelController_ onVisibilityChanged(
      OnModelVisibilityChangedListener<RequestModelController_, RequestModelController.Holder> onModelVisibilityChangedListener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
    return this;
  }

  @Override
  public RequestModelController_ vo(RequestVo vo) {
    onMutation();
    // vo is inherited from RequestModelController and assigned directly. Because equals compares
    // it by value, how RequestVo defines equality decides whether a row counts as changed.
    this.vo = vo;
    return this;
  }

  public RequestVo vo() {
    return vo;
  }

  @Override
  public RequestModelController_ callback(RequestListCallback callback) {
    onMutation();
    // The callback is held by the superclass, so reads go through getCallback, and reset clears it
    // with setCallback(null).
    super.setCallback(callback);
    return this;
  }

  public RequestListCallback callback() {
    return super.getCallback();
  }

  @Override
  public RequestModelController_ id(long id) {
    // The id, layout, spanSizeOverride, show and hide overrides only delegate. They return
    // RequestModelController_ so later calls in a chain can still reach vo and callback.
    super.id(id);
    return this;
  }

  @Override
  public RequestModelController_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public RequestModelController_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public RequestModelController_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public RequestModelController_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public RequestModelController_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public RequestModelController_ layout(int layout) {
    super.layout(layout);
    return this;
  }

  @Override
  public RequestModelController_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback) {
    super.spanSizeOverride(spanSizeOverrideCallback);
    return this;
  }

  @Override
  public RequestModelController_ show() {
    super.show();
    return this;
  }

  @Override
  public RequestModelController_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public RequestModelController_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected RequestModelController.Holder createNewHolder() {
    return new RequestModelController.Holder();
  }

  @Override
  public RequestModelController_ reset() {
    // Clears the listeners, vo and the callback before super.reset. Without this, a recycled
    // instance would carry them into its next use.
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.vo = null;
    super.setCallback(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof RequestModelController_)) return false;
    // The superclass comparison must pass first; the checks after it add this class's fields.
    if (!super.equals(o)) return false;
    RequestModelController_ that = (RequestModelController_) o;
    // A listener or the callback counts only as present or absent. Two models holding different
    // non-null callbacks are equal, while one with and one without a callback are not. vo alone is
    // compared by value.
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
    if (vo != null ? !vo.equals(that.vo) : that.vo != null) {
      return false;
    }
    if ((getCallback() == null) != (that.getCallback() == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Matches equals, so equal models share a hash: each set listener or callback contributes 1
    // and each unset one 0, and vo contributes its own hash or 0. For example, with base hash h,
    // one bound listener and nothing else set, the result is h*31^6 + 31^5, wrapping on int
    // overflow.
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
    // Shows vo and the callback, then appends the superclass's own string.
    return "RequestModelController_{" +
        "vo=" + vo +
        ", callback=" + getCallback() +
        "}" + super.toString();
  }

  @Override
  protected int getDefaultLayout() {
    // Used when no layout has been given through layout(int).
    return R.layout.item_request_list;
  }
}

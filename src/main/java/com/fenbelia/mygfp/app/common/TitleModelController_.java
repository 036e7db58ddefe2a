/*
 * An Epoxy list-item model for a title given as a String, an Integer resource, or both, with
 * optional bind, unbind and visibility listeners and chainable setters that return the concrete
 * type. After addTo registers it with a controller, the list builds a Holder through
 * createNewHolder and wraps each bind in handlePreBind and handlePostBind, which check that the
 * model has not changed since it was added. equals and hashCode cover the base state, listener
 * presence, title and titleRes, and both those checks and the list diff rely on them.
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
 * Serves as its own builder, so every setter returns this concrete type for chaining.
 */
public class TitleModelController_ extends TitleModelController implements GeneratedModel<TitleModelController.Holder>, TitleModelControllerBuilder {
  /**
   * Null means no bound callback. Like the other three listener fields, only whether it is set
   * counts in equals and hashCode.
   */
  private OnModelBoundListener<TitleModelController_, TitleModelController.Holder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<TitleModelController_, TitleModelController.Holder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<TitleModelController_, TitleModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<TitleModelController_, TitleModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after the base registration so the recorded state reflects the model as it was added.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder epoxyHolder,
      final TitleModelController.Holder dataBindingHolder, final int position) {
    // Throws if title, titleRes or a listener was changed between addTo and this bind.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final TitleModelController.Holder holder, final int position) {
    // The listener is called only when one was set, and only after the base bind.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }

    // Repeating the check after the listener catches changes made during binding itself.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public TitleModelController_ onBind(
      OnModelBoundListener<TitleModelController_, TitleModelController.Holder> onModelBoundListener_epoxyGeneratedModel) {
    // Marking a mutation before storing the listener treats it like any other change to an added
    // model.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public void unbind(TitleModelController.Holder holder) {
    // Base unbind first, then the optional listener.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public TitleModelController_ onUnbind(
      OnModelUnboundListener<TitleModelController_, TitleModelController.Holder> onModelUnboundListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      TitleModelController.Holder holder) {
    // The listener runs before the base handler, the reverse of the unbind order.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public TitleModelController_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<TitleModelController_, TitleModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, TitleModelController.Holder holder) {
    // The listener receives the same four measurements the base handler gets, with this model and
    // the holder passed first.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public TitleModelController_ onVisibilityChanged(
      OnModelVisibilityChangedListener<TitleModelController_, TitleModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public TitleModelController_ title(String title) {
    onMutation();
    super.setTitle(title);
    return this;
  }

  /**
   * Getter overload with no argument, read from the base field.
   */
  public String title() {
    return super.getTitle();
  }

  @Override
  public TitleModelController_ titleRes(Integer titleRes) {
    onMutation();
    super.setTitleRes(titleRes);
    return this;
  }

  public Integer titleRes() {
    return super.getTitleRes();
  }

  /**
   * The id overloads only forward to the base and narrow the return type; they do not call
   * onMutation here.
   */
  @Override
  public TitleModelController_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public TitleModelController_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public TitleModelController_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public TitleModelController_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public TitleModelController_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public TitleModelController_ id(CharSequence key1, long id) {
    super.id(key1, id);
    return this;
  }

  @Override
  public TitleModelController_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public TitleModelController_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride
      ) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public TitleModelController_ show() {
    super.show();
    return this;
  }

  @Override
  public TitleModelController_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public TitleModelController_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected TitleModelController.Holder createNewHolder() {
    return new TitleModelController.Holder();
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.item_title;
  }

  @Override
  public TitleModelController_ reset() {
    // Clears the four listeners, then both title fields, and then calls the base reset.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setTitle(null);
    super.setTitleRes(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof TitleModelController_)) {
      return false;
    }
    // Base fields are compared before any field of this class.
    if (!super.equals(o)) {
      return false;
    }
    TitleModelController_ that = (TitleModelController_) o;
    // Listeners compare only by whether they are set: any two non-null listeners count as equal.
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
    // For title, two nulls are equal, one null is not, and otherwise String.equals decides.
    if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
      return false;
    }
    // titleRes is compared with Integer.equals, so the value matters, not the boxed object.
    if (getTitleRes() != null ? !getTitleRes().equals(that.getTitleRes()) : that.getTitleRes() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each listener adds 1 or 0. With a base hash of 3 and no listeners set, the four steps give
    // 93, 2883, 89373 and 2770563.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    // A null title or titleRes contributes 0, consistent with equals treating two nulls as equal.
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    result = 31 * result + (getTitleRes() != null ? getTitleRes().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Includes title and titleRes, then the base string; listener fields are not printed.
    return "TitleModelController_{"
        + "title=" + getTitle()
        + ", titleRes=" + getTitleRes()
        + "}"
        + super.toString();
  }
}

package com.fenbelia.mygfp.app.profile;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.app.profile.model.InsuredViewModel;

/**
 * Builder for generating {@link InsuredModelController_}
 */
public interface InsuredModelControllerBuilder {

  /**
   * Each method returns the builder so calls can be chained. The implementing model returns
   * itself. All id overloads set the model's single id, which should stay stable and unique among
   * the models of one build.
   */
  InsuredModelControllerBuilder id(long id);

  InsuredModelControllerBuilder id(long id1, long id2);

  InsuredModelControllerBuilder id(CharSequence key);

  InsuredModelControllerBuilder id(CharSequence key, long id);

  InsuredModelControllerBuilder id(CharSequence key, CharSequence... otherKeys);

  InsuredModelControllerBuilder id(Number... _epoxy_hashCodeInputs);

  /**
   * Overrides the layout used by this model.
   */
  InsuredModelControllerBuilder layout(int layoutRes);

  /**
   * In the implementing model, this setter calls onMutation before storing the user, so set it
   * before the model is added to a controller.
   */
  InsuredModelControllerBuilder user(InsuredViewModel user);

  /**
   * Sets a callback that is called after the model is bound to its holder.
   */
  InsuredModelControllerBuilder onBind(OnModelBoundListener<InsuredModelController_, InsuredModelController.Holder> listener);

  /**
   * Sets a callback that is called after the model is unbound from its holder.
   */
  InsuredModelControllerBuilder onUnbind(OnModelUnboundListener<InsuredModelController_, InsuredModelController.Holder> listener);

  /**
   * Sets a callback that is called when the model's visibility state changes.
   */
  InsuredModelControllerBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<InsuredModelController_, InsuredModelController.Holder> listener);

  /**
   * Sets a callback that is called when the model's visible size changes.
   */
  InsuredModelControllerBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<InsuredModelController_, InsuredModelController.Holder> listener);

  /**
   * The callback is passed straight to EpoxyModel, and the builder is returned for chaining.
   */
  InsuredModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}

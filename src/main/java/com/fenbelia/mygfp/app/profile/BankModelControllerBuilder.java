package com.fenbelia.mygfp.app.profile;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.app.profile.bankinfo.list.BankListCallback;
import com.fenbelia.mygfp.app.profile.bankinfo.upload.BankAccountTypeEnum;
import com.fenbelia.mygfp.data.model.bank.BankInfoDTO;

/**
 * Builder for generating {@link BankModelController_}
 */
public interface BankModelControllerBuilder {

  /**
   * Each method returns the builder so calls can be chained. The implementing model returns
   * itself. All id overloads set the model's single id, which should stay stable and unique among
   * the models of one build.
   */
  BankModelControllerBuilder id(long id);

  BankModelControllerBuilder id(long id1, long id2);

  BankModelControllerBuilder id(CharSequence key);

  BankModelControllerBuilder id(CharSequence key, long id);

  BankModelControllerBuilder id(CharSequence key, CharSequence... otherKeys);

  BankModelControllerBuilder id(Number... _epoxy_hashCodeInputs);

  /**
   * Overrides the layout used by this model.
   */
  BankModelControllerBuilder layout(int layoutRes);

  /**
   * In the implementing model, these four attribute setters call onMutation before storing the
   * value, so set them before the model is added to a controller.
   */
  BankModelControllerBuilder bankInfo(BankInfoDTO bankInfoDTO);

  BankModelControllerBuilder listener(BankListCallback listener);

  BankModelControllerBuilder showArrow(boolean showArrow);

  BankModelControllerBuilder accountType(BankAccountTypeEnum accountType);

  /**
   * Sets a callback that is called after the model is bound to its holder.
   */
  BankModelControllerBuilder onBind(OnModelBoundListener<BankModelController_, BankModelController.Holder> listener);

  /**
   * Sets a callback that is called after the model is unbound from its holder.
   */
  BankModelControllerBuilder onUnbind(OnModelUnboundListener<BankModelController_, BankModelController.Holder> listener);

  /**
   * Sets a callback that is called when the model's visibility state changes.
   */
  BankModelControllerBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<BankModelController_, BankModelController.Holder> listener);

  /**
   * Sets a callback that is called when the model's visible size changes.
   */
  BankModelControllerBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<BankModelController_, BankModelController.Holder> listener);

  /**
   * The callback is passed straight to EpoxyModel, and the builder is returned for chaining.
   */
  BankModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}

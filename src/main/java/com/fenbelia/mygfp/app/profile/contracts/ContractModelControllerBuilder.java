/*
 * Lists the chainable setters that ContractModelController_ implements, so a contract row's id,
 * layout, listeners, span size and contract can all be set in one expression before the row goes
 * into a controller.
 */
package com.fenbelia.mygfp.app.profile.contracts;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.data.model.contracts.Contract;

/**
 * Chainable setters for ContractModelController_.
 */
public interface ContractModelControllerBuilder {
  /**
   * Every id overload sets the single id that Epoxy matches rows by across builds, so a given
   * contract should get the same id on each build.
   */
  ContractModelControllerBuilder id(long id);

  ContractModelControllerBuilder id(long id1, long id2);

  ContractModelControllerBuilder id(CharSequence key);

  ContractModelControllerBuilder id(CharSequence key, long id);

  ContractModelControllerBuilder id(CharSequence key, CharSequence... keys);

  ContractModelControllerBuilder id(Number... ids);

  ContractModelControllerBuilder layout(int layoutRes);

  /**
   * The listener types carry the concrete model and its Holder, so callbacks need no casts.
   */
  ContractModelControllerBuilder onBind(
      OnModelBoundListener<ContractModelController_, ContractModelController.Holder> listener);

  ContractModelControllerBuilder onUnbind(
      OnModelUnboundListener<ContractModelController_, ContractModelController.Holder> listener);

  ContractModelControllerBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ContractModelController_, ContractModelController.Holder> listener);

  ContractModelControllerBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<ContractModelController_, ContractModelController.Holder> listener);

  /**
   * @param spanSizeOverride A callback that will return the spanSize for this model
   */
  ContractModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * The implementation calls onMutation and then stores the contract in the superclass through
   * setContract.
   */
  ContractModelControllerBuilder contract(Contract contract);
}

/*
 * Declares the chainable setters of the single-beneficiary row model, each returning the builder
 * so calls read as one expression. The id overloads let a row be keyed by numbers, strings or a
 * mix, which Epoxy reduces to one long id for diffing. The listener setters attach bind, unbind
 * and visibility callbacks, and beneficiary supplies the row's data.
 */
package com.fenbelia.mygfp.app.beneficiary;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary;

/**
 * Chainable setters for BeneficiaryModelController_.
 */
public interface BeneficiaryModelControllerBuilder {
  /**
   * The id is what Epoxy uses to match this row across rebuilds; two rows with the same id in one
   * build are treated as duplicates.
   */
  BeneficiaryModelControllerBuilder id(long id);

  BeneficiaryModelControllerBuilder id(long id1, long id2);

  BeneficiaryModelControllerBuilder id(CharSequence key);

  BeneficiaryModelControllerBuilder id(CharSequence key, long id);

  BeneficiaryModelControllerBuilder id(CharSequence key, CharSequence... keys);

  BeneficiaryModelControllerBuilder id(Number... ids);

  /**
   * Overrides the model's default layout, fragment_beneficiary_item, for this row only.
   */
  BeneficiaryModelControllerBuilder layout(int layoutRes);

  BeneficiaryModelControllerBuilder onBind(
      OnModelBoundListener<BeneficiaryModelController_, BeneficiaryModelController.Holder> listener);

  BeneficiaryModelControllerBuilder onUnbind(
      OnModelUnboundListener<BeneficiaryModelController_, BeneficiaryModelController.Holder> listener);

  BeneficiaryModelControllerBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<BeneficiaryModelController_, BeneficiaryModelController.Holder> listener);

  BeneficiaryModelControllerBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<BeneficiaryModelController_, BeneficiaryModelController.Holder> listener);

  /**
   * @param spanSizeOverride A callback that will return the spanSize for this model
   */
  BeneficiaryModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * Sets the data the row shows; it counts in equals and hashCode, so changing it triggers a
   * rebind.
   */
  BeneficiaryModelControllerBuilder beneficiary(Beneficiary beneficiary);
}

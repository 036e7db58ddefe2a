/*
 * Declares the chainable setters of a beneficiary picker row, each returning the builder so calls
 * chain. The id overloads key the row by numbers, strings or both, which Epoxy turns into one long
 * id for diffing. Besides the bind, unbind and visibility listeners, a row takes the beneficiary
 * it shows and a BeneficiaryListCallback, the only setter here that the single-beneficiary row
 * lacks.
 */
package com.fenbelia.mygfp.app.beneficiarylist;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary;

/**
 * Chainable setters for BeneficiaryListModelController_.
 */
public interface BeneficiaryListModelControllerBuilder {
  /**
   * The id lets Epoxy recognise the same row between builds; repeating it in one build makes the
   * rows duplicates.
   */
  BeneficiaryListModelControllerBuilder id(long id);

  BeneficiaryListModelControllerBuilder id(long id1, long id2);

  BeneficiaryListModelControllerBuilder id(CharSequence key);

  BeneficiaryListModelControllerBuilder id(CharSequence key, long id);

  BeneficiaryListModelControllerBuilder id(CharSequence key, CharSequence... keys);

  BeneficiaryListModelControllerBuilder id(Number... ids);

  /**
   * Replaces the default item_simple_list layout for this row.
   */
  BeneficiaryListModelControllerBuilder layout(int layoutRes);

  BeneficiaryListModelControllerBuilder onBind(
      OnModelBoundListener<BeneficiaryListModelController_, BeneficiaryListModelController.Holder> listener);

  BeneficiaryListModelControllerBuilder onUnbind(
      OnModelUnboundListener<BeneficiaryListModelController_, BeneficiaryListModelController.Holder> listener);

  BeneficiaryListModelControllerBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<BeneficiaryListModelController_, BeneficiaryListModelController.Holder> listener);

  BeneficiaryListModelControllerBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<BeneficiaryListModelController_, BeneficiaryListModelController.Holder> listener);

  /**
   * @param spanSizeOverride A callback that will return the spanSize for this model
   */
  BeneficiaryListModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * Data shown by the row, compared by value in equals.
   */
  BeneficiaryListModelControllerBuilder beneficiary(Beneficiary beneficiary);

  /**
   * Receives the row's events; it is compared only by whether it is set, so a new instance alone
   * does not rebind the row.
   */
  BeneficiaryListModelControllerBuilder callback(BeneficiaryListCallback callback);
}

/*
 * Declares the chainable setup calls for a row model showing one deposit beneficiary, parallel to
 * the deposit list row builder. Each call returns the builder so a controller can set span size, a
 * stable id, layout and listeners in one chained expression. The row's data is a
 * DepositBeneficiary, and user actions go to a DepositBeneficiaryCallback. Listener parameters are
 * typed to DepositBeneficiaryModelController_ and its Holder, so they receive the concrete model.
 */
package com.fenbelia.mygfp.app.deposit.beneficiary;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary;

public interface DepositBeneficiaryModelControllerBuilder {
    DepositBeneficiaryModelControllerBuilder spanSizeOverride(
            EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

    DepositBeneficiaryModelControllerBuilder id(long id);

    DepositBeneficiaryModelControllerBuilder id(long id1, long id2);

    DepositBeneficiaryModelControllerBuilder id(CharSequence key);

    DepositBeneficiaryModelControllerBuilder id(CharSequence key, long id);

    /**
     * Per Epoxy, all keys are combined into one id, which must stay stable across rebuilds for
     * diffing to reuse the row.
     */
    DepositBeneficiaryModelControllerBuilder id(CharSequence key, CharSequence... keys);

    DepositBeneficiaryModelControllerBuilder id(Number... ids);

    DepositBeneficiaryModelControllerBuilder layout(int layoutRes);

    DepositBeneficiaryModelControllerBuilder onBind(OnModelBoundListener<DepositBeneficiaryModelController_, DepositBeneficiaryModelController.Holder> listener);

    DepositBeneficiaryModelControllerBuilder onUnbind(OnModelUnboundListener<DepositBeneficiaryModelController_, DepositBeneficiaryModelController.Holder> listener);

    DepositBeneficiaryModelControllerBuilder onVisibilityChanged(OnModelVisibilityChangedListener<DepositBeneficiaryModelController_, DepositBeneficiaryModelController.Holder> listener);

    DepositBeneficiaryModelControllerBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<DepositBeneficiaryModelController_, DepositBeneficiaryModelController.Holder> listener);

    /**
     * Holds the beneficiary data the bound view displays for this row.
     */
    DepositBeneficiaryModelControllerBuilder beneficiary(DepositBeneficiary beneficiary);

    DepositBeneficiaryModelControllerBuilder callback(DepositBeneficiaryCallback callback);
}

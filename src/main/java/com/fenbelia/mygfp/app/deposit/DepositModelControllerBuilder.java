/*
 * Declares the chainable setup calls for a deposit list row model. Each call returns the builder
 * so a controller can configure a row in one expression, covering span size, stable id, layout,
 * bind/unbind and visibility listeners, and the row's DepositFormWrapper and DepositCallback.
 * DepositModelController_ implements it with narrowed return types, so listeners receive that
 * concrete model and its Holder.
 */
package com.fenbelia.mygfp.app.deposit;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.app.deposit.vo.DepositFormWrapper;

public interface DepositModelControllerBuilder {
    DepositModelControllerBuilder spanSizeOverride(
            EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

    DepositModelControllerBuilder id(long id);

    DepositModelControllerBuilder id(long id1, long id2);

    DepositModelControllerBuilder id(CharSequence key);

    DepositModelControllerBuilder id(CharSequence key, long id);

    /**
     * Per Epoxy, the key and extra keys are combined into one long id, which must stay the same
     * across rebuilds so diffing matches the row to its previous model.
     */
    DepositModelControllerBuilder id(CharSequence key, CharSequence... keys);

    DepositModelControllerBuilder id(Number... ids);

    DepositModelControllerBuilder layout(int layoutRes);

    DepositModelControllerBuilder onBind(OnModelBoundListener<DepositModelController_, DepositModelController.Holder> listener);

    DepositModelControllerBuilder onUnbind(OnModelUnboundListener<DepositModelController_, DepositModelController.Holder> listener);

    DepositModelControllerBuilder onVisibilityChanged(OnModelVisibilityChangedListener<DepositModelController_, DepositModelController.Holder> listener);

    DepositModelControllerBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<DepositModelController_, DepositModelController.Holder> listener);

    /**
     * The form value takes part in the implementing model's equals, so a different form makes the
     * row rebind.
     */
    DepositModelControllerBuilder depositForm(DepositFormWrapper depositForm);

    DepositModelControllerBuilder callback(DepositCallback callback);
}

package com.fenbelia.mygfp.app.deposit.documenttype;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.data.model.form.DocumentType;

/**
 * Builder interface for a Model or group of models
 */
public interface DepositDocumentTypeModelControllerBuilder {
    /**
     * Each id overload reduces its arguments to the one id Epoxy uses to match this row across
     * rebuilds, so a given documentType should get the same id on every build.
     */
    DepositDocumentTypeModelControllerBuilder id(long id);

    DepositDocumentTypeModelControllerBuilder id(long id1, long id2);

    DepositDocumentTypeModelControllerBuilder id(CharSequence key);

    DepositDocumentTypeModelControllerBuilder id(CharSequence key, long id);

    DepositDocumentTypeModelControllerBuilder id(CharSequence key1, CharSequence... key2);

    DepositDocumentTypeModelControllerBuilder id(Number... ids);

    DepositDocumentTypeModelControllerBuilder layout(int layoutRes);

    /**
     * Listeners are typed to the concrete model and its Holder, so callbacks get both without
     * casts.
     */
    DepositDocumentTypeModelControllerBuilder onBind(OnModelBoundListener<DepositDocumentTypeModelController_, DepositDocumentTypeModelController.Holder> listener
    );

    DepositDocumentTypeModelControllerBuilder onUnbind(OnModelUnboundListener<DepositDocumentTypeModelController_, DepositDocumentTypeModelController.Holder> listener);

    DepositDocumentTypeModelControllerBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<DepositDocumentTypeModelController_, DepositDocumentTypeModelController.Holder> listener);

    DepositDocumentTypeModelControllerBuilder onVisibilityChanged(OnModelVisibilityChangedListener<DepositDocumentTypeModelController_, DepositDocumentTypeModelController.Holder> listener);

    DepositDocumentTypeModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

    /**
     * Every setter returns the builder, so callback, documentType and id can be chained in one expression.
     */
    DepositDocumentTypeModelControllerBuilder callback(DepositDocumentTypeCallback callback);

    DepositDocumentTypeModelControllerBuilder documentType(DocumentType documentType);
}

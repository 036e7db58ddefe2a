/*
 * Declares the chainable setup calls for a list row model that shows one DocumentDto: several ways
 * to set the row's id, its layout, lifecycle and visibility listeners, span size, and the document
 * itself. Each call returns the builder so settings can be chained in one expression.
 * DocumentHistoryModelController_ implements it, and every listener type is bound to that class
 * and its Holder.
 */
package com.fenbelia.mygfp.app.deposit.history;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.data.model.documents.DocumentDto;

/**
 * Builder interface for a Model or group of models
 */
public interface DocumentHistoryModelControllerBuilder {
    DocumentHistoryModelControllerBuilder id(long id);

    /**
     * Two longs identify the row together, for ids that need two numeric parts.
     */
    DocumentHistoryModelControllerBuilder id(long id1, long id2);

    DocumentHistoryModelControllerBuilder id(CharSequence key);

    DocumentHistoryModelControllerBuilder id(CharSequence key, long id);

    /**
     * A first key plus any number of further keys, all forming one string identity for the row.
     */
    DocumentHistoryModelControllerBuilder id(CharSequence key1, CharSequence... key2);

    DocumentHistoryModelControllerBuilder id(Number... ids);

    DocumentHistoryModelControllerBuilder layout(int layoutRes);

    DocumentHistoryModelControllerBuilder onBind(OnModelBoundListener<DocumentHistoryModelController_, DocumentHistoryModelController.Holder> listener
    );

    DocumentHistoryModelControllerBuilder onUnbind(OnModelUnboundListener<DocumentHistoryModelController_, DocumentHistoryModelController.Holder> listener);

    DocumentHistoryModelControllerBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<DocumentHistoryModelController_, DocumentHistoryModelController.Holder> listener);

    DocumentHistoryModelControllerBuilder onVisibilityChanged(OnModelVisibilityChangedListener<DocumentHistoryModelController_, DocumentHistoryModelController.Holder> listener);

    DocumentHistoryModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

    /**
     * The row's one data value; the implementing model records it as a change before storing it.
     */
    DocumentHistoryModelControllerBuilder document(DocumentDto document);
}

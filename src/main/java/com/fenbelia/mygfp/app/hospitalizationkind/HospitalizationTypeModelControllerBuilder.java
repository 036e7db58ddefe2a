/*
 * Declares the chainable setup calls for a list row model that shows one HospitalizationType and
 * reports to a HospitalizationTypeCallback. Besides the two data setters it covers row identity,
 * layout, lifecycle and visibility listeners and span size, and each call returns the builder so
 * settings chain. Every listener type is bound to HospitalizationTypeModelController_ and its
 * Holder, so listeners receive that concrete model.
 */
package com.fenbelia.mygfp.app.hospitalizationkind;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationType;

/**
 * Builder interface for a Model or group of models
 */
public interface HospitalizationTypeModelControllerBuilder {
    HospitalizationTypeModelControllerBuilder id(long id);

    HospitalizationTypeModelControllerBuilder id(long id1, long id2);

    HospitalizationTypeModelControllerBuilder id(CharSequence key);

    HospitalizationTypeModelControllerBuilder id(CharSequence key, long id);

    HospitalizationTypeModelControllerBuilder id(CharSequence key1, CharSequence... key2);

    /**
     * Any count of numbers, combined into one identity for the row.
     */
    HospitalizationTypeModelControllerBuilder id(Number... ids);

    HospitalizationTypeModelControllerBuilder layout(int layoutRes);

    /**
     * Called with the model, its holder and the position each time the row is bound.
     */
    HospitalizationTypeModelControllerBuilder onBind(OnModelBoundListener<HospitalizationTypeModelController_, HospitalizationTypeModelController.Holder> listener
    );

    HospitalizationTypeModelControllerBuilder onUnbind(OnModelUnboundListener<HospitalizationTypeModelController_, HospitalizationTypeModelController.Holder> listener);

    HospitalizationTypeModelControllerBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<HospitalizationTypeModelController_, HospitalizationTypeModelController.Holder> listener);

    HospitalizationTypeModelControllerBuilder onVisibilityChanged(OnModelVisibilityChangedListener<HospitalizationTypeModelController_, HospitalizationTypeModelController.Holder> listener);

    /**
     * Lets the row take a span count other than the default in a grid layout.
     */
    HospitalizationTypeModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

    /**
     * Receives events from this row; the builder only stores it for the model to use.
     */
    HospitalizationTypeModelControllerBuilder callback(HospitalizationTypeCallback callback);

    /**
     * The hospitalization type this row shows.
     */
    HospitalizationTypeModelControllerBuilder type(HospitalizationType type);
}

/*
 * Defines the chainable setters for the login list-item model. Each call returns the builder, so a
 * caller can set the id, login text, callback, layout and listeners in one expression before the
 * model is handed to an Epoxy controller. LoginModelController_ implements this interface and
 * returns itself from every call.
 */
package com.fenbelia.mygfp.app.registration.validation.id;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface LoginModelControllerBuilder {
    LoginModelControllerBuilder callback(LoginCallback callback);

    LoginModelControllerBuilder id(long id);

    LoginModelControllerBuilder id(long id1, long id2);

    LoginModelControllerBuilder id(CharSequence key);

    LoginModelControllerBuilder id(CharSequence key, long id);

    /**
     * Taking key1 separately means at least one CharSequence is passed. A bare id() call with no
     * arguments matches the Number varargs overload instead.
     */
    LoginModelControllerBuilder id(CharSequence key1, CharSequence... keys);

    LoginModelControllerBuilder id(Number... ids);

    LoginModelControllerBuilder layout(int layout);

    LoginModelControllerBuilder login(String login);

    /**
     * The type parameters name the concrete model and its Holder, so each listener receives those
     * types without casts.
     */
    LoginModelControllerBuilder onBind(OnModelBoundListener<LoginModelController_, LoginModelController.Holder> onModelBoundListener);

    LoginModelControllerBuilder onUnbind(OnModelUnboundListener<LoginModelController_, LoginModelController.Holder> onModelUnboundListener);

    LoginModelControllerBuilder onVisibilityChanged(OnModelVisibilityChangedListener<LoginModelController_, LoginModelController.Holder> onModelVisibilityChangedListener);

    LoginModelControllerBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<LoginModelController_, LoginModelController.Holder> onModelVisibilityStateChangedListener);

    LoginModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback);
}

package com.fenbelia.mygfp.app.theme;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.data.model.contact.ContactTheme;

/**
 * Builder for {@link com.fenbelia.mygfp.app.theme.ContactThemeModelController_}.
 */
public interface ContactThemeModelControllerBuilder {

    /**
     * Setters return the builder so calls can be chained. In the implementation each setter calls
     * onMutation before it stores the value, so changing a model after it was added to a
     * controller is reported when the model binds.
     */
    ContactThemeModelControllerBuilder theme(ContactTheme theme);

    /**
     * The callback counts toward equality through its own equals, unlike in the simple list model.
     * A new callback instance passed on each build can therefore make the model count as changed.
     */
    ContactThemeModelControllerBuilder callback(ContactThemeCallback callback);

    /**
     * Set a stable id for the model
     *
     * @param id The id to use
     */
    ContactThemeModelControllerBuilder id(long id);

    /**
     * Set a stable id for the model
     *
     * @param id      The id to use
     * @param idEpoxy The secondary id to use
     */
    ContactThemeModelControllerBuilder id(long id, long idEpoxy);

    /**
     * Set a stable id for the model
     *
     * @param id A string id
     */
    ContactThemeModelControllerBuilder id(CharSequence id);

    /**
     * Set a stable id for the model
     *
     * @param id          A string id to use
     * @param idEpoxyMore More secondary string ids to use
     */
    ContactThemeModelControllerBuilder id(CharSequence id, CharSequence... idEpoxyMore);

    /**
     * Set a stable id for the model
     *
     * @param idEpoxy         A string id
     * @param idPrimitiveEpxy A secondary primitive id to use
     */
    ContactThemeModelControllerBuilder id(CharSequence idEpoxy, long idPrimitiveEpxy);

    /**
     * Set a stable id for the model
     *
     * @param ids Numbers to use as the id
     */
    ContactThemeModelControllerBuilder id(Number... ids);

    /**
     * Add a modification to this model that will take place in bind.
     */
    ContactThemeModelControllerBuilder onBind(
            OnModelBoundListener<ContactThemeModelController_, ContactThemeModelController.Holder> listener);

    /**
     * Add a modification to this model that will take place in unbind.
     */
    ContactThemeModelControllerBuilder onUnbind(
            OnModelUnboundListener<ContactThemeModelController_, ContactThemeModelController.Holder> listener);

    /**
     * Add a listener for visibility changes of this model.
     * {@link OnModelVisibilityChangedListener}
     */
    ContactThemeModelControllerBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<ContactThemeModelController_, ContactThemeModelController.Holder> listener);

    /**
     * Add a listener for visibility state changes of this model.
     */
    ContactThemeModelControllerBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<ContactThemeModelController_, ContactThemeModelController.Holder>
                    listener);

    /**
     * Override the size a model will take up in grid layouts.
     */
    ContactThemeModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

    /**
     * Set the layout for this model
     */
    ContactThemeModelControllerBuilder layout(int layoutRes);
}

package com.fenbelia.mygfp.app.simplelist;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * Builder for {@link com.fenbelia.mygfp.app.simplelist.SimpleListModelController_}.
 */
public interface SimpleListModelControllerBuilder {

    /**
     * Setters return the builder so calls can be chained. In the implementation each setter calls
     * onMutation before it stores the value, so changing a model after it was added to a
     * controller is reported when the model binds.
     */
    SimpleListModelControllerBuilder simpleVo(SimpleListVo simpleVo);

    /**
     * The callback counts toward equality only by whether it is set. Replacing one callback with
     * another therefore does not make the model look changed.
     */
    SimpleListModelControllerBuilder callback(SimpleListCallback callback);

    /**
     * Set a stable id for the model
     *
     * @param id The id to use
     */
    SimpleListModelControllerBuilder id(long id);

    /**
     * Set a stable id for the model
     *
     * @param id      The id to use
     * @param idEpoxy The secondary id to use
     */
    SimpleListModelControllerBuilder id(long id, long idEpoxy);

    /**
     * Set a stable id for the model
     *
     * @param id A string id
     */
    SimpleListModelControllerBuilder id(CharSequence id);

    /**
     * Set a stable id for the model
     *
     * @param id          A string id to use
     * @param idEpoxyMore More secondary string ids to use
     */
    SimpleListModelControllerBuilder id(CharSequence id, CharSequence... idEpoxyMore);

    /**
     * Set a stable id for the model
     *
     * @param idEpoxy         A string id
     * @param idPrimitiveEpxy A secondary primitive id to use
     */
    SimpleListModelControllerBuilder id(CharSequence idEpoxy, long idPrimitiveEpxy);

    /**
     * Set a stable id for the model
     *
     * @param ids Numbers to use as the id
     */
    SimpleListModelControllerBuilder id(Number... ids);

    /**
     * Add a modification to this model that will take place in bind.
     */
    SimpleListModelControllerBuilder onBind(
            OnModelBoundListener<SimpleListModelController_, SimpleListModelController.Holder> listener);

    /**
     * Add a modification to this model that will take place in unbind.
     */
    SimpleListModelControllerBuilder onUnbind(
            OnModelUnboundListener<SimpleListModelController_, SimpleListModelController.Holder> listener);

    /**
     * Add a listener for visibility changes of this model.
     * {@link OnModelVisibilityChangedListener}
     */
    SimpleListModelControllerBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<SimpleListModelController_, SimpleListModelController.Holder> listener);

    /**
     * Add a listener for visibility state changes of this model.
     */
    SimpleListModelControllerBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<SimpleListModelController_, SimpleListModelController.Holder>
                    listener);

    /**
     * Override the size a model will take up in grid layouts.
     */
    SimpleListModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

    /**
     * Set the layout for this model
     */
    SimpleListModelControllerBuilder layout(int layoutRes);
}

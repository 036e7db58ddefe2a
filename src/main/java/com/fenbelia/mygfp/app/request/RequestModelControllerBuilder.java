/*
 * Defines the chainable setters for a request list row model. Each call returns the builder, so
 * the id, the RequestVo, the callback, the layout and the bind, unbind and visibility listeners
 * can be set in one expression before the model goes to an Epoxy controller.
 * RequestModelController_ implements it and returns itself from each method.
 */
package com.fenbelia.mygfp.app.request;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.app.request.vo.RequestVo;

public interface RequestModelControllerBuilder {
    RequestModelControllerBuilder callback(RequestListCallback callback);

    RequestModelControllerBuilder id(long id);

    RequestModelControllerBuilder id(long id1, long id2);

    RequestModelControllerBuilder id(CharSequence key);

    RequestModelControllerBuilder id(CharSequence key, long id);

    /**
     * Taking key1 apart from the varargs means at least one CharSequence is given. A bare id()
     * call resolves to the Number varargs overload.
     */
    RequestModelControllerBuilder id(CharSequence key1, CharSequence... keys);

    RequestModelControllerBuilder id(Number... ids);

    RequestModelControllerBuilder layout(int layout);

    RequestModelControllerBuilder onBind(OnModelBoundListener<RequestModelController_, RequestModelController.Holder> onModelBoundListener);

    RequestModelControllerBuilder onUnbind(OnModelUnboundListener<RequestModelController_, RequestModelController.Holder> onModelUnboundListener);

    RequestModelControllerBuilder onVisibilityChanged(OnModelVisibilityChangedListener<RequestModelController_, RequestModelController.Holder> onModelVisibilityChangedListener);

    RequestModelControllerBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<RequestModelController_, RequestModelController.Holder> onModelVisibilityStateChangedListener);

    RequestModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback);

    /**
     * Sets the value object the row displays. RequestModelController_ compares it with its equals
     * method when models are diffed.
     */
    RequestModelControllerBuilder vo(RequestVo vo);
}

/*
 * Fluent setters for configuring a ProFinderSearchModelController_ before it is added to an Epoxy
 * controller; every method returns the builder so calls can be chained. The id overloads give the
 * model the stable identity Epoxy uses to match rows across rebuilds. vo and callback carry the
 * row's data and its action handler, and layout replaces the default layout resource. The listener
 * setters attach bind, unbind and visibility hooks typed to the concrete model and its Holder.
 */
package com.fenbelia.mygfp.app.profinder.search;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.app.profinder.search.vo.ProFinderSearchVO;

/**
 * A builder interface to set attributes on a ProFinderSearchModelController_
 */
public interface ProFinderSearchModelControllerBuilder {

  ProFinderSearchModelControllerBuilder id(long id);

  /**
   * Two longs are combined into one id, for keys that need two numbers.
   */
  ProFinderSearchModelControllerBuilder id(long id1, long id2);

  ProFinderSearchModelControllerBuilder id(CharSequence key);

  /**
   * The extra keys are folded into the same id, so the order of the keys matters.
   */
  ProFinderSearchModelControllerBuilder id(CharSequence key, CharSequence... otherKeys);

  ProFinderSearchModelControllerBuilder id(CharSequence key, long id);

  ProFinderSearchModelControllerBuilder id(Number... ids);

  ProFinderSearchModelControllerBuilder vo(ProFinderSearchVO vo);

  ProFinderSearchModelControllerBuilder callback(ProFinderSearchCallback callback);

  ProFinderSearchModelControllerBuilder layout(int layoutRes);

  ProFinderSearchModelControllerBuilder onBind(
      OnModelBoundListener<ProFinderSearchModelController_, ProFinderSearchModelController.Holder> listener);

  ProFinderSearchModelControllerBuilder onUnbind(
      OnModelUnboundListener<ProFinderSearchModelController_, ProFinderSearchModelController.Holder> listener);

  ProFinderSearchModelControllerBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ProFinderSearchModelController_, ProFinderSearchModelController.Holder> listener);

  ProFinderSearchModelControllerBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<ProFinderSearchModelController_, ProFinderSearchModelController.Holder> listener);

  /**
   * The span size callback lets a grid layout give this row a width other than one span.
   */
  ProFinderSearchModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}

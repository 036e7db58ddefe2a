/*
 * Lists the chainable setters a caller uses to set up a ProFinderModelController_: ids, the vo and
 * callback, layout, event listeners and span size. Each returns the builder, so a row can be
 * configured in one expression.
 */
package com.fenbelia.mygfp.app.profinder;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.app.profinder.vo.ProFinder;

/**
 * A builder interface to set attributes on a ProFinderModelController_
 */
public interface ProFinderModelControllerBuilder {

  /**
   * The id overloads offer several ways to give a row its Epoxy id; a given ProFinder should get
   * the same id on every build so its row is matched across builds.
   */
  ProFinderModelControllerBuilder id(long id);

  ProFinderModelControllerBuilder id(long id1, long id2);

  ProFinderModelControllerBuilder id(CharSequence key);

  /**
   * The first key is its own parameter, so this overload always takes at least one key.
   */
  ProFinderModelControllerBuilder id(CharSequence key, CharSequence... otherKeys);

  ProFinderModelControllerBuilder id(CharSequence key, long id);

  ProFinderModelControllerBuilder id(Number... ids);

  ProFinderModelControllerBuilder vo(ProFinder vo);

  ProFinderModelControllerBuilder callback(ProFinderCallback callback);

  /**
   * Overrides the default layout, item_pro_finder.
   */
  ProFinderModelControllerBuilder layout(int layoutRes);

  /**
   * Listeners are typed with ProFinderModelController_ and its Holder, so they receive the
   * concrete model.
   */
  ProFinderModelControllerBuilder onBind(
      OnModelBoundListener<ProFinderModelController_, ProFinderModelController.Holder> listener);

  ProFinderModelControllerBuilder onUnbind(
      OnModelUnboundListener<ProFinderModelController_, ProFinderModelController.Holder> listener);

  ProFinderModelControllerBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ProFinderModelController_, ProFinderModelController.Holder> listener);

  ProFinderModelControllerBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<ProFinderModelController_, ProFinderModelController.Holder> listener);

  ProFinderModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}

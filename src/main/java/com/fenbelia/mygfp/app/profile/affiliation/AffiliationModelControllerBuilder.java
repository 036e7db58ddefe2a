/*
 * Lists the chainable setters that AffiliationModelController_ implements, so one expression can
 * set a row's id, layout, listeners, span size and affiliation before the row is added to a
 * controller.
 */
package com.fenbelia.mygfp.app.profile.affiliation;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.data.model.affiliation.Affiliation;

/**
 * Chainable setters for AffiliationModelController_.
 */
public interface AffiliationModelControllerBuilder {
  /**
   * All id overloads set the one id Epoxy uses to match this row between builds, so the same
   * affiliation should get the same id each time.
   */
  AffiliationModelControllerBuilder id(long id);

  AffiliationModelControllerBuilder id(long id1, long id2);

  AffiliationModelControllerBuilder id(CharSequence key);

  AffiliationModelControllerBuilder id(CharSequence key, long id);

  AffiliationModelControllerBuilder id(CharSequence key, CharSequence... keys);

  AffiliationModelControllerBuilder id(Number... ids);

  AffiliationModelControllerBuilder layout(int layoutRes);

  /**
   * Listener parameters name the concrete model and its Holder, so each callback receives both
   * already typed.
   */
  AffiliationModelControllerBuilder onBind(
      OnModelBoundListener<AffiliationModelController_, AffiliationModelController.Holder> listener);

  AffiliationModelControllerBuilder onUnbind(
      OnModelUnboundListener<AffiliationModelController_, AffiliationModelController.Holder> listener);

  AffiliationModelControllerBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<AffiliationModelController_, AffiliationModelController.Holder> listener);

  AffiliationModelControllerBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<AffiliationModelController_, AffiliationModelController.Holder> listener);

  /**
   * @param spanSizeOverride A callback that will return the spanSize for this model
   */
  AffiliationModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * The implementation calls onMutation and then stores the value in the superclass through
   * setAffiliation.
   */
  AffiliationModelControllerBuilder affiliation(Affiliation affiliation);
}

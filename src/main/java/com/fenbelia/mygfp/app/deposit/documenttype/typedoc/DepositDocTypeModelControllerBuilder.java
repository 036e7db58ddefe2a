package com.fenbelia.mygfp.app.deposit.documenttype.typedoc;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.data.model.form.TypeDoc;

/**
 * Builder for the Epoxy model of a deposit document type.
 * <p>
 * Attributes:
 * com.fenbelia.mygfp.data.model.form.TypeDoc typeDoc
 * com.fenbelia.mygfp.app.deposit.documenttype.typedoc.DepositCommonDocumentTypeCallback callback
 */
public interface DepositDocTypeModelControllerBuilder {

  /**
   * Changing the document type changes this model's equality and hash, because the implementation
   * compares typeDoc by value. Epoxy then sees the model as changed and binds it again. Set it
   * before the model is added to a controller.
   */
  DepositDocTypeModelControllerBuilder typeDoc(TypeDoc typeDoc);

  /**
   * Only whether a callback is present counts toward equality and hash, not which one it is.
   * Replacing one non-null callback with another therefore does not make Epoxy see a changed model
   * or rebind it.
   */
  DepositDocTypeModelControllerBuilder callback(DepositCommonDocumentTypeCallback callback);

  /**
   * Sets the model id from one or more keys.
   *
   * @param key       A key that identifies the model within a list of models.
   * @param keyOthers Further keys combined into the id.
   */
  DepositDocTypeModelControllerBuilder id(CharSequence key, CharSequence... keyOthers);

  /**
   * Sets the model id from a key.
   *
   * @param key A key that identifies the model within a list of models.
   */
  DepositDocTypeModelControllerBuilder id(CharSequence key);

  /**
   * Sets the model id from a key and a number.
   *
   * @param key         A key that identifies the model within a list of models.
   * @param idDecorator A number combined with the key into the id.
   */
  DepositDocTypeModelControllerBuilder id(CharSequence key, long idDecorator);

  /**
   * Sets the model id.
   *
   * @param id The id to identify the model within a list of models.
   */
  DepositDocTypeModelControllerBuilder id(long id);

  /**
   * Sets the model id from two numbers.
   *
   * @param idDecorator1 First part of the id.
   * @param idDecorator2 Second part of the id.
   */
  DepositDocTypeModelControllerBuilder id(long idDecorator1, long idDecorator2);

  /**
   * Sets the model id from several numbers.
   *
   * @param others Numbers combined into the id.
   */
  DepositDocTypeModelControllerBuilder id(Number... others);

  /**
   * Allows you to customize how much space this model will take up in a grid.
   *
   * @param spanSizeCallback Callback that will return a span size based on the total span count of
   *                         the grid.
   */
  DepositDocTypeModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

  /** A listener that is called when this model is bound. */
  DepositDocTypeModelControllerBuilder onBind(
      OnModelBoundListener<DepositDocTypeModelController_, DepositDocTypeModelController.Holder> onModelBoundListener);

  /** A listener that is called when this model is unbound */
  DepositDocTypeModelControllerBuilder onUnbind(
      OnModelUnboundListener<DepositDocTypeModelController_, DepositDocTypeModelController.Holder> onModelUnboundListener);

  /** A listener that is called when this models visibility state changes */
  DepositDocTypeModelControllerBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<DepositDocTypeModelController_, DepositDocTypeModelController.Holder> onModelVisibilityStateChangedListener);

  /**
   * A listener that is called when this views visibility changes.
   * This will be called when the amount of the view thats visible on screen changes, which means for a
   * big enough view it may be called frequently.
   */
  DepositDocTypeModelControllerBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<DepositDocTypeModelController_, DepositDocTypeModelController.Holder> onModelVisibilityChangedListener);

  /** Layout resource that should be inflated for the view */
  DepositDocTypeModelControllerBuilder layout(int layoutRes);
}

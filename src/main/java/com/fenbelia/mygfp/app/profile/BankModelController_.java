/*
 * Adds chainable setters, four lifecycle callbacks and value-based equality to BankModelController
 * so an Epoxy controller can diff and bind bank rows. A caller chains setters such as bankInfo,
 * accountType and onBind, then calls addTo to register the model; handlePreBind and handlePostBind
 * then check that nothing changed after registration. equals and hashCode compare the four row
 * attributes by value but each listener only by whether it is set, and reset puts every field back
 * to its default so the instance can be reused.
 */
package com.fenbelia.mygfp.app.profile;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.app.profile.bankinfo.list.BankListCallback;
import com.fenbelia.mygfp.app.profile.bankinfo.upload.BankAccountTypeEnum;
import com.fenbelia.mygfp.data.model.bank.BankInfoDTO;

/**
 * Model for one bank account row, drawn with item_account_informations by default. Besides the attributes
 * kept in BankModelController, it holds four optional lifecycle listeners. Every attribute and
 * listener setter calls onMutation before storing, so a change made after the model was added to a
 * controller can be detected.
 */
public class BankModelController_ extends BankModelController implements GeneratedModel<BankModelController.Holder>, BankModelControllerBuilder {
  /**
   * Optional callback run from handlePostBind after each bind; null means no callback. Only
   * whether it is set counts in equals and hashCode, not which object it is, and the same holds
   * for the three listener fields below.
   */
  private OnModelBoundListener<BankModelController_, BankModelController.Holder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<BankModelController_, BankModelController.Holder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<BankModelController_, BankModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<BankModelController_, BankModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    // The parent registers the model first; addWithDebugValidation then lets the controller
    // compare the model's state later, which the validate calls in the two bind hooks depend on.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final BankModelController.Holder viewHolder, final int position) {
    // Fails when a setter ran after addTo, so a model must be treated as frozen once it has been
    // added to a controller.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final BankModelController.Holder holder, final int position) {
    // The bound listener runs before the second check, so a listener that changes this model
    // through a setter is reported with the message below.
    if (onModelBoundListener_epoxyGeneratedModel != null) { onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position); }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public BankModelController_ onBind(
      OnModelBoundListener<BankModelController_, BankModelController.Holder> listener) {
    onMutation();
    onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(BankModelController.Holder holder) {
    // The parent's unbind work runs before the listener, so the listener sees the holder only
    // after the parent has finished with it.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) { onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder); }
  }

  @Override
  public BankModelController_ onUnbind(
      OnModelUnboundListener<BankModelController_, BankModelController.Holder> listener) {
    onMutation();
    onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, BankModelController.Holder holder) {
    // Here the listener runs before the parent handler, the reverse of the order in unbind.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) { onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState); }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public BankModelController_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<BankModelController_, BankModelController.Holder> listener) {
    onMutation();
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, BankModelController.Holder holder) {
    // The four size values reach the listener in a different argument order from this method's
    // signature, with the holder placed first, and are then passed unchanged to the parent.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) { onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth); }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public BankModelController_ onVisibilityChanged(
      OnModelVisibilityChangedListener<BankModelController_, BankModelController.Holder> listener) {
    onMutation();
    onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public BankModelController_ bankInfo(BankInfoDTO bankInfoDTO) {
    onMutation();
    // The value lands in the parent field read by getBankInfo, which equals, hashCode and toString
    // all use.
    super.setBankInfo(bankInfoDTO);
    return this;
  }

  /**
   * Plain read with no onMutation call, so it can be used after the model has been added without
   * tripping the validation.
   */
  public BankInfoDTO bankInfo() {
    return super.getBankInfo();
  }

  @Override
  public BankModelController_ listener(BankListCallback listener) {
    onMutation();
    super.setListener(listener);
    return this;
  }

  public BankListCallback listener() {
    return super.getListener();
  }

  @Override
  public BankModelController_ showArrow(boolean showArrow) {
    onMutation();
    super.setShowArrow(showArrow);
    return this;
  }

  /**
   * Getter and setter share the name showArrow; the overload is chosen by whether a boolean
   * argument is passed.
   */
  public boolean showArrow() {
    return super.getShowArrow();
  }

  @Override
  public BankModelController_ accountType(BankAccountTypeEnum accountType) {
    onMutation();
    super.setAccountType(accountType);
    return this;
  }

  public BankAccountTypeEnum accountType() {
    return super.getAccountType();
  }

  @Override
  public BankModelController_ id(long id) {
    // The id overloads and layout only forward to the parent and return this as the concrete type,
    // so a chain can go on to row setters such as bankInfo.
    super.id(id);
    return this;
  }

  @Override
  public BankModelController_ id(Number... _epoxy_hashCodeInputs) {
    super.id(_epoxy_hashCodeInputs);
    return this;
  }

  @Override
  public BankModelController_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public BankModelController_ id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public BankModelController_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public BankModelController_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public BankModelController_ layout(int layoutRes) {
    // A layout set here takes the place of the one returned by getDefaultLayout.
    super.layout(layoutRes);
    return this;
  }

  @Override
  public BankModelController_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public BankModelController_ show() {
    super.show();
    return this;
  }

  @Override
  public BankModelController_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public BankModelController_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected BankModelController.Holder createNewHolder() {
    // Returns a new, empty Holder each time; the framework asks for one when it needs a holder for
    // a new view of this model.
    return new BankModelController.Holder();
  }

  @Override
  protected int getDefaultLayout() {
    // Used only when no layout was given through layout(int).
    return R.layout.item_account_informations;
  }

  @Override
  public BankModelController_ reset() {
    // Returns every field to its default: listeners and object attributes to null (accountType to OTHER), showArrow to
    // false. The parent reset runs last.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setBankInfo(null);
    super.setListener(null);
    super.setShowArrow(false);
    super.setAccountType(com.fenbelia.mygfp.app.profile.bankinfo.upload.BankAccountTypeEnum.OTHER);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    // instanceof also rejects null, so no field of that is read unless the types match.
    if (!(o instanceof BankModelController_)) return false;
    if (!super.equals(o)) return false;
    BankModelController_ that = (BankModelController_) o;
    // Listeners match when both are set or both are null: two models with different non-null bound
    // listeners stay equal, so a listener object made anew on every rebuild does not by itself
    // mark the row as changed.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    // Null-safe: both null counts as equal, exactly one null as different, and otherwise
    // BankInfoDTO.equals decides.
    if (getBankInfo() != null ? !getBankInfo().equals(that.getBankInfo()) : that.getBankInfo() != null) {
      return false;
    }
    // Unlike the lifecycle listeners, the row callback is compared with equals, so a different
    // callback object makes the models differ unless its class defines equality otherwise.
    if (getListener() != null ? !getListener().equals(that.getListener()) : that.getListener() != null) {
      return false;
    }
    if (getShowArrow() != that.getShowArrow()) {
      return false;
    }
    if (getAccountType() != null ? !getAccountType().equals(that.getAccountType()) : that.getAccountType() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each listener adds 1 or 0, matching how equals treats listeners, so models that are equal
    // there also get equal hash codes.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getBankInfo() != null ? getBankInfo().hashCode() : 0);
    result = 31 * result + (getListener() != null ? getListener().hashCode() : 0);
    result = 31 * result + (getShowArrow() ? 1 : 0);
    result = 31 * result + (getAccountType() != null ? getAccountType().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // The four listeners are left out, and the parent's string follows the closing brace.
    return "BankModelController_{"
        + "bankInfo=" + getBankInfo()
        + ", listener=" + getListener()
        + ", showArrow=" + getShowArrow()
        + ", accountType=" + getAccountType()
        + "}" + super.toString();
  }
}

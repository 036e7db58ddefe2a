/*
 * An Epoxy model for one row of the deposit list, inflated from item_deposit_list unless another
 * layout is set. A controller builds it through the chained setters and then adds it with addTo.
 * When Epoxy binds a view, handlePreBind checks the model was not changed after it was added, and
 * handlePostBind runs the bound listener and checks again. Unbind and visibility events are
 * forwarded to any listeners set here. Each state setter calls onMutation first, and equals and
 * hashCode decide whether Epoxy's diffing rebinds the row.
 */
package com.fenbelia.mygfp.app.deposit;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.app.deposit.vo.DepositFormWrapper;

public class DepositModelController_ extends DepositModelController
        implements GeneratedModel<DepositModelController.Holder>,
        DepositModelControllerBuilder {
    /**
     * Each listener field is null until its setter runs, and null means that event is simply not
     * forwarded.
     */
    private OnModelBoundListener<DepositModelController_, DepositModelController.Holder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<DepositModelController_, DepositModelController.Holder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<DepositModelController_, DepositModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<DepositModelController_, DepositModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController epoxyController) {
        super.addTo(epoxyController);
        // Registers the model for Epoxy's debug checks so later changes to it can be detected
        // before binding.
        addWithDebugValidation(epoxyController);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder epoxyViewHolder, DepositModelController.Holder holder, int position) {
        // Catches code that changed a setter value after addTo; the position is passed only to
        // identify the model in the failure message.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(DepositModelController.Holder holder, int position) {
        // Read into a local once, so the null check and the call use the same listener.
        OnModelBoundListener<DepositModelController_, DepositModelController.Holder> onModelBoundListener_epoxyGeneratedModel = this.onModelBoundListener_epoxyGeneratedModel;
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
        }
        // Runs after the listener, so a bound listener that changes the model's state is reported
        // here.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public DepositModelController_ onBind(OnModelBoundListener<DepositModelController_, DepositModelController.Holder> onModelBoundListener) {
        // In Epoxy, onMutation rejects the change if the model was already added to a controller
        // with debug validation on, so set listeners before addTo.
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
        return this;
    }

    @Override
    public void unbind(DepositModelController.Holder holder) {
        // The base unbind runs first and the listener last, the reverse of the visibility handlers
        // below.
        super.unbind(holder);
        OnModelUnboundListener<DepositModelController_, DepositModelController.Holder> onModelUnboundListener = this.onModelUnboundListener_epoxyGeneratedModel;
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, holder);
        }
    }

    @Override
    public DepositModelController_ onUnbind(OnModelUnboundListener<DepositModelController_, DepositModelController.Holder> onModelUnboundListener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, DepositModelController.Holder holder) {
        OnModelVisibilityStateChangedListener<DepositModelController_, DepositModelController.Holder> onModelVisibilityStateChangedListener = this.onModelVisibilityStateChangedListener_epoxyGeneratedModel;
        if (onModelVisibilityStateChangedListener != null) {
            // The listener is told before the base class handles the new visibility state.
            onModelVisibilityStateChangedListener.onVisibilityStateChanged(this, holder, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, holder);
    }

    @Override
    public DepositModelController_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<DepositModelController_, DepositModelController.Holder> onModelVisibilityStateChangedListener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, DepositModelController.Holder holder) {
        OnModelVisibilityChangedListener<DepositModelController_, DepositModelController.Holder> onModelVisibilityChangedListener = this.onModelVisibilityChangedListener_epoxyGeneratedModel;
        if (onModelVisibilityChangedListener != null) {
            onModelVisibilityChangedListener.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
    }

    @Override
    public DepositModelController_ onVisibilityChanged(OnModelVisibilityChangedListener<DepositModelController_, DepositModelController.Holder> onModelVisibilityChangedListener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
        return this;
    }

    @Override
    public DepositModelController_ depositForm(DepositFormWrapper depositForm) {
        onMutation();
        // Written straight into the inherited field, whereas the callback goes through the base
        // setter below.
        this.depositForm = depositForm;
        return this;
    }

    public DepositFormWrapper depositForm() {
        return this.depositForm;
    }

    @Override
    public DepositModelController_ callback(DepositCallback depositCallback) {
        onMutation();
        // Stored through the inherited setter, and read back by callback(), equals and hashCode
        // through getCallback.
        super.setCallback(depositCallback);
        return this;
    }

    public DepositCallback callback() {
        return super.getCallback();
    }

    @Override
    public DepositModelController_ id(long id) {
        // The id and layout overloads only delegate and narrow the return type to this class so
        // chaining keeps the concrete type.
        super.id(id);
        return this;
    }

    @Override
    public DepositModelController_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public DepositModelController_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public DepositModelController_ id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public DepositModelController_ id(CharSequence key1, CharSequence... keys) {
        super.id(key1, keys);
        return this;
    }

    @Override
    public DepositModelController_ id(CharSequence key1, long id) {
        super.id(key1, id);
        return this;
    }

    @Override
    public DepositModelController_ layout(int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public DepositModelController_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public DepositModelController_ show() {
        super.show();
        return this;
    }

    @Override
    public DepositModelController_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public DepositModelController_ hide() {
        super.hide();
        return this;
    }

    @Override
    protected DepositModelController.Holder createNewHolder() {
        // Epoxy asks for a fresh holder for each new view it creates for this model.
        return new DepositModelController.Holder();
    }

    @Override
    public DepositModelController_ reset() {
        // Clears every value set through this class, including the callback, before the base
        // reset, so a reused model starts with no form, no listeners and no callback.
        this.onModelBoundListener_epoxyGeneratedModel = null;
        this.onModelUnboundListener_epoxyGeneratedModel = null;
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        this.depositForm = null;
        super.setCallback(null);
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DepositModelController_)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        DepositModelController_ that = (DepositModelController_) o;
        // Listeners are compared only by whether they are set, not by identity, so replacing one
        // lambda with another does not count as a change and does not force a rebind.
        if ((this.onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        DepositFormWrapper depositFormWrapper = this.depositForm;
        // The form is the only value here compared by its own equals; null matches only null.
        if (depositFormWrapper == null ? that.depositForm != null : !depositFormWrapper.equals(that.depositForm)) {
            return false;
        }
        // The callback, like the listeners, only counts by being present.
        return (getCallback() == null) == (that.getCallback() == null);
    }

    @Override
    public int hashCode() {
        // Matches equals: each listener and the callback add 1 when set and 0 when not, and the
        // form adds its own hash. For example, with a base hash of 0, no listeners, no form and a
        // callback set, the result is 1; with only the bound listener set it is 31^5 = 28629151.
        // Large values wrap around in int arithmetic.
        return (((((((((((super.hashCode() * 31) + (this.onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0)) * 31) + (this.onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0)) * 31) + (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0)) * 31) + (this.onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0)) * 31) + (this.depositForm != null ? this.depositForm.hashCode() : 0)) * 31) + (getCallback() != null ? 1 : 0);
    }

    @Override
    public String toString() {
        // The base class's string is appended after the closing brace.
        return "DepositModelController_{depositForm=" + this.depositForm + ", callback=" + getCallback() + "}" + super.toString();
    }

    @Override
    protected int getDefaultLayout() {
        // Used when layout() was not called.
        return R.layout.item_deposit_list;
    }
}

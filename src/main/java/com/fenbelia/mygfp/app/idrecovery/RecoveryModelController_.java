/*
 * Wraps RecoveryModelController as a chainable Epoxy list item that inflates
 * R.layout.item_recovery_type. Each setter reports the change through onMutation and returns this,
 * while type and callback are stored through the superclass setters. Four optional lifecycle
 * listeners are invoked around the superclass's bind, unbind and visibility hooks. The call order
 * is addTo, then handlePreBind, the bind, and handlePostBind, and the hash recorded at addTo is
 * checked on both sides of the bind. Listeners count in equality only by presence, while type and
 * callback are compared by value.
 */
package com.fenbelia.mygfp.app.idrecovery;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.R;

public class RecoveryModelController_ extends RecoveryModelController implements GeneratedModel<RecoveryModelController.Holder>, RecoveryModelControllerBuilder {
    /**
     * Each listener is null until set, and null makes its hook skip the call. reset sets all four
     * back to null.
     */
    private OnModelBoundListener<RecoveryModelController_, RecoveryModelController.Holder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<RecoveryModelController_, RecoveryModelController.Holder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<RecoveryModelController_, RecoveryModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<RecoveryModelController_, RecoveryModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    public RecoveryModelController_() {
        super();
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Runs after the superclass add so Epoxy can record the hashCode checked later in
        // handlePreBind and handlePostBind.
        this.addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder_epoxyGeneratedModel, Holder holder, int position) {
        // Fails if the model's hash changed after addTo. For example, calling callback(...) with a
        // different object changes the hash through the callback's own hashCode.
        this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(Holder holder, int position) {
        if (this.onModelBoundListener_epoxyGeneratedModel != null) {
            // The listener runs before the check, so the check also catches a listener that edits
            // the model while binding.
            this.onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
        }

        this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public RecoveryModelController_ onBind(OnModelBoundListener<RecoveryModelController_, Holder> listener) {
        // onMutation comes before the write so Epoxy can flag a change made to an already-added
        // model.
        this.onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void unbind(Holder holder) {
        // Superclass cleanup runs first, then the optional unbound listener sees the same holder.
        super.unbind(holder);
        if (this.onModelUnboundListener_epoxyGeneratedModel != null) {
            this.onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
        }

    }

    @Override
    public RecoveryModelController_ onUnbind(OnModelUnboundListener<RecoveryModelController_, Holder> listener) {
        this.onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, Holder holder) {
        if (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            // The listener is told of the new state before the superclass handles it. The same
            // order holds for onVisibilityChanged below.
            this.onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
        }

        super.onVisibilityStateChanged(visibilityState, holder);
    }

    @Override
    public RecoveryModelController_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<RecoveryModelController_, Holder> listener) {
        this.onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, Holder holder) {
        if (this.onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            this.onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }

        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
    }

    @Override
    public RecoveryModelController_ onVisibilityChanged(OnModelVisibilityChangedListener<RecoveryModelController_, Holder> listener) {
        this.onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public RecoveryModelController_ type(RecoveryType type) {
        this.onMutation();
        // Stored through the superclass setter. null is accepted and is what reset writes.
        super.setType(type);
        return this;
    }

    public RecoveryType type() {
        return super.getType();
    }

    @Override
    public RecoveryModelController_ callback(IntermediateRecoveryCallback callback) {
        this.onMutation();
        // Unlike the type, the callback takes part in equals and hashCode by value, so its own
        // equals and hashCode decide whether two rows match.
        super.setCallback(callback);
        return this;
    }

    public IntermediateRecoveryCallback callback() {
        return super.getCallback();
    }

    @Override
    public RecoveryModelController_ id(long id) {
        // The id, layout, span and visibility overrides only delegate and return this as the
        // concrete type so chaining keeps the recovery setters.
        super.id(id);
        return this;
    }

    @Override
    public RecoveryModelController_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public RecoveryModelController_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public RecoveryModelController_ id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public RecoveryModelController_ id(CharSequence key1, CharSequence... keys) {
        super.id(key1, keys);
        return this;
    }

    @Override
    public RecoveryModelController_ id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public RecoveryModelController_ layout(int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public RecoveryModelController_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public RecoveryModelController_ show() {
        super.show();
        return this;
    }

    @Override
    public RecoveryModelController_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public RecoveryModelController_ hide() {
        super.hide();
        return this;
    }

    @Override
    protected Holder createNewHolder() {
        // A new Holder is created for every view Epoxy binds. The nested Holder type is inherited
        // from RecoveryModelController.
        return new Holder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_recovery_type;
    }

    @Override
    public RecoveryModelController_ reset() {
        this.onModelBoundListener_epoxyGeneratedModel = null;
        this.onModelUnboundListener_epoxyGeneratedModel = null;
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        // Type and callback are cleared through the superclass setters before the superclass
        // resets its own state.
        super.setType(null);
        super.setCallback(null);
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof RecoveryModelController_)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            RecoveryModelController_ that = (RecoveryModelController_)o;
            // Listeners are compared only by whether they are set. Different non-null listeners
            // still leave the models equal.
            if (this.onModelBoundListener_epoxyGeneratedModel == null != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
                return false;
            } else if (this.onModelUnboundListener_epoxyGeneratedModel == null != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
                return false;
            } else if (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
                return false;
            } else if (this.onModelVisibilityChangedListener_epoxyGeneratedModel == null != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
                return false;
            } else {
                // A null type matches only another null type. Otherwise the type's own equals
                // decides.
                if (this.getType() != null) {
                    if (!this.getType().equals(that.getType())) {
                        return false;
                    }
                } else if (that.getType() != null) {
                    return false;
                }

                // The callback follows the same rule as the type: null matches only null,
                // otherwise its equals decides.
                if (this.getCallback() != null) {
                    if (!this.getCallback().equals(that.getCallback())) {
                        return false;
                    }
                } else if (that.getCallback() != null) {
                    return false;
                }

                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each listener adds 1 or 0. With superclass hash h and only the unbound listener set, the
        // four steps give 31h, then 961h+1, then 29791h+31, then 923521h+961.
        result = 31 * result + (this.onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.getType() != null ? this.getType().hashCode() : 0);
        // Uses the callback's own hashCode, matching the value comparison in equals. A null
        // callback adds 0.
        result = 31 * result + (this.getCallback() != null ? this.getCallback().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints type and callback first, then appends the superclass's description.
        return "RecoveryModelController_{type=" + this.getType() + ", callback=" + this.getCallback() + "}" + super.toString();
    }
}

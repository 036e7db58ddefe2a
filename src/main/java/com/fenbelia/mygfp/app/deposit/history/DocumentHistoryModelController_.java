/*
 * Adds Epoxy's bookkeeping to DocumentHistoryModelController: optional bind, unbind and visibility
 * listeners, a document setter, and checks that the model is not altered after being added to a
 * controller. Each setter calls onMutation first and then returns this, so the settings chain.
 * When the model is added, Epoxy records its state, and handlePreBind and handlePostBind compare
 * that state with the current one through hashCode. equals and hashCode cover the document and
 * whether each listener is set, so two models with the same document and the same listeners set
 * compare equal. getDefaultLayout supplies the row layout when none is set with layout().
 */
package com.fenbelia.mygfp.app.deposit.history;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.data.model.documents.DocumentDto;

public class DocumentHistoryModelController_ extends DocumentHistoryModelController implements GeneratedModel<DocumentHistoryModelController.Holder>, DocumentHistoryModelControllerBuilder {
    /**
     * Optional callbacks, null until set; each is invoked only when non-null and is cleared by
     * reset.
     */
    private OnModelBoundListener<DocumentHistoryModelController_, DocumentHistoryModelController.Holder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<DocumentHistoryModelController_, DocumentHistoryModelController.Holder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<DocumentHistoryModelController_, DocumentHistoryModelController.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<DocumentHistoryModelController_, DocumentHistoryModelController.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    public DocumentHistoryModelController_() {
        super();
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Records the model's state at the moment it is added, as the baseline for the later
        // mutation checks.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, DocumentHistoryModelController.Holder dataBindingHolder, int position) {
        // Fails if the document or listener presence changed between addTo and binding, because
        // such a change would skip diffing.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(DocumentHistoryModelController.Holder dataBindingHolder, int position) {
        // The bound listener runs after the superclass has bound the holder, so it sees the filled
        // views.
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, dataBindingHolder, position);
        }
        // Checked again after the listener runs, so a listener that edits the model during bind is
        // caught.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public DocumentHistoryModelController_ onBind(OnModelBoundListener<DocumentHistoryModelController_, DocumentHistoryModelController.Holder> listener) {
        // Lets Epoxy reject the change if the model is already part of a built list; this comes
        // before the assignment so the field is untouched on failure.
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void unbind(DocumentHistoryModelController.Holder dataBindingHolder) {
        // The superclass unbinds first and the listener is told afterwards; visibility events
        // below use the opposite order, listener first and super second.
        super.unbind(dataBindingHolder);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, dataBindingHolder);
        }
    }

    @Override
    public DocumentHistoryModelController_ onUnbind(OnModelUnboundListener<DocumentHistoryModelController_, DocumentHistoryModelController.Holder> listener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, DocumentHistoryModelController.Holder dataBindingHolder) {
        if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, dataBindingHolder, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, dataBindingHolder);
    }

    @Override
    public DocumentHistoryModelController_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<DocumentHistoryModelController_, DocumentHistoryModelController.Holder> listener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, DocumentHistoryModelController.Holder dataBindingHolder) {
        if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, dataBindingHolder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, dataBindingHolder);
    }

    @Override
    public DocumentHistoryModelController_ onVisibilityChanged(OnModelVisibilityChangedListener<DocumentHistoryModelController_, DocumentHistoryModelController.Holder> listener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public DocumentHistoryModelController_ document(DocumentDto document) {
        onMutation();
        // The value is stored through the superclass setter; getDocument reads it back for equals,
        // hashCode and toString.
        super.setDocument(document);
        return this;
    }

    /**
     * A getter overload with no argument, so the same name works both to read and to write in
     * chains.
     */
    public DocumentDto document() {
        return super.getDocument();
    }

    @Override
    public DocumentHistoryModelController_ id(long id) {
        // The id overloads only narrow the return type to this class, so chaining keeps access to
        // document().
        super.id(id);
        return this;
    }

    @Override
    public DocumentHistoryModelController_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public DocumentHistoryModelController_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public DocumentHistoryModelController_ id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public DocumentHistoryModelController_ id(CharSequence key1, CharSequence... key2) {
        super.id(key1, key2);
        return this;
    }

    @Override
    public DocumentHistoryModelController_ id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public DocumentHistoryModelController_ layout(int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public DocumentHistoryModelController_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public DocumentHistoryModelController_ show() {
        super.show();
        return this;
    }

    @Override
    public DocumentHistoryModelController_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public DocumentHistoryModelController_ hide() {
        super.hide();
        return this;
    }

    @Override
    protected DocumentHistoryModelController.Holder createNewHolder() {
        return new DocumentHistoryModelController.Holder();
    }

    @Override
    public DocumentHistoryModelController_ reset() {
        // Clearing every listener and the document before super.reset returns the model to its
        // just-built state, so a reused model carries nothing from its last use.
        this.onModelBoundListener_epoxyGeneratedModel = null;
        this.onModelUnboundListener_epoxyGeneratedModel = null;
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        super.setDocument(null);
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DocumentHistoryModelController_)) return false;
        if (!super.equals(o)) return false;
        DocumentHistoryModelController_ that = (DocumentHistoryModelController_) o;
        // Listeners are compared only by whether they are set, not by identity, so replacing one
        // non-null listener with another keeps the models equal and does not force a rebind.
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
        // A null document equals only another null document; otherwise DocumentDto.equals decides.
        if (getDocument() != null ? !getDocument().equals(that.getDocument()) : that.getDocument() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each listener adds 1 if set and 0 if not; with only the bound listener set and a null
        // document, result = (((s*31+1)*31)*31*31)*31 where s is the superclass hash.
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (getDocument() != null ? getDocument().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints only the document, followed by the superclass's own text.
        return "DocumentHistoryModelController_{" +
                "document=" + getDocument() +
                "}" + super.toString();
    }

    @Override
    protected int getDefaultLayout() {
        // Used when layout() was never called on the model.
        return R.layout.item_document_history;
    }
}

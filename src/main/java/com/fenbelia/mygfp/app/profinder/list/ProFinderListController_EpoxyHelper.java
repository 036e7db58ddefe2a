/*
 * Guards the controller's loadingModel field across builds. resetAutoModels first checks the field
 * against the model this helper last installed and the model hash codes, then installs a new model
 * with id -1 and saves it for the next check.
 */
package com.fenbelia.mygfp.app.profinder.list;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;
import com.fenbelia.mygfp.app.ContentLoadingModelController;
import java.lang.IllegalStateException;
import java.lang.Override;
import java.lang.String;

/**
 * Written by hand in the form Epoxy's processor generates (the processor does not run in this
 * build). Epoxy finds it by name and, before each build, gives ProFinderListController a new
 * loadingModel with a fixed id.
 */
public class ProFinderListController_EpoxyHelper extends ControllerHelper<ProFinderListController> {
  private final ProFinderListController controller;

  /**
   * Holds the model saved by the last reset. It is null before the first call, so that check
   * passes only if controller.loadingModel is also null.
   */
  private EpoxyModel loadingModel;

  public ProFinderListController_EpoxyHelper(ProFinderListController controller) {
    this.controller = controller;
  }

  @Override
  public void resetAutoModels() {
    // Must run before the replacement, because it compares the field with the model saved by the
    // previous call.
    validateModelsHaveNotChanged();
    controller.loadingModel = new ContentLoadingModelController();
    controller.loadingModel.id(-1);
    saveModelsForNextValidation();
  }

  private void validateModelsHaveNotChanged() {
    validateSameModel(loadingModel, controller.loadingModel, "loadingModel", -1);
    validateModelHashCodesHaveNotChanged(controller);
  }

  private void validateSameModel(EpoxyModel expectedObject, EpoxyModel actualObject,
      String fieldName, int id) {
    // Compares references: any reassignment, even to an equal model, throws.
    if (expectedObject != actualObject) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. (" + controller.getClass().getSimpleName() + "#" + fieldName + ")");
    }
    // A null model skips the id check; any id other than -1 throws.
    if (actualObject != null && actualObject.id() != id) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. (" + controller.getClass().getSimpleName() + "#" + fieldName + ")");
    }
  }

  private void saveModelsForNextValidation() {
    loadingModel = controller.loadingModel;
  }
}

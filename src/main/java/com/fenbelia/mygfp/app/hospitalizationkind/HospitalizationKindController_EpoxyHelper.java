/*
 * Keeps HospitalizationKindController.loadingModel under the helper's control across builds. Every
 * resetAutoModels call first checks that the field still holds the model saved on the previous
 * call, with id -1, and that model hash codes have not changed. It then puts a new model in the
 * field and saves it as the reference for the next call.
 */
package com.fenbelia.mygfp.app.hospitalizationkind;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;
import com.fenbelia.mygfp.app.ContentLoadingModelController;

/**
 * Fills the @AutoModel field of HospitalizationKindController before each buildModels call: a new
 * loading model with the fixed id -1 every time. Epoxy finds this class by its name.
 */
public class HospitalizationKindController_EpoxyHelper extends ControllerHelper<HospitalizationKindController> {
  private final HospitalizationKindController controller;

  /**
   * The model saved by the last reset. It is null before the first reset, so that first check
   * passes only while the controller field is still null.
   */
  private EpoxyModel loadingModel;

  public HospitalizationKindController_EpoxyHelper(HospitalizationKindController controller) {
    this.controller = controller;
  }

  @Override
  public void resetAutoModels() {
    // The checks run before the field is replaced. Run afterwards, they would compare the new
    // model with itself and could never fail.
    validateModelsHaveNotChanged();
    controller.loadingModel = new ContentLoadingModelController();
    controller.loadingModel.id(-1);
    setControllerToStageTo(controller.loadingModel, controller);
    saveModelsForNextValidation();
  }

  private void validateModelsHaveNotChanged() {
    validateSameModel(loadingModel, controller.loadingModel, "loadingModel", -1);
    validateModelHashCodesHaveNotChanged(controller);
  }

  private void validateSameModel(EpoxyModel expectedObject, EpoxyModel actualObject,
      String fieldName, int id) {
    if (expectedObject != actualObject) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. (" + controller.getClass().getSimpleName() + "#" + fieldName + ")");
    }
    // The id is compared as a long against -1, so any other id set through the model's id methods
    // fails here.
    if (actualObject != null && actualObject.id() != id) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. (" + controller.getClass().getSimpleName() + "#" + fieldName + ")");
    }
  }

  private void saveModelsForNextValidation() {
    loadingModel = controller.loadingModel;
  }
}

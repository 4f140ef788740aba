// Stand-in of the host platform: an open page as its plug-ins see it.
package kd.bos.form;

import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {

    FormShowParameter getFormShowParameter();

    void showForm(FormShowParameter parameter);

    IPageCache getPageCache();

    void showErrorNotification(String message);

    void showTipNotification(String message);

    void showSuccessNotification(String message);

    void setVisible(Boolean visible, String... keys);

    <T extends Control> T getControl(String key);

    void updateControlMetadata(String key, Map<String, Object> metadata);

    IFormView getView(String pageId);

    void close();

    void sendFormAction(IFormView view);

    IFormView getParentView();

    void updateView(String key);

    void updateView();

    void cacheFormShowParameter();

    void setStatus(OperationStatus status);

    IDataModel getModel();

    OperationResult invokeOperation(String operateKey);
}

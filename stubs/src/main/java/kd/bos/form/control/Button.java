// Stand-in of the host platform: a button, which may run an operation when clicked.
package kd.bos.form.control;

import kd.bos.form.IFormView;

public class Button extends Control {

    private final String operationKey;

    public Button(String key, IFormView view, String operationKey) {
        super(key, view);
        this.operationKey = operationKey;
    }

    public String getOperationKey() {
        return operationKey;
    }
}

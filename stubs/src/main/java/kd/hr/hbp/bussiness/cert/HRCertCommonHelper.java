// Stand-in of the HR base library: the show parameter of the licence notice form.
package kd.hr.hbp.bussiness.cert;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;

public class HRCertCommonHelper {

    public static FormShowParameter getFormShowParameter(String type, String title, String message) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hbp_certnotice");
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCustomParam("type", type);
        parameter.setCustomParam("message", message);
        if (title != null) {
            parameter.setCaption(title);
        }
        return parameter;
    }
}

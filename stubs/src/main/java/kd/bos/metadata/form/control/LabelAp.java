// Stand-in of the host platform: the metadata of a label built at run time.
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class LabelAp extends ControlAp {

    public void setLabelStyle(String labelStyle) {
        properties.put("labelStyle", labelStyle);
    }

    public void setFontSize(int fontSize) {
        properties.put("fontSize", fontSize);
    }
}

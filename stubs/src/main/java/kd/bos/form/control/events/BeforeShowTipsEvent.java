// Stand-in of the host platform: a tip about to open; the listener hands the form it shows.
package kd.bos.form.control.events;

import java.util.EventObject;

import kd.bos.form.FormShowParameter;

public class BeforeShowTipsEvent extends EventObject {

    private FormShowParameter formShowParameter;

    public BeforeShowTipsEvent(Object source) {
        super(source);
    }

    public FormShowParameter getFormshowParameter() {
        return formShowParameter;
    }

    public void setFormshowParameter(FormShowParameter formShowParameter) {
        this.formShowParameter = formShowParameter;
    }
}

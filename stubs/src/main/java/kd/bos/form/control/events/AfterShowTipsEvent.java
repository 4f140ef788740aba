// Stand-in of the host platform: a tip that opened.
package kd.bos.form.control.events;

import java.util.EventObject;

public class AfterShowTipsEvent extends EventObject {

    public AfterShowTipsEvent(Object source) {
        super(source);
    }
}

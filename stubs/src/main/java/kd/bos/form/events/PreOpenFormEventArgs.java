// Stand-in of the host platform: a form about to open; the source is its show parameter.
package kd.bos.form.events;

import java.util.EventObject;

public class PreOpenFormEventArgs extends EventObject {

    public PreOpenFormEventArgs(Object source) {
        super(source);
    }
}

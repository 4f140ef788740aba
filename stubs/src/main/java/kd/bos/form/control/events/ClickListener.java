// Stand-in of the host platform: a listener to clicks on a control.
package kd.bos.form.control.events;

import java.util.EventObject;

public interface ClickListener {

    void beforeClick(BeforeClickEvent evt);

    void click(EventObject evt);
}

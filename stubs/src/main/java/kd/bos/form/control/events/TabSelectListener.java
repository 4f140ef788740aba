// Stand-in of the host platform: a listener to tab switches.
package kd.bos.form.control.events;

public interface TabSelectListener {

    void tabSelected(TabSelectEvent event);
}

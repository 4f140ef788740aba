// Stand-in of the host platform: a listener to item clicks on a container.
package kd.bos.form.control.events;

public interface ItemClickListener {
}

// Stand-in of the host platform: a click on a list's link field.
package kd.bos.form.events;

public class HyperLinkClickEvent {

    private final String fieldName;

    public HyperLinkClickEvent(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }
}

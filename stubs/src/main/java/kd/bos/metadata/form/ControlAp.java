// Stand-in of the host platform: the metadata of a control that a plug-in builds at run time.
package kd.bos.metadata.form;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;

public class ControlAp {

    protected final Map<String, Object> properties = new LinkedHashMap<>();

    public void setId(String id) {
        properties.put("id", id);
    }

    public void setKey(String key) {
        properties.put("key", key);
    }

    public void setName(LocaleString name) {
        properties.put("name", name);
    }

    public void setIndex(int index) {
        properties.put("index", index);
    }

    public void setParentId(String parentId) {
        properties.put("parentId", parentId);
    }

    public void setWidth(LocaleString width) {
        properties.put("width", width);
    }

    public void setHeight(LocaleString height) {
        properties.put("height", height);
    }

    public void setGrow(int grow) {
        properties.put("grow", grow);
    }

    public void setShrink(int shrink) {
        properties.put("shrink", shrink);
    }

    public void setStyle(Style style) {
        properties.put("style", style);
    }

    /** The control as the page receives it: its properties, texts as plain strings. */
    public Map<String, Object> createControl() {
        Map<String, Object> control = new LinkedHashMap<>();
        properties.forEach((name, value) -> control.put(name, value instanceof LocaleString || value instanceof Style ? value.toString() : value));
        return control;
    }
}

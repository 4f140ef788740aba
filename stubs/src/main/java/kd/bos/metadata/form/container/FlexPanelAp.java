// Stand-in of the host platform: the metadata of a flex panel built at run time, with its child controls.
package kd.bos.metadata.form.container;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.metadata.form.ControlAp;

public class FlexPanelAp extends ControlAp {

    private final List<ControlAp> items = new ArrayList<>();

    public List<ControlAp> getItems() {
        return items;
    }

    public void setDirection(String direction) {
        properties.put("direction", direction);
    }

    public void setAlignContent(String alignContent) {
        properties.put("alignContent", alignContent);
    }

    public void setAlignItems(String alignItems) {
        properties.put("alignItems", alignItems);
    }

    public void setJustifyContent(String justifyContent) {
        properties.put("justifyContent", justifyContent);
    }

    public void setWrap(boolean wrap) {
        properties.put("wrap", wrap);
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> control = super.createControl();
        control.put("items", items.stream().map(ControlAp::createControl).toList());
        return control;
    }
}

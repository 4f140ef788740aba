// Stand-in of the host platform: an anchor bar that jumps to parts of a page.
package kd.bos.ext.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.AnchorItems;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;

public class AnchorControl extends Control {

    private final List<AnchorItems> items = new ArrayList<>();
    private boolean highlight;

    public AnchorControl(String key, IFormView view) {
        super(key, view);
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public void addItems(List<AnchorItems> anchorItems) {
        items.addAll(anchorItems);
    }

    public List<AnchorItems> getItems() {
        return items;
    }
}

// Stand-in of the host platform: the style of a control in page metadata.
package kd.bos.metadata.form;

public class Style {

    private String margin;

    public void setMargin(String top, String right, String bottom, String left) {
        this.margin = String.join(" ", top, right, bottom, left);
    }

    @Override
    public String toString() {
        return "margin: " + margin;
    }
}

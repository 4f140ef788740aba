// Stand-in of the host platform: one entry of an anchor control.
package kd.bos.entity;

public class AnchorItems {

    private String target;
    private String caption;

    public void setTarget(String target) {
        this.target = target;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    public String toString() {
        return caption + "->" + target;
    }
}

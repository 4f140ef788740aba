// Stand-in of the host platform: a column of a list.
package kd.bos.list;

public class ListColumn {

    private final String key;
    private final String path;
    private boolean fixed;

    public ListColumn(String key, String path) {
        this.key = key;
        this.path = path;
    }

    public String getKey() {
        return key;
    }

    public String getPath() {
        return path;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }
}

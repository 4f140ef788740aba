// Stand-in of the host platform: the columns of a list about to be drawn.
package kd.bos.form.events;

import java.util.List;

import kd.bos.list.ListColumn;

public class BeforeCreateListColumnsArgs {

    private final List<ListColumn> listColumns;

    public BeforeCreateListColumnsArgs(List<ListColumn> listColumns) {
        this.listColumns = listColumns;
    }

    public ListColumn getListColumn(String key) {
        return listColumns.stream().filter(column -> column.getKey().equals(key)).findFirst().orElse(null);
    }
}

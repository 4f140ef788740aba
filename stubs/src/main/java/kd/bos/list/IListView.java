// Stand-in of the host platform: a list page.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRow;

public interface IListView {

    ListSelectedRow getCurrentSelectedRowInfo();
}

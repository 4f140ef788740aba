// Stand-in of the HR base library: data row property helpers.
package kd.hr.hbp.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public class HRDyObjectPropUtil {

    public static Long getId(DynamicObject row) {
        Object id = row == null ? null : row.getPkValue();
        return id == null ? null : ((Number) id).longValue();
    }
}

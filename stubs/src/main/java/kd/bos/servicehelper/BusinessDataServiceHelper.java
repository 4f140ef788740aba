// Stand-in of the host platform: reads business data from the store.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject loadSingleFromCache(String entity, String properties, QFilter[] filters) {
        DynamicObject[] rows = DataStore.get().query(entity, filters, null);
        return rows.length == 0 ? null : rows[0];
    }
}

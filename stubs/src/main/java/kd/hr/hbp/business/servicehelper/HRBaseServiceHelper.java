// Stand-in of the HR base library: reads and new rows of one entity in the store.
package kd.hr.hbp.business.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {

    private final String entity;

    public HRBaseServiceHelper(String entity) {
        this.entity = entity;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(DataStore.get().type(entity));
    }

    public DynamicObject[] query(String properties, QFilter[] filters) {
        return query(properties, filters, null);
    }

    public DynamicObject[] query(String properties, QFilter[] filters, String order) {
        // The properties argument is not passed on in this stub, so each matching row comes back
        // with all its stored fields, whereas the platform helper loads only the listed
        // properties.
        return DataStore.get().query(entity, filters, order);
    }

    public DynamicObject queryOne(String properties, QFilter[] filters) {
        DynamicObject[] rows = query(properties, filters);
        return rows.length == 0 ? null : rows[0];
    }
}

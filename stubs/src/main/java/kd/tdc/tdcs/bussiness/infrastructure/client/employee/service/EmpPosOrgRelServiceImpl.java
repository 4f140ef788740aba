// Stand-in of the talent-development shared library: employment records by id, read from the store.
package kd.tdc.tdcs.bussiness.infrastructure.client.employee.service;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class EmpPosOrgRelServiceImpl implements IEmpPosOrgRelService {

    static final EmpPosOrgRelServiceImpl INSTANCE = new EmpPosOrgRelServiceImpl();

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hrpi_empposorgrel");

    @Override
    public Map<Long, DynamicObject> getEmpIdPosDyMappingById(String properties, Set<Long> ids) {
        Map<Long, DynamicObject> result = new LinkedHashMap<>();
        if (ids == null || ids.isEmpty()) {
            return result;
        }
        for (DynamicObject row : helper.query(properties, new QFilter[]{new QFilter("id", "in", ids)})) {
            result.put(row.getLong("id"), row);
        }
        return result;
    }

    @Override
    public Map<Long, DynamicObject> getEmpIdPosDysDyMappingById(String properties, Set<Long> ids) {
        return getEmpIdPosDyMappingById(properties, ids);
    }
}

// Stand-in of the talent-development shared library: the employment record service.
package kd.tdc.tdcs.bussiness.infrastructure.client.employee.service;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public interface IEmpPosOrgRelService {

    static IEmpPosOrgRelService getInstance() {
        return EmpPosOrgRelServiceImpl.INSTANCE;
    }

    Map<Long, DynamicObject> getEmpIdPosDyMappingById(String properties, Set<Long> ids);

    Map<Long, DynamicObject> getEmpIdPosDysDyMappingById(String properties, Set<Long> ids);
}

// Stand-in of the talent-development shared library: employment records for other modules.
package kd.tdc.tdcs.bussiness.application.external;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tdcs.bussiness.infrastructure.client.employee.service.IEmpPosOrgRelService;

public class ExternalService {

    public Map<Long, DynamicObject> getEmpPosOrgRel(String properties, List<Long> ids) {
        return IEmpPosOrgRelService.getInstance().getEmpIdPosDyMappingById(properties, ids == null ? null : new LinkedHashSet<>(ids));
    }
}

// Stand-in of the talent-development shared library: org main charges and direct superiors.
package kd.tdc.tdcs.bussiness.application.external;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.tdc.tdcs.bussiness.infrastructure.client.employee.service.IEmpPosOrgRelService;

public class HrpiService {

    private static final String TAG_LEADER = "1";

    public List<Map<String, Object>> getMainChargeInfoByOrg(long orgId) {
        return mainCharges(DataStore.get().loadById("bos_org", orgId), "");
    }

    public Map<Long, List<Map<String, Object>>> queryDirectSuperiorByEmpPosOrgRelId(List<Long> empPosOrgRelIds) {
        Map<Long, List<Map<String, Object>>> result = new LinkedHashMap<>();
        if (empPosOrgRelIds == null || empPosOrgRelIds.isEmpty()) {
            return result;
        }
        Map<Long, DynamicObject> records = IEmpPosOrgRelService.getInstance()
                .getEmpIdPosDyMappingById("id,adminorg,position.isleader", new LinkedHashSet<>(empPosOrgRelIds));
        records.forEach((id, record) -> {
            List<Map<String, Object>> superiors = superiors(record.get("adminorg_id"), record.getBoolean("position.isleader"));
            if (!superiors.isEmpty()) {
                result.put(id, superiors);
            }
        });
        return result;
    }

    public Map<Long, List<Map<String, Object>>> getLeaderByRuleFromHRPI(List<Map<String, Object>> params) {
        Map<Long, List<Map<String, Object>>> result = new LinkedHashMap<>();
        if (params == null) {
            return result;
        }
        for (Map<String, Object> param : params) {
            Object employee = param.get("employee");
            if (employee == null) {
                continue;
            }
            List<Map<String, Object>> superiors = superiors(param.get("org"), TAG_LEADER.equals(param.get("tag")));
            if (!superiors.isEmpty()) {
                result.put(((Number) employee).longValue(), superiors);
            }
        }
        return result;
    }

    private static List<Map<String, Object>> superiors(Object orgId, boolean leader) {
        if (!(orgId instanceof Number)) {
            return new ArrayList<>();
        }
        DynamicObject org = DataStore.get().loadById("bos_org", orgId);
        return mainCharges(leader && org != null ? org.getDynamicObject("parent") : org, "employee.");
    }

    private static List<Map<String, Object>> mainCharges(DynamicObject org, String prefix) {
        List<Map<String, Object>> result = new ArrayList<>();
        if (org == null) {
            return result;
        }
        for (DynamicObject row : org.getDynamicObjectCollection("maincharge")) {
            DynamicObject employee = row.getDynamicObject("fbasedataid");
            if (employee != null) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put(prefix + "name", employee.getString("name"));
                info.put(prefix + "number", employee.getString("empnumber"));
                info.put(prefix + "headsculpture", employee.getString("headsculpture"));
                result.add(info);
            }
        }
        return result;
    }
}

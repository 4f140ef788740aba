// Stand-in of the talent-development shared library: the HR business unit of each admin org, read from the store.
package kd.tdc.tdcs.bussiness.infrastructure.client.hrbu.service;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;

public class HRCSStrategyServiceImpl implements IHRCSStrategyService {

    static final HRCSStrategyServiceImpl INSTANCE = new HRCSStrategyServiceImpl();

    @Override
    public List<Map<String, Long>> getHrBuByBusinessType(List<Long> adminOrgIds) {
        List<Map<String, Long>> result = new ArrayList<>();
        if (adminOrgIds == null) {
            return result;
        }
        for (Long adminOrgId : new LinkedHashSet<>(adminOrgIds)) {
            DynamicObject org = adminOrgId == null ? null : DataStore.get().loadById("bos_org", adminOrgId);
            Object hrBuId = org == null ? null : org.get("hrbu_id");
            if (hrBuId instanceof Number) {
                Map<String, Long> map = new LinkedHashMap<>();
                map.put("adminOrgId", adminOrgId);
                map.put("hrBuId", ((Number) hrBuId).longValue());
                result.add(map);
            }
        }
        return result;
    }
}

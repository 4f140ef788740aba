// Stand-in of the talent-development shared library: the HR business unit strategy service.
package kd.tdc.tdcs.bussiness.infrastructure.client.hrbu.service;

import java.util.List;
import java.util.Map;

public interface IHRCSStrategyService {

    static IHRCSStrategyService getInstance() {
        return HRCSStrategyServiceImpl.INSTANCE;
    }

    List<Map<String, Long>> getHrBuByBusinessType(List<Long> adminOrgIds);
}

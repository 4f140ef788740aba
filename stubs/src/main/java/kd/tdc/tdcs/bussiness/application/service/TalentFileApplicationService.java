// Stand-in of the talent-development shared library: reads of the talent files.
package kd.tdc.tdcs.bussiness.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class TalentFileApplicationService {

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("tdcs_talentfile");

    public DynamicObject[] query(String properties, QFilter[] filters) {
        return helper.query(properties, filters);
    }

    public DynamicObject queryOne(String properties, QFilter[] filters) {
        return helper.queryOne(properties, filters);
    }
}

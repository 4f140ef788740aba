/*
 * Reads the anchor entries (tlmg_talentfileanchor) that the talent file page lists in its two anchor
 * controls.
 */
package kd.tdc.tlmg.bussiness.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 人才档案锚点服务
 */
public final class TalentFileAnchorApplicationService {

    /**
     * 查询全部锚点（按存储顺序）
     *
     * @return 锚点（anchornumber, number, name）
     */
    public DynamicObject[] query() {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("tlmg_talentfileanchor");
        return helper.query("anchornumber,number,name", new QFilter[0]);
    }
}

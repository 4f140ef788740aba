/*
 * The module's reads of talent files (tdcs_talentfile), made through the shared talent-file service.
 * Rows loaded to be changed and saved carry every field of the file, so that save finds them all.
 */
package kd.tdc.tlmg.bussiness.application.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * 人才档案服务
 */
public final class TalentFileApplicationService {

    /**
     * 人才档案的全部字段（加载后修改并保存时使用）
     */
    private static final String ALL_PROPERTIES = "employee,empposrel,assignment,hrpi_empentrel,org,affiliateadminorg,"
            + "empgroup,startdate,enddate,createtime,datastatus";

    private final kd.tdc.tdcs.bussiness.application.service.TalentFileApplicationService tdcsService =
            new kd.tdc.tdcs.bussiness.application.service.TalentFileApplicationService();

    /**
     * 按ID查询人才档案
     *
     * @param properties 查询字段
     * @param id         人才档案ID
     * @return 人才档案，不存在时为 null
     */
    public DynamicObject queryFilter(String properties, long id) {
        return queryById(properties, id);
    }

    /**
     * 按ID查询人才档案原始数据（不论状态）
     *
     * @param properties 查询字段
     * @param id         人才档案ID
     * @return 人才档案，不存在时为 null
     */
    public DynamicObject queryOriginalOneById(String properties, long id) {
        return queryById(properties, id);
    }

    /**
     * 按条件查询一条人才档案
     */
    public DynamicObject queryOne(String properties, QFilter[] filters) {
        return tdcsService.queryOne(properties, filters);
    }

    /**
     * 按条件加载一条完整的人才档案（用于修改后保存）
     */
    public DynamicObject loadDynamicObjectTdcs(QFilter[] filters) {
        return tdcsService.queryOne(ALL_PROPERTIES, filters);
    }

    /**
     * 查询员工的全部人才档案（任何状态，完整字段，用于修改后保存）
     *
     * @param employeeIds 员工ID
     * @return 人才档案
     */
    public DynamicObject[] queryTalentFileByEmployeeIds(List<Long> employeeIds) {
        if (employeeIds == null || employeeIds.isEmpty()) {
            return new DynamicObject[0];
        }
        return tdcsService.query(ALL_PROPERTIES, new QFilter[]{new QFilter("employee", "in", employeeIds)});
    }

    private DynamicObject queryById(String properties, long id) {
        return tdcsService.queryOne(properties, new QFilter[]{new QFilter("id", "=", id)});
    }
}

/*
 * Reads of the HR base data that the module's pages show: service and work age per employee, and
 * employment records by filter.
 */
package kd.tdc.tlmg.bussiness.application.external;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * HR基础数据服务
 */
public final class HRApplicationService {

    /**
     * 司龄工龄
     */
    private static final String PERSERLEN = "perserlen";

    /**
     * 任职经历
     */
    private static final String EMP_POS_ORG_REL = "hrpi_empposorgrel";

    /**
     * 通过员工ID获取司龄和工龄
     *
     * @param employeeIds 员工ID
     * @return 员工ID -> 司龄工龄行（comserviceyear, socialworkage）；没有的员工不在其中
     */
    public Map<Long, DynamicObject> getPerserlen(Set<Long> employeeIds) {
        Map<Long, DynamicObject> perserlenMap = new HashMap<>(16);
        if (employeeIds == null || employeeIds.isEmpty()) {
            return perserlenMap;
        }
        HRBaseServiceHelper helper = new HRBaseServiceHelper(PERSERLEN);
        DynamicObject[] rows = helper.query("employee,comserviceyear,socialworkage",
                new QFilter[]{new QFilter("employee", "in", employeeIds)});
        for (DynamicObject row : rows) {
            // 同一员工有多行时取第一行
            perserlenMap.putIfAbsent(row.getLong("employee.id"), row);
        }
        return perserlenMap;
    }

    /**
     * 按条件查询任职经历
     *
     * @param properties 查询字段
     * @param filters    过滤条件
     * @param order      排序，如 "createtime desc"
     * @return 任职经历
     */
    public DynamicObject[] empPosOrgRelQueryByFilter(String properties, QFilter[] filters, String order) {
        return new HRBaseServiceHelper(EMP_POS_ORG_REL).query(properties, filters, order);
    }
}

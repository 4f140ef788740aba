/*
 * Services of the batch guide: finding the employment records (hrpi_empposorgrel) in scope, the
 * org, admin org and group shown for each record, and the job level and grade bounds of the filter
 * panel. The records in scope are the current ones (current version, effective data); a batch
 * create also needs them in business, a batch expire takes any business status.
 */
package kd.tdc.tlmg.bussiness.application.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tdcs.bussiness.infrastructure.client.hrbu.service.IHRCSStrategyService;
import kd.tdc.tlmg.bussiness.application.external.ExternalApplicationService;

/**
 * 人才管理服务
 */
public final class TalentManageApplicationService {

    /**
     * 任职经历
     */
    private static final String EMP_POS_ORG_REL = "hrpi_empposorgrel";

    /**
     * 操作类型：0=创建
     */
    private static final String OP_CREATE = "0";

    /**
     * 返回结果中任职经历ID的键
     */
    private static final String KEY_EMPPOSREL = "empposrel";

    /**
     * 筛选条件 -> 任职经历上的路径；取值为ID时用 =，为ID列表时用 in
     */
    private static final Map<String, String> ID_CONDITIONS = Map.of(
            "laborreltype", "laborreltype",
            "laborrelstatus", "laborrelstatus",
            "adminorg", "adminorg",
            "position", "position",
            "job", "job",
            "jobseq", "job.jobseq",
            "jobfamily", "job.jobfamily",
            "jobclass", "job.jobclass",
            "joblevelscm", "joblevel.joblevelscm",
            "jobgradescm", "jobgrade.jobgradescm");

    /**
     * 职位层级、职级上下限 -> {任职经历上的路径, 比较符}；取值为序号
     */
    private static final Map<String, String[]> RANGE_CONDITIONS = Map.of(
            "lowjoblevel", new String[]{"joblevel.joblevelseq", ">="},
            "highjoblevel", new String[]{"joblevel.joblevelseq", "<="},
            "lowjobgrade", new String[]{"jobgrade.jobgradeseq", ">="},
            "highjobgrade", new String[]{"jobgrade.jobgradeseq", "<="});

    /**
     * 按筛选条件查询任职经历
     *
     * @param conditions 字段 -> ID、ID列表或层级/职级序号
     * @param opType     操作类型 0=创建 1=失效
     * @param perm       TRUE 时只取有权行政组织内的任职经历
     * @return 每条任职经历一个 {"empposrel": ID}
     */
    public List<Map<String, Object>> getEmployeeByFilter(Map<String, Object> conditions, String opType, Boolean perm) {
        // The base filter keeps the current version of effective records, and for a create also
        // requires business status 1.
        QFilter filter = currentRecordFilter(opType);
        // Boolean.TRUE.equals treats a null perm like false, so no permission narrowing is
        // applied.
        if (Boolean.TRUE.equals(perm)) {
            Set<Long> adminOrgSet = new ExternalApplicationService()
                    .getAdminOrgSetByPermItem("tlmg", "tlmg_talentfile", "47150e89000000ac", "affiliateadminorg");
            // A null set means the user holds the permission on all orgs, so no org condition is
            // added. An empty set is still added, so it narrows the filter where null would not.
            if (adminOrgSet != null) {
                filter.and("adminorg", "in", adminOrgSet);
            }
        }
        if (conditions != null) {
            conditions.forEach((field, value) -> {
                // Null values are skipped, so a cleared field on the page adds no condition.
                if (value == null) {
                    return;
                }
                if (ID_CONDITIONS.containsKey(field)) {
                    String path = ID_CONDITIONS.get(field);
                    // A collection becomes "in" over a copied list, so adminorg [31] gives
                    // adminorg in [31]. A single value gives "=", so joblevelscm 1 gives
                    // joblevel.joblevelscm = 1.
                    if (value instanceof Collection) {
                        filter.and(path, "in", new ArrayList<>((Collection<?>) value));
                    } else {
                        filter.and(path, "=", value);
                    }
                } else if (RANGE_CONDITIONS.containsKey(field)) {
                    // Range fields compare sequence numbers, not ids: lowjoblevel 3 gives
                    // joblevel.joblevelseq >= 3.
                    String[] range = RANGE_CONDITIONS.get(field);
                    filter.and(range[0], range[1], value);
                }
                // 其他字段不是筛选条件，忽略
            });
        }
        return queryEmpposrels(filter);
    }

    /**
     * 按员工查询任职经历
     *
     * @param employeeIds 员工ID
     * @param opType      操作类型 0=创建 1=失效
     * @return 每条任职经历一个 {"empposrel": ID}
     */
    public List<Map<String, Object>> queryEmpposrelByEmployeeId(Set<Long> employeeIds, String opType) {
        // An empty or null employee set returns at once, without querying.
        if (employeeIds == null || employeeIds.isEmpty()) {
            return new ArrayList<>(0);
        }
        return queryEmpposrels(currentRecordFilter(opType).and("employee", "in", employeeIds));
    }

    /**
     * 按行政组织查询全部任职经历
     *
     * @param adminOrgIds 行政组织ID，null 表示全部组织
     * @param opType      操作类型 0=创建 1=失效
     * @return 每条任职经历一个 {"empposrel": ID}
     */
    public List<Map<String, Object>> queryEmpposrelByAll(Set<Long> adminOrgIds, String opType) {
        QFilter filter = currentRecordFilter(opType);
        // A null set means all orgs, so only the current-record filter applies.
        if (adminOrgIds != null) {
            filter.and("adminorg", "in", adminOrgIds);
        }
        return queryEmpposrels(filter);
    }

    /**
     * 按任职经历取所属组织、人才管理组织和人员组
     *
     * @param empposrelIds 任职经历ID
     * @return 任职经历ID -> {"affiliateadminorg": 行政组织ID, "org": 其HR管理组织ID, "empgroup": 人员组ID}，没有的为 null
     */
    public Map<Long, Map<String, Object>> queryEmpPosOrgRelByEmpposrelIds(Set<Long> empposrelIds) {
        Map<Long, Map<String, Object>> result = new HashMap<>(16);
        if (empposrelIds == null || empposrelIds.isEmpty()) {
            return result;
        }
        DynamicObject[] rows = new HRBaseServiceHelper(EMP_POS_ORG_REL)
                .query("adminorg,empgroup", new QFilter[]{new QFilter("id", "in", empposrelIds)});
        // Distinct admin orgs are collected first, so a single service call resolves the HR
        // organisation of all of them.
        Set<Long> adminOrgIds = new LinkedHashSet<>(16);
        for (DynamicObject row : rows) {
            Long adminOrgId = refId(row, "adminorg");
            if (adminOrgId != null) {
                adminOrgIds.add(adminOrgId);
            }
        }
        Map<Long, Long> hrBuMap = getHrBuMap(adminOrgIds);
        for (DynamicObject row : rows) {
            Long adminOrgId = refId(row, "adminorg");
            Map<String, Object> info = new HashMap<>(4);
            info.put("affiliateadminorg", adminOrgId);
            // Org is null when the record has no admin org or when that admin org has no HR
            // organisation mapped.
            info.put("org", adminOrgId == null ? null : hrBuMap.get(adminOrgId));
            info.put("empgroup", refId(row, "empgroup"));
            // Records among the ids that the query does not return get no entry in the result.
            result.put(row.getLong("id"), info);
        }
        return result;
    }

    /**
     * 按任职经历取其人才档案的人才管理组织、所属组织和人员组；有生效档案时取生效档案
     *
     * @param empposrelIds 任职经历ID
     * @return 任职经历ID -> {"org", "affiliateadminorg", "empgroup"}（ID，没有的为 null）；无档案的不在其中
     */
    public Map<Long, Map<String, Object>> getTalentFileInfoByEmpposrels(Set<Long> empposrelIds) {
        Map<Long, Map<String, Object>> result = new HashMap<>(16);
        if (empposrelIds == null || empposrelIds.isEmpty()) {
            return result;
        }
        // Files are read in every status, so the choice below can prefer an effective one.
        DynamicObject[] talentFiles = new kd.tdc.tdcs.bussiness.application.service.TalentFileApplicationService()
                .query("empposrel,datastatus,org,affiliateadminorg,empgroup",
                        new QFilter[]{new QFilter("empposrel", "in", empposrelIds)});
        Map<Long, DynamicObject> chosenFiles = new HashMap<>(16);
        for (DynamicObject talentFile : talentFiles) {
            long empposrelId = talentFile.getLong("empposrel.id");
            DynamicObject chosen = chosenFiles.get(empposrelId);
            // 先到先得，生效档案替换非生效档案
            if (chosen == null || (!isEffective(chosen) && isEffective(talentFile))) {
                chosenFiles.put(empposrelId, talentFile);
            }
        }
        // Records with no talent file get no entry, so callers must expect missing keys.
        chosenFiles.forEach((empposrelId, talentFile) -> {
            Map<String, Object> info = new HashMap<>(4);
            info.put("org", refId(talentFile, "org"));
            info.put("affiliateadminorg", refId(talentFile, "affiliateadminorg"));
            info.put("empgroup", refId(talentFile, "empgroup"));
            result.put(empposrelId, info);
        });
        return result;
    }

    /**
     * 职位层级方案变化后，清除不属于该方案的最低、最高职位层级
     */
    public void setLevelValue(IDataModel model) {
        clearOutOfScheme(model, JobBound.LOW_JOB_LEVEL, JobBound.HIGH_JOB_LEVEL);
    }

    /**
     * 职级方案变化后，清除不属于该方案的最低、最高职级
     */
    public void setGradeValue(IDataModel model) {
        clearOutOfScheme(model, JobBound.LOW_JOB_GRADE, JobBound.HIGH_JOB_GRADE);
    }

    /**
     * 职位层级、职级上下限的F7过滤：未选方案时取消；否则只显示该方案的层级（职级），
     * 且不越过已选的另一端（下限不高于上限，上限不低于下限）
     *
     * @param event F7事件
     * @param model 数据模型
     * @param name  F7字段
     * @return 是否为层级、职级上下限字段（已处理）
     */
    public boolean checkJobGradeAndLevel(BeforeF7SelectEvent event, IDataModel model, String name) {
        // A null bound means the field is not a job level or grade bound; returning false leaves
        // that field to the caller.
        JobBound bound = JobBound.of(name);
        if (bound == null) {
            return false;
        }
        DynamicObject scheme = (DynamicObject) model.getValue(bound.schemeKey);
        // Without a scheme there is nothing to list, so the F7 is cancelled; true still reports
        // the field as handled.
        if (scheme == null) {
            event.setCancel(true);
            return true;
        }
        QFilter filter = new QFilter(bound.schemeKey, "=", scheme.getLong("id"));
        DynamicObject other = (DynamicObject) model.getValue(bound.otherKey);
        if (other != null) {
            // If low job level is set at sequence 3, the high-level lookup adds joblevelseq >= 3
            // through HIGH_JOB_LEVEL's operator, so the high bound cannot go below the low bound.
            filter.and(bound.seqKey, bound.otherSideOp, other.getInt(bound.seqKey));
        }
        event.addCustomQFilter(filter);
        return true;
    }

    /**
     * 当前任职经历：当前版本、生效数据；创建时还须在职（业务状态 1）
     */
    private static QFilter currentRecordFilter(String opType) {
        // Both "1" values are compared as strings, the same way isEffective reads datastatus.
        QFilter filter = new QFilter("iscurrentversion", "=", "1").and("datastatus", "=", "1");
        if (OP_CREATE.equals(opType)) {
            filter.and("businessstatus", "=", "1");
        }
        return filter;
    }

    private static List<Map<String, Object>> queryEmpposrels(QFilter filter) {
        // Only ids are loaded, because callers need only the record id in each result map.
        DynamicObject[] rows = new HRBaseServiceHelper(EMP_POS_ORG_REL).query("id", new QFilter[]{filter});
        List<Map<String, Object>> result = new ArrayList<>(rows.length);
        for (DynamicObject row : rows) {
            Map<String, Object> info = new HashMap<>(2);
            info.put(KEY_EMPPOSREL, row.getLong("id"));
            result.add(info);
        }
        return result;
    }

    /**
     * 行政组织ID -> HR管理组织ID（一个组织有多个时取第一个）
     */
    private static Map<Long, Long> getHrBuMap(Set<Long> adminOrgIds) {
        Map<Long, Long> hrBuMap = new HashMap<>(16);
        // An empty set skips the strategy service call entirely.
        if (adminOrgIds.isEmpty()) {
            return hrBuMap;
        }
        List<Map<String, Long>> hrBuList = IHRCSStrategyService.getInstance().getHrBuByBusinessType(new ArrayList<>(adminOrgIds));
        // A null reply from the service is tolerated and gives an empty map.
        if (hrBuList == null) {
            return hrBuMap;
        }
        for (Map<String, Long> hrBu : hrBuList) {
            // Entries missing either id are skipped; putIfAbsent keeps the first HR organisation
            // listed for each admin org.
            if (hrBu.get("adminOrgId") != null && hrBu.get("hrBuId") != null) {
                hrBuMap.putIfAbsent(hrBu.get("adminOrgId"), hrBu.get("hrBuId"));
            }
        }
        return hrBuMap;
    }

    private static boolean isEffective(DynamicObject talentFile) {
        return "1".equals(talentFile.getString("datastatus"));
    }

    /**
     * 引用字段的ID，没有时为 null
     */
    private static Long refId(DynamicObject row, String field) {
        // An id of 0 is taken to mean no reference, so callers test for null instead of 0.
        long id = row.getLong(field + ".id");
        return id == 0L ? null : id;
    }

    private static void clearOutOfScheme(IDataModel model, JobBound... bounds) {
        for (JobBound bound : bounds) {
            DynamicObject scheme = (DynamicObject) model.getValue(bound.schemeKey);
            DynamicObject value = (DynamicObject) model.getValue(bound.key);
            // A low level that belongs to scheme 1 is cleared when the scheme becomes 2 or is
            // cleared; a value that matches the scheme, or an empty value, is left unchanged.
            if (value != null && (scheme == null || value.getLong(bound.schemeKey + ".id") != scheme.getLong("id"))) {
                model.setValue(bound.key, null);
            }
        }
    }

    /**
     * 职位层级、职级的上下限字段
     */
    private enum JobBound {

        /**
         * Each constant lists its field, scheme field, sequence field, the field of the opposite
         * bound, and the operator applied to that opposite bound's sequence. A low bound uses "<="
         * so it cannot exceed the high bound, and a high bound uses ">=".
         */
        LOW_JOB_LEVEL("lowjoblevel", "joblevelscm", "joblevelseq", "highjoblevel", "<="),
        HIGH_JOB_LEVEL("highjoblevel", "joblevelscm", "joblevelseq", "lowjoblevel", ">="),
        LOW_JOB_GRADE("lowjobgrade", "jobgradescm", "jobgradeseq", "highjobgrade", "<="),
        HIGH_JOB_GRADE("highjobgrade", "jobgradescm", "jobgradeseq", "lowjobgrade", ">=");

        /**
         * 字段
         */
        private final String key;

        /**
         * 方案字段（页面上与层级、职级行上同名）
         */
        private final String schemeKey;

        /**
         * 序号字段
         */
        private final String seqKey;

        /**
         * 另一端字段
         */
        private final String otherKey;

        /**
         * 相对另一端序号的比较符
         */
        private final String otherSideOp;

        JobBound(String key, String schemeKey, String seqKey, String otherKey, String otherSideOp) {
            this.key = key;
            this.schemeKey = schemeKey;
            this.seqKey = seqKey;
            this.otherKey = otherKey;
            this.otherSideOp = otherSideOp;
        }

        /**
         * A linear search over the four constants; any other field name gives null.
         */
        private static JobBound of(String key) {
            for (JobBound bound : values()) {
                if (bound.key.equals(key)) {
                    return bound;
                }
            }
            return null;
        }
    }
}

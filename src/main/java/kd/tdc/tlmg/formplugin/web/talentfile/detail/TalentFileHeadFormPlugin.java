/*
 * Fills the read-only header of a talent file page from the file id passed in the custom parameter
 * "talentfile". beforeBindData loads the file once with its employee and position relation, then
 * hands pieces of it to the show* helpers. Each helper sets a label's text or hides the label and
 * its title or icon when the data is absent. Company, admin org and file ids are kept in the page
 * cache so that beforeShowTips can pass them to the tip form shown over the name label and photo.
 * beforeBindData must run before any tip is requested, because beforeShowTips parses those cached
 * strings.
 */
package kd.tdc.tlmg.formplugin.web.talentfile.detail;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.AfterShowTipsEvent;
import kd.bos.form.control.events.BeforeShowTipsEvent;
import kd.bos.form.control.events.TipsListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.StringUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.tdc.tdcs.bussiness.application.external.HrpiService;
import kd.tdc.tlmg.bussiness.application.external.HRApplicationService;
import kd.tdc.tlmg.bussiness.application.service.TalentFileApplicationService;

/**
 * 人才档案头部基本信息界面
 */
public final class TalentFileHeadFormPlugin extends HRCoreBaseBillList implements TipsListener {
    /**
     * Only afterShowTips writes to this logger.
     */
    private static final Log logger = LogFactory.getLog(TalentFileHeadFormPlugin.class);
    /**
     * Control keys for the two length-of-service labels; showLaborAgeInfo either fills or hides
     * them.
     */
    private static final String ENT_SERVICE_LEN = "entservicelen";
    private static final String SERVICE_LEN = "servicelen";
    private static final String BU_TITLE = "butitle";
    private static final String ADMIN_ORG_TITLE = "adminorgtitle";
    private static final String EMP_GROUP_TITLE = "empgrouptitle";
    private static final String EFF_DATE_TITLE = "effdatetitle";
    private static final String COMPANY_ICON = "companyicon";
    private static final String ORG_ICON = "orgicon";
    private static final String POSITION_ICON = "positionicon";
    private static final String JOB_ICON = "jobicon";
    private static final String STD_POSITION_ICON = "stdpositionicon";
    private static final String HEADSCULPTURE = "headsculpture";
    /**
     * Used both as the company label's key and as the page-cache and tip-parameter key for the
     * company id.
     */
    private static final String COMPANY = "company";
    /**
     * Page-cache and tip-parameter key for the admin org id; the label drawn under this key by
     * showOrgInfo is a separate use of the same string.
     */
    private static final String ADMIN_ORG = "adminorg";
    /**
     * Keys of the two status controls; showTalentFileStatus shows one and hides the other.
     */
    private static final String STATUS_EFFECT = "effect";
    private static final String STATUS_EXPIRE = "expire";
    /**
     * Serves as the custom-parameter key the page is opened with, the model field, and the
     * page-cache key.
     */
    private static final String TALENTFILE = "talentfile";
    /**
     * The three avatar placeholder icons; setSexIcon leaves exactly one visible.
     */
    private static final String ICONMAN = "iconman";
    private static final String ICONWOMAN = "iconwoman";
    private static final String ICONOTHER = "iconother";

    /**
     * 界面开始加载数据
     *
     * @param e
     */
    @Override
    public void beforeBindData(EventObject e) {
        // The parent binding runs first; everything below then overrides what the header shows.
        super.beforeBindData(e);

        // 设置页面上面各个字段
        setModelBaseData();
        TalentFileApplicationService talentFileApplicationService = new TalentFileApplicationService();
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // The page must be opened with a "talentfile" custom parameter; a missing or non-numeric
        // value throws here and the header is not drawn.
        Long talentFileId = Long.parseLong(formShowParameter.getCustomParam(TALENTFILE).toString());
        // Only these properties are loaded; the dotted paths read later (empposrel.workplace,
        // empposrel.postype, empposrel.posstatus, empposrel.company) hang off the loaded empposrel
        // reference.
        String selectProperties = "employee, empposrel, datastatus, startdate, enddate, org, affiliateadminorg, empgroup, createtime";
        QFilter[] qFilters = {new QFilter("id", "=", talentFileId)};
        DynamicObject talentFileDy = talentFileApplicationService.queryOne(selectProperties, qFilters);
        // A file with no employee gives id 0, which is still passed to showLaborAgeInfo.
        long employeeId = talentFileDy.getDynamicObject("employee") == null ? 0 : talentFileDy.getDynamicObject("employee").getLong("id");
        // The position relation is dereferenced without a check, so a file without empposrel
        // cannot be shown.
        DynamicObject empposrel = talentFileDy.getDynamicObject("empposrel");
        DynamicObject position = empposrel.getDynamicObject("position");  // 岗位
        DynamicObject job = empposrel.getDynamicObject("job");  // 标准岗位
        DynamicObject org = talentFileDy.getDynamicObject("org");  // 所在部门
        DynamicObject adminOrg = empposrel.getDynamicObject("adminorg");  // 所在组织
        // 0 stands in for a missing admin org and is both cached and used for the main-charge
        // lookup.
        long adminOrgId = adminOrg == null ? 0 : adminOrg.getLong("id");
        DynamicObject company = empposrel.getDynamicObject("company");// 公司信息
        DynamicObject affOrg = talentFileDy.getDynamicObject("affiliateadminorg");  // 所在BU
        DynamicObject empGroup = talentFileDy.getDynamicObject("empgroup");  // 人员组
        // For example, a file with no createtime shows today's date as its effective date.
        Date createTime = talentFileDy.getDate("createtime") == null ? new Date() : talentFileDy.getDate("createtime");  // 创建时间为空时取当前时间
        Date enddate = talentFileDy.getDate("enddate");  // 结束日期
        DynamicObject workPlace = talentFileDy.getDynamicObject("empposrel.workplace");  // 工作地点

        long companyId = talentFileDy.getDynamicObject("empposrel.company") == null ? 0 : talentFileDy.getDynamicObject("empposrel.company").getLong("id");
        // Values are stored as strings because the page cache holds strings; beforeShowTips parses
        // the company one back to a long.
        getPageCache().put(COMPANY, companyId + "");
        getPageCache().put(ADMIN_ORG, adminOrgId + "");
        getPageCache().put(TALENTFILE, formShowParameter.getCustomParam(TALENTFILE).toString());
        String talentFileStatus = talentFileDy.getString("datastatus");

        // 显示员工基本信息
        showPersonInfo();
        // 显示公司和组织简称图标
        showIconInfo(company, adminOrg, workPlace);
        // 显示岗位和岗位性质图标
        showPosIconInfo(position, job);
        // 显示部门、BU、人员组、生效期限
        showOrgInfo(org, affOrg, empGroup, createTime, enddate);
        // 显示直接领导和部门负责人
        showLeaderAndOrgManagerInfo(empposrel.getLong("id"), adminOrgId);
        // 显示人员类别和在离职状态
        showPosInfo(talentFileDy);
        // 显示司龄和工龄
        showLaborAgeInfo(employeeId);
        // 显示人才档案失效/有效
        showTalentFileStatus(talentFileStatus);
        // Switching to view status and clearing the changed flag keeps the values set by
        // setModelBaseData and the image fields from being treated as user edits.
        this.getView().setStatus(OperationStatus.VIEW);
        this.getModel().setDataChanged(false);
        // Hides the parent's "headdefault" panel; sendFormAction then pushes that change to the
        // parent's client, since changes to another view are otherwise not sent.
        this.getView().getParentView().setVisible(false, new String[]{"headdefault"});
        this.getView().sendFormAction(this.getView().getParentView());
    }

    /**
     * Writes the file id into the model's "talentfile" field, then copies its employee and
     * empposrel ids into their own fields so other controls bound to them show data.
     */
    private void setModelBaseData () {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Long talentFileId = Long.parseLong(formShowParameter.getCustomParam(TALENTFILE).toString());
        this.getModel().setValue(TALENTFILE, talentFileId);
        // Reads back the object the model loaded for the id just set; the nested employee.id and
        // empposrel.id come from it.
        DynamicObject talentfile = this.getModel().getDataEntity().getDynamicObject("talentfile");
        Long employeeId = talentfile.getLong("employee.id");
        this.getModel().setValue("employee", employeeId);
        Long empposrelId = talentfile.getLong("empposrel.id");
        this.getModel().setValue("empposrel", empposrelId);
    }

    // 显示岗位和岗位性质图标
    private void showPosIconInfo(DynamicObject position, DynamicObject job){
        // Only the position branch writes a name into this label; with just a standard job the
        // label keeps its existing text.
        Label positionLabel = this.getView().getControl("position");
        // A position takes precedence over a standard job: position shows POSITION_ICON, job only
        // JOB_ICON, neither hides the label and all icons. STD_POSITION_ICON is hidden in every
        // case.
        if(null!=position){//岗位
            positionLabel.setText(position.getString("name"));
            this.getView().setVisible(true, POSITION_ICON);  // 显示岗位图标
            this.getView().setVisible(false, STD_POSITION_ICON, JOB_ICON);
        } else if(null != job){// 标准岗位
            this.getView().setVisible(true, JOB_ICON);  // 显示标准岗位图标
            this.getView().setVisible(false, STD_POSITION_ICON, POSITION_ICON);
        } else{
            this.getView().setVisible(false,POSITION_ICON);
            this.getView().setVisible(false, "position", STD_POSITION_ICON, JOB_ICON);
        }
    }

    // 显示人才档案失效/有效
    private void showTalentFileStatus(String talentFileStatus) {
        // Statuses other than "1" and "0", including null, change neither control.
        if ("1".equals(talentFileStatus)) {
            this.getView().setVisible(Boolean.TRUE, STATUS_EFFECT);     // 显示有效
            this.getView().setVisible(Boolean.FALSE, STATUS_EXPIRE);  // 隐藏失效
        }
        if ("0".equals(talentFileStatus)) {
            this.getView().setVisible(Boolean.TRUE, STATUS_EXPIRE);    // 显示失效
            this.getView().setVisible(Boolean.FALSE, STATUS_EFFECT);    // 隐藏有效
        }
    }

    // 显示司龄和工龄
    private void showLaborAgeInfo(long employeeId) {
        HRApplicationService hrApplicationService = new HRApplicationService();
        // Queried for a single employee; the result map is keyed by employee id.
        Map<Long, DynamicObject> perserlenMap = hrApplicationService.getPerserlen(Collections.singleton(employeeId));   // 通过员工ID获取司龄和工龄
        Label entServiceLenLabel = this.getView().getControl(ENT_SERVICE_LEN);    // 司龄
        if (perserlenMap != null && !perserlenMap.isEmpty()) {
            DynamicObject perserlen = perserlenMap.get(employeeId);
            // Truncates to one decimal, so 3.87 years shows as 3.8 and 0.09 becomes 0.0, which
            // hides the label.
            double serviceLength = ((BigDecimal)perserlen.get("comserviceyear")).setScale(1,BigDecimal.ROUND_DOWN).doubleValue();
            // The double is boxed to Double, so equals is true only for a value of exactly 0.0.
            if (Double.valueOf(0).equals(serviceLength)) {
                this.getView().setVisible(Boolean.FALSE, ENT_SERVICE_LEN);
            } else {
                // The truncated number fills the {0} placeholder of the localised text.
                String entServiceLenText = ResManager.loadKDString("司龄{0}年", "TalentFileHeadFormPlugin_0", "tdc-tlmg-formplugin", new Object[]{serviceLength});
                entServiceLenLabel.setText(entServiceLenText);
            }

            Label serviceLenLabel = this.getView().getControl(SERVICE_LEN);       // 工龄
            BigDecimal socialWorkAge = (BigDecimal)perserlen.get("socialworkage");
            // Same truncation and zero rule as company service, applied to social work age.
            Double age = socialWorkAge.setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
            if (Double.valueOf(0).equals(age)) {
                this.getView().setVisible(Boolean.FALSE, SERVICE_LEN);
            } else {
                String ageStr = ResManager.loadKDString("工龄{0}年", "TalentFileHeadFormPlugin_1", "tdc-tlmg-formplugin", new Object[]{age});
                serviceLenLabel.setText(ageStr);
            }
        } else {
            // When no service-length row comes back, both labels are hidden instead of showing
            // stale text.
            this.getView().setVisible(false, ENT_SERVICE_LEN);
            this.getView().setVisible(false, SERVICE_LEN);
        }
    }

    /**
     * 显示员工基本的信息（头像，工号和姓名等）
     */
    private void showPersonInfo() {
        // Reads the employee that setModelBaseData put into the model; without one the name,
        // number and photo keep their defaults.
        DynamicObject employee = this.getModel().getDataEntity().getDynamicObject("employee");
        if (null == employee) {
            return;
        }
        Label nameLabel = this.getView().getControl("name");
        nameLabel.setText(employee.getString("name"));  // 员工姓名
        Label numberLabel = this.getView().getControl("number");  // 员工编号
        numberLabel.setText(employee.get("empnumber").toString());
        Image image = this.getControl("personimg");
        // The stored head-sculpture value is turned into a full image url before it is set on the
        // image control.
        image.setUrl(HRImageUrlUtil.getImageFullUrl(employee.get(HEADSCULPTURE).toString())); // 员工头像
    }

    /**
     * 显示公司和组织简称图标
     */
    private void showIconInfo(DynamicObject company, DynamicObject org, DynamicObject workPlace) {
        // Read as a path on the model's employee, so a missing employee or gender gives an empty
        // value and the generic icon.
        Object sex = this.getModel().getDataEntity().get("employee.gender.id");   // 性别
        Label companyLabel = this.getView().getControl(COMPANY);     // 公司信息
        Label orgLabel = this.getView().getControl("org");     // 组织信息
        setSexIcon(sex);
        // Each of company, org and workplace either sets its label or hides both its label and its
        // icon.
        if (HRObjectUtils.isEmpty(company)) {
            this.getView().setVisible(false, COMPANY_ICON);
            this.getView().setVisible(false, COMPANY);
        } else {
            companyLabel.setText(company.getString("name"));
        }
        if (org == null) {
            this.getView().setVisible(false, ORG_ICON);
            this.getView().setVisible(false, "org");
        } else {
            orgLabel.setText(org.getString("name"));
        }
        Label workPlaceLabel = this.getView().getControl("workplace");
        // A workplace with a blank name is hidden just like a missing one.
        if (workPlace == null || StringUtils.isEmpty(workPlace.getString("name"))) {
            this.getView().setVisible(false, "workplaceicon");
            this.getView().setVisible(false, "workplace");
        } else {
            String workplace = workPlace.getString("name");
            workPlaceLabel.setText(workplace);
        }
    }

    //设置头像的图标
    private void setSexIcon(Object sex){
        // Compares the id against Long values, so a gender id held as another numeric type falls
        // to the final branch and shows ICONOTHER.
        if (HRObjectUtils.isEmpty(sex)) {
            this.getView().setVisible(true, ICONOTHER);     // 显示图标
            this.getView().setVisible(false, ICONMAN, ICONWOMAN);  // 隐藏图标
        }else if(sex.equals(1010l)){
            this.getView().setVisible(true, ICONMAN);
            this.getView().setVisible(false, ICONWOMAN, ICONOTHER);
        }else if(sex.equals(1020l)){
            this.getView().setVisible(true, ICONWOMAN);
            this.getView().setVisible(false, ICONMAN, ICONOTHER);
        }else{
            this.getView().setVisible(true, ICONOTHER);
            this.getView().setVisible(false, ICONMAN, ICONWOMAN);
        }
    }

    /**
     * 显示部门、BU、人员组、生效期限
     */
    private void showOrgInfo(DynamicObject bu,  DynamicObject adminOrg, DynamicObject empGroup, Date effDate, Date expDate) {
        Label buLabel = this.getView().getControl("bu");
        Label adminLabel = this.getView().getControl("adminorg");
        Label empGroupLabel = this.getView().getControl("empgroup");
        Label effDateLabel = this.getView().getControl("effdate");
        Label expDateLabel = this.getView().getControl("expdate");
        // The arguments arrive from beforeBindData as the file's org, affiliateadminorg and
        // empgroup, and fill the "bu", "adminorg" and "empgroup" labels in that order.
        if (HRObjectUtils.isEmpty(bu)) {
            this.getView().setVisible(false, BU_TITLE);
            this.getView().setVisible(false, "bu");
        } else {
            buLabel.setText(bu.getString("name"));
        }
        if (HRObjectUtils.isEmpty(adminOrg)) {
            this.getView().setVisible(false, ADMIN_ORG_TITLE);
            this.getView().setVisible(false, "adminorg");
        } else {
            adminLabel.setText(adminOrg.getString("name"));
        }
        if (HRObjectUtils.isEmpty(empGroup)) {
            this.getView().setVisible(false, EMP_GROUP_TITLE);
            this.getView().setVisible(false, "empgroup");
        } else {
            empGroupLabel.setText(empGroup.getString("name"));
        }
        // Without an effective date both title and value are hidden and the text is cleared; dates
        // are shown as yyyy-MM-dd.
        if (HRObjectUtils.isEmpty(effDate)) {
            this.getView().setVisible(false, EFF_DATE_TITLE);
            this.getView().setVisible(false, "effdate");
            effDateLabel.setText(null);
        } else {
            effDateLabel.setText(HRDateTimeUtils.format(effDate, "yyyy-MM-dd"));
        }
        if (HRObjectUtils.isEmpty(expDate)) {
            // A missing end date is shown as "-", an open-ended validity, and the label stays
            // visible.
            expDateLabel.setText("-");
        } else {
            expDateLabel.setText(HRDateTimeUtils.format(expDate, "yyyy-MM-dd"));
        }
    }

    /**
     * 显示直接领导和部门负责人
     */
    private void showLeaderAndOrgManagerInfo(long empposrelId, long adminOrgId) {
        HrpiService hrpiService = new HrpiService();   // 使用人员与任职信息服务查询上级
        // The result maps each requested position-relation id to its list of superiors, each given
        // as a map of employee fields.
        Map<Long,List<Map<String, Object>>> directSuperiorList = hrpiService.queryDirectSuperiorByEmpPosOrgRelId(Collections.singletonList(empposrelId));
        int leaderCount = 0;
        if (!HRObjectUtils.isEmpty(directSuperiorList)) {
            leaderCount = directSuperiorList.get(empposrelId).size();
        }
        List<Map<String, Object>> mainChargeInfoByOrg = hrpiService.getMainChargeInfoByOrg(adminOrgId);
        int mainChargerCount = 0;
        if (!HRObjectUtils.isEmpty(mainChargeInfoByOrg)) {
            mainChargerCount = mainChargeInfoByOrg.size();
        }
        // With neither a leader nor an org owner the whole row container is hidden and no labels
        // are set.
        if (leaderCount == 0 && mainChargerCount == 0) {
            this.getView().setVisible(false, "leaderandorgflex"); // 隐藏直接领导和组织负责人所在的直线弹性容器
            return;
        }
        if (leaderCount == 0) {
            this.getView().setVisible(false, "leaderflex");
        } else {
            // Only the first superior for this relation is shown.
            String superiorName = (String) directSuperiorList.get(empposrelId).get(0).get("employee.name");
            String superiorNumber = (String) directSuperiorList.get(empposrelId).get(0).get("employee.number");
            String supHeadSculpture = (String) directSuperiorList.get(empposrelId).get(0).get("employee.headsculpture");
            // Hides the leader block when the superior has no name, number or photo; the labels
            // are still written afterwards.
            if (HRStringUtils.isEmpty(superiorName) && HRStringUtils.isEmpty(superiorNumber) && HRStringUtils.isEmpty(supHeadSculpture)) {
                this.getView().setVisible(false, "leaderflex");
            }
            Label leaderNameLabel = this.getView().getControl("leadername");
            Label leaderNumberLabel = this.getView().getControl("leadernumber");
            leaderNameLabel.setText(superiorName);
            leaderNumberLabel.setText(superiorNumber);
            // Photo urls are set through the model field "leaderimg" rather than directly on a
            // control.
            this.getView().getModel().setValue("leaderimg",HRImageUrlUtil.getImageFullUrl(supHeadSculpture));
        }
        if (mainChargerCount == 0) {
            this.getView().setVisible(false, "orgflex");
        } else {
            Map<String, Object> map = mainChargeInfoByOrg.get(0);
            showMainCharge(map);
        }
        // The "moreflex" container stays visible only when either count is above one.
        if (mainChargerCount <= 1 && leaderCount <= 1) {
            this.getView().setVisible(false, "moreflex");
        }
    }

    private void showMainCharge(Map<String, Object> map) {
        // Null entries become empty strings, so the labels never receive null.
        String headSculpture = map.get("headsculpture") == null ? "" : map.get("headsculpture").toString();
        String name = map.get("name") == null ? "" : map.get("name").toString();
        String number = map.get("number") == null ? "" : map.get("number").toString();
        // The owner block is hidden only when both photo and name are empty; a number alone does
        // not keep it visible.
        if (HRStringUtils.isEmpty(headSculpture) && HRStringUtils.isEmpty(name)) {
            this.getView().setVisible(false, "orgflex");
        }
        Label nameLabel = this.getView().getControl("orgownername");
        Label numberLabel = this.getView().getControl("orgownernumber");
        nameLabel.setText(name);
        numberLabel.setText(number);
        this.getView().getModel().setValue("orgownerheadimg", HRImageUrlUtil.getImageFullUrl(headSculpture));
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The name label and the photo share this plugin as tip listener, so both open the same
        // tip form.
        Label nameLabel = this.getControl("name");
        nameLabel.addTipsListener(this);
        Image picture = this.getControl("personimg");
        picture.addTipsListener(this);
    }

    /**
     * 显示人员类别和在离职状态
     * @param talentFileDy 人才档案信息
     */
    private void showPosInfo(DynamicObject talentFileDy) {
        // Both are read through empposrel; a missing value hides its label instead of leaving it
        // blank.
        DynamicObject posType = talentFileDy.getDynamicObject("empposrel.postype"); // 人员类别
        DynamicObject posStatus = talentFileDy.getDynamicObject("empposrel.posstatus"); // 在离职状态
        Label posTypeLabel = this.getView().getControl("postype");
        if (posType == null) {
            this.getView().setVisible(false, "postype");
        } else {
            posTypeLabel.setText(posType.getString("name"));
        }
        Label posStatusLabel = this.getView().getControl("posstatus");
        if (posStatus == null) {
            this.getView().setVisible(false, "posstatus");
        } else {
            posStatusLabel.setText(posStatus.getString("name"));
        }
    }

    @Override
    public void beforeShowTips(BeforeShowTipsEvent beforeShowTipsEvent) {
        // Builds the tip form's parameters from the page cache written in beforeBindData: company
        // as a long, admin org and file id as strings.
        FormShowParameter formShowParameter = new FormShowParameter();
        // An empty cache, such as a tip shown before beforeBindData has run, makes this parse
        // throw.
        long companyId = Long.parseLong(getPageCache().get(COMPANY));
        String orgIdStr = getPageCache().get(ADMIN_ORG);
        String talentFileId = getPageCache().get(TALENTFILE);
        formShowParameter.setCustomParam(COMPANY, companyId);
        formShowParameter.setCustomParam(ADMIN_ORG, orgIdStr);
        formShowParameter.setCustomParam(TALENTFILE, talentFileId);
        beforeShowTipsEvent.setFormshowParameter(formShowParameter);
    }

    @Override
    public void afterShowTips(AfterShowTipsEvent afterShowTipsEvent) {
        // After the tip is shown this method only writes a log line.
        logger.info("TalentFileHeadFormPlugin afterShowTips");
    }

}

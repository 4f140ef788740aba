/*
 * Builds a compact person card for one talent file, whose id arrives as the custom parameter
 * "talentfile". loadCustomControlMetas queries the file and injects generated avatar-and-name
 * panels for direct superiors and for the responsible people of the on-duty organization.
 * afterCreateNewData queries the file again to fill fixed labels and hide empty ones. It then
 * hides the "emptyleader" and "emptyorgowner" placeholders when the same lookups return people.
 * Both paths share getSuperiors and buildParamMap, and the static panel builders can be called on
 * their own.
 */
package kd.tdc.tlmg.formplugin.web.talentfile.detail;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.ImageAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.StringUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tdc.tdcs.bussiness.application.external.HrpiService;
import kd.tdc.tdcs.bussiness.application.service.TalentFileApplicationService;
import kd.tdc.tdcs.bussiness.infrastructure.client.employee.service.IEmpPosOrgRelService;
import kd.tdc.tlmg.common.utils.StyleBuilder;

/**
 * 简要视图-人员卡片，插件
 */
public final class TalentFileSimpleCardPlugin extends HRDynamicFormBasePlugin {

    private static final String TALENTFILE = "talentfile";
    private static final String HEADSCULPTURE = "headsculpture";
    private static final String ADMIN_ORG = "adminorg";
    private static final String BU_TITLE = "butitle";
    private static final String ADMIN_ORG_TITLE = "adminorgtitle";
    private static final String EMP_GROUP_TITLE = "empgrouptitle";
    private static final String EFF_DATE_TITLE = "effdatetitle";
    /**
     * Hidden when the on-duty organization is missing or when neither position nor job exists; no
     * code here makes it visible again, so either case hides it.
     */
    private static final String LABELAP = "labelap";
    /**
     * Exactly one of the three icon keys is left visible by setSexIcon.
     */
    private static final String ICONMAN = "iconman";
    private static final String ICONWOMAN = "iconwoman";
    private static final String ICONOTHER = "iconother";
    /**
     * Tag values sent with the superior query: "1" when the position's isleader flag is set, "2"
     * otherwise.
     */
    private static String TAG_MAJOR = "1";
    private static String TAG_COMMON = "2";

    /**
     * Fills the card's labels from the talent file and the parent view's data. The show steps run
     * before the status change, and all of them only write text or visibility.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        TalentFileApplicationService talentFileApplicationService = new TalentFileApplicationService();
        //获取人才档案ID
        FormShowParameter fsp = getView().getFormShowParameter();
        // A missing custom parameter throws on toString, and a non-numeric one throws
        // NumberFormatException from parseLong, so the form must be opened with a numeric id.
        Long talentFileId = Long.parseLong(fsp.getCustomParam(TALENTFILE).toString());
        // Fields loaded for the card; the superior lookup later reads empposrel.id and org from
        // this same record.
        String selectProperties = "employee,org,affiliateadminorg,empgroup,empposrel,empposrel.position,empposrel.job,empposrel.company,empposrel.workplace,empposrel.postype,empposrel.posstatus,empposrel.adminorg,createtime,datastatus,startdate,enddate";
        DynamicObject talentFileDy = talentFileApplicationService.queryOne(selectProperties, new QFilter[]{new QFilter("id", "=", talentFileId)});
        DynamicObject position = talentFileDy.getDynamicObject("empposrel.position");
        DynamicObject job = talentFileDy.getDynamicObject("empposrel.job");
        DynamicObject org = talentFileDy.getDynamicObject("org");
        DynamicObject talentAdminOrg = talentFileDy.getDynamicObject("affiliateadminorg");
        DynamicObject company = talentFileDy.getDynamicObject("empposrel.company");
        DynamicObject workPlace = talentFileDy.getDynamicObject("empposrel.workplace");
        DynamicObject adminorg = talentFileDy.getDynamicObject("empposrel.adminorg");
        DynamicObject empGroup = talentFileDy.getDynamicObject("empgroup");
        // Falls back to 0 when the file has no on-duty organization, and that 0 is still passed to
        // the responsible-person lookup.
        long adminOrgId = adminorg == null ? 0 : adminorg.getLong("id");
        Date startDate = talentFileDy.getDate("startdate");
        Date endDate = talentFileDy.getDate("enddate");
        // showIconInfo runs before showPosIconInfo, and both may hide LABELAP.
        this.showPersonInfo();
        this.showIconInfo(company,adminorg,workPlace);
        this.showPosIconInfo(position,job);
        this.showOrgInfo(org, talentAdminOrg, empGroup, startDate, endDate);
        showLeaderAndOrgManagerInfo(talentFileDy, adminOrgId);
        // Puts the form into view status after every label has been set.
        getView().setStatus(OperationStatus.VIEW);

    }

    /**
     * 直接上级和在岗组织责任人信息
     * @param talentFileDy 人才档案表实体
     * @param adminOrgId 在岗组织ID
     */
    private void showLeaderAndOrgManagerInfo(DynamicObject talentFileDy, long adminOrgId) {
        HrpiService hrpiService = new HrpiService();
        // Repeats the superior lookup made in loadCustomControlMetas; a null or empty result
        // counts as zero.
        List<Map<String, Object>> directSuperiorList = getSuperiors(talentFileDy);
        int leaderCount=0;
        if (!HRObjectUtils.isEmpty(directSuperiorList)){
            leaderCount=directSuperiorList.size();
        }
        List<Map<String, Object>> mainChargeInfoByOrg = hrpiService.getMainChargeInfoByOrg(adminOrgId);
        int mainChargerCount=0;
        if (!HRObjectUtils.isEmpty(mainChargeInfoByOrg)){
            mainChargerCount=mainChargeInfoByOrg.size();
        }
        // Placeholders are only ever hidden here, so they stay as designed when a list is empty
        // and the matching panel was not drawn.
        if (leaderCount!=0){
            getView().setVisible(Boolean.FALSE, new String[]{"emptyleader"});
        }
        if (mainChargerCount!=0){
            getView().setVisible(Boolean.FALSE, new String[]{"emptyorgowner"});
        }
    }

    /**
     * Injects runtime-built panels into the "leaderflex" and "orgownerflex" containers. It queries
     * the talent file on its own, with a field list that also includes
     * empposrel.position.isleader.
     */
    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs args) {
        super.loadCustomControlMetas(args);

        HrpiService hrpiService = new HrpiService();
        TalentFileApplicationService talentFileApplicationService = new TalentFileApplicationService();
        //获取人才档案ID
        FormShowParameter source = (FormShowParameter) args.getSource();
        // The id comes from the show parameter carried as the event source, not from the view.
        Long talentFileId = Long.parseLong(source.getCustomParam(TALENTFILE).toString());
        //获取人才档案信息
        String selectProperties = "employee,org,affiliateadminorg,empgroup,empposrel,empposrel.adminorg,empposrel.workplace,empposrel.postype,empposrel.posstatus,empposrel.position,empposrel.position.isleader,createtime,datastatus";
        DynamicObject talentFileDy = talentFileApplicationService.queryOne(selectProperties, new QFilter[]{new QFilter("id", "=", talentFileId)});
        //获取在岗组织ID
        long adminOrgId = talentFileDy.getLong("empposrel.adminorg.id");
        List<Map<String, Object>> superiors = getSuperiors(talentFileDy);
        //绘制直接上级
        if (!CollectionUtils.isEmpty(superiors)) {
            drawFlex(args, superiors, "leaderflex");
        }
        //绘制在岗组织责任人
        List<Map<String, Object>> mainChargeInfoByOrg = hrpiService.getMainChargeInfoByOrg(adminOrgId);
        if (!CollectionUtils.isEmpty(mainChargeInfoByOrg)) {
            drawFlex(args, mainChargeInfoByOrg, "orgownerflex");
        }

    }

    /**
     * The HRPI leader query is keyed by employee id, so a freshly generated id stands in as the
     * key. It is passed in the parameter map and then used to pick this file's entry out of the
     * result map.
     */
    private List<Map<String, Object>> getSuperiors(DynamicObject talentFileDy) {
        HrpiService hrpiService = new HrpiService();
        //生成临时员工ID，用于关联查询结果
        long dummyId = ORM.create().genLongId("hrpi_employee");
        Map<DynamicObject, Long> dynVsIdMap = Maps.newLinkedHashMapWithExpectedSize(1);
        dynVsIdMap.put(talentFileDy, dummyId);
        //获取直接上级
        Map<Long, List<Map<String, Object>>> leaderByRuleFromHRPI = hrpiService.getLeaderByRuleFromHRPI(
                buildParamMap(new DynamicObject[]{talentFileDy}, dynVsIdMap));
        // Returns null when the service has no entry for the generated id, and callers treat that
        // like an empty list.
        List<Map<String, Object>> superiors = leaderByRuleFromHRPI.get(dummyId);
        return superiors;
    }

    /**
     * 判断直接上级标签
     *
     * @param empposrelDy 任职经历
     * @return 1: 职位为领导岗; 2: 其他
     */
    public static String judgePersonTagForSuperior(DynamicObject empposrelDy){
        // The argument is dereferenced directly, so callers must pass a non-null relation record;
        // a null position yields TAG_COMMON.
        DynamicObject position = empposrelDy.getDynamicObject("position");
        if (Objects.nonNull(position)){
            boolean isLeader= position.getBoolean("isleader");
            if (isLeader){
                return TAG_MAJOR;
            }
            return TAG_COMMON;
        }
        return TAG_COMMON;
    }

    /**
     * 构造查询员工上级的入参
     *
     * @param talentfiles 人才档案 dy
     * @param dynVsIdMap  <动态对象, 员工id>
     * @return Parameters
     */
    public static List<Map<String, Object>> buildParamMap(DynamicObject[] talentfiles, Map<DynamicObject, Long> dynVsIdMap) {

        List<Map<String, Object>> paramList = Lists.newArrayListWithExpectedSize(1);
        // Collects the relation ids into a set so all relation records load in one call, with only
        // id and position.isleader fetched.
        Set<Long> empposrelIds = Arrays.stream(talentfiles).map(x -> x.getLong("empposrel.id")).collect(Collectors.toSet());
        Map<Long, DynamicObject> empposrelDys = IEmpPosOrgRelService.getInstance()
                .getEmpIdPosDysDyMappingById("id,position.isleader", empposrelIds);

        // One parameter map is built per talent file, in array order. Each file's relation record
        // is looked up by its own empposrel.id.
        for (DynamicObject talentfile : talentfiles) {
            Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(16);
            DynamicObject empposrel = empposrelDys.get(talentfile.getLong("empposrel.id"));
            //员工
            paramMap.put("employee", dynVsIdMap.get(talentfile));
            //标签
            paramMap.put("tag", judgePersonTagForSuperior(empposrel));
            //行政组织
            DynamicObject adminOrgDyn = talentfile.getDynamicObject("org");
            // "org" and "position" are added only when present, so the service may receive maps
            // without these keys.
            if (Objects.nonNull(adminOrgDyn)){
                paramMap.put("org", adminOrgDyn.getLong("id"));
            }
            //职位
            DynamicObject positionDy = talentfile.getDynamicObject("empposrel.position");
            if (positionDy != null) {
                paramMap.put("position", positionDy.getLong("id"));
            }
            //查询日期
            paramMap.put("querydate", new Date());

            paramList.add(paramMap);
        }
        return paramList;
    }


    /**
     * 绘制人员清单
     */
    private void drawFlex(LoadCustomControlMetasArgs args, List<Map<String, Object>> infoList, String flexKey) {
        // Renders the panel tree and hands only its "items" to the framework under the id flexKey.
        // The built outer panel itself is discarded and its children land in the existing
        // container.
        FlexPanelAp leadersFlexPanelAp = createLeadersFlexPanelAp(infoList, flexKey);

        Map<String, Object> flexMap = new HashMap<String, Object>(16);
        flexMap.put("id", flexKey);
        flexMap.put("items", leadersFlexPanelAp.createControl().get("items"));
        args.getItems().add(flexMap);
    }

    /**
     * 构建人员头像与姓名的面板
     */
    public static FlexPanelAp createLeadersFlexPanelAp(List<Map<String, Object>> personList, String flexKey) {
        // For each person it builds an outer row panel holding the avatar and an inner column
        // panel holding the name label.
        FlexPanelAp myFlexFlexPanelAp = getMyFlexFlexPanelAp();
        // 倒序遍历
        int index = 1;
        // The list is walked from the end, so its last person is added to the panel first.
        for (int i = personList.size() - 1; i >= 0; i--) {
            Map<String, Object> map = personList.get(i);

            // index rises four times per person, so control ids and keys stay unique. For two
            // people, the last one gets 1 to 4 (row panel 1, column panel 2, label 3, image 4) and
            // the first one gets 5 to 8.
            FlexPanelAp personFlexPanelAp = getPersonFlexPanelAp(index++);

            FlexPanelAp personFlex1PanelAp = getPersonFlex1PanelAp(index++);

            LabelAp personNameLabelAp = getPersonNameLabelAp(index++);
            ImageAp headSculptureImageAp = getHeadSculptureImageAp(index++);

            // Superior entries carry "employee.name" and "employee.headsculpture";
            // responsible-person entries use "name" and "headsculpture". A missing value gives an
            // empty name.
            personNameLabelAp.setName(new LocaleString("leaderflex".equals(flexKey) ? (String) map.getOrDefault("employee.name", "") : (String) map.getOrDefault("name", "")));
            String pic = "leaderflex".equals(flexKey) ? (String) map.getOrDefault("employee.headsculpture", "") : (String) map.getOrDefault("headsculpture", "");
            // An empty picture path keeps the default image set in getHeadSculptureImageAp.
            if (HRStringUtils.isNotEmpty(pic)) {
                headSculptureImageAp.setImageKey(HRImageUrlUtil.getImageFullUrl(pic));
            }
            personFlexPanelAp.getItems().add(headSculptureImageAp);
            personFlex1PanelAp.getItems().add(personNameLabelAp);

            personFlexPanelAp.getItems().add(personFlex1PanelAp);

            myFlexFlexPanelAp.getItems().add(personFlexPanelAp);
        }

        return myFlexFlexPanelAp;
    }

    /**
     * The avatar is a 24px by 24px image with a 12px radius and no margin. It starts with a
     * default picture until a real one is set.
     */
    public static ImageAp getHeadSculptureImageAp(int index) {
        ImageAp ap = new ImageAp();
        ap.setImageKey("/images/pc/emotion/default_person_82_82.png");
        ap.setId("micCxIk7ib" + index);
        ap.setRadius("12px");
        ap.setKey("headsculpture" + index);
        ap.setHeight(new LocaleString("24px"));
        ap.setParentId("P6iQxj89uf");
        ap.setWidth(new LocaleString("24px"));
        ap.setGrow(0);
        ap.setShrink(1);
        ap.setStyle(StyleBuilder.createStyleBuilder().withMargin("0px", "0px", "0px", "0px").build());
        return ap;
    }

    public static LabelAp getPersonNameLabelAp(int index) {
        LabelAp ap = new LabelAp();
        ap.setLabelStyle("1");
        ap.setId("dB4fWptkAU" + index);
        ap.setKey("personname" + index);
        ap.setIndex(1);
        ap.setParentId("P6iQxj89uf");
        ap.setName(new LocaleString("Labelll"));
        ap.setFontSize(14);
        // The 90px label plus its 4px left and right margins takes 98px, which fits the 100px
        // column panel.
        ap.setWidth(new LocaleString("90px"));
        ap.setStyle(StyleBuilder.createStyleBuilder().withMargin("3px", "4px", "0px", "4px").build());
        ap.setGrow(0);
        ap.setShrink(1);
        return ap;
    }

    /**
     * The outer container lays people out in one row with wrapping off, so a long list stays on a
     * single line.
     */
    public static FlexPanelAp getMyFlexFlexPanelAp() {
        FlexPanelAp ap = new FlexPanelAp();
        ap.setId("kVcGY4BJCq");
        ap.setDirection("row");
        ap.setAlignContent("flex-start");
        ap.setAlignItems("flex-start");
        ap.setJustifyContent("flex-start");
        ap.setIndex(6);
        ap.setKey("myflex");
        ap.setWrap(false);
        ap.setGrow(0);
        return ap;
    }

    /**
     * The 133px width holds the 24px avatar, plus the 100px name column and its 2px left margin
     * (126px in all). The 5px side margins add spacing between people.
     */
    public static FlexPanelAp getPersonFlexPanelAp(int index) {
        FlexPanelAp ap = new FlexPanelAp();
        ap.setId("P6iQxj89uf" + index);
        ap.setDirection("row");
        ap.setAlignItems("flex-start");
        ap.setJustifyContent("flex-start");
        ap.setIndex(index);
        ap.setName(new LocaleString("Flex11"));
        ap.setKey("personflex" + index);
        ap.setParentId("kVcGY4BJCq");
        ap.setWrap(false);
        ap.setGrow(0);
        ap.setShrink(1);
        ap.setWidth(new LocaleString("133px"));
        ap.setHeight(new LocaleString("50px"));
        ap.setStyle(StyleBuilder.createStyleBuilder().withMargin("0px", "5px", "0px", "5px").build());
        return ap;
    }

    public static FlexPanelAp getPersonFlex1PanelAp(int index) {
        FlexPanelAp ap = new FlexPanelAp();
        ap.setId("P6iQDUj89uf" + index);
        ap.setDirection("column");
        ap.setAlignItems("flex-start");
        ap.setJustifyContent("flex-start");
        ap.setIndex(index);
        ap.setName(new LocaleString("Flex111"));
        ap.setKey("personflex1" + index);
        ap.setParentId("P6iQxj89uf");
        ap.setWrap(false);
        ap.setGrow(0);
        ap.setShrink(1);
        ap.setWidth(new LocaleString("100px"));
        ap.setStyle(StyleBuilder.createStyleBuilder().withMargin("0px", "0px", "0px", "2px").build());
        return ap;
    }

    /**
     * 信息项人员信息展示
     */
    private void showPersonInfo() {
        // Employee data comes from the parent view's model, not from the talent file queried here.
        DynamicObject employee = this.getView().getParentView().getModel().getDataEntity().getDynamicObject("employee");
        if (null == employee) {
            // Without an employee the name, number and photo controls keep their designed content.
            return;
        }
        Label nameLabel = this.getView().getControl("name");
        nameLabel.setText(employee.getString("name"));
        Label numberLabel = this.getView().getControl("number");
        numberLabel.setText(employee.get("empnumber").toString());
        Image image = this.getControl("personimg");
        image.setUrl(HRImageUrlUtil.getImageFullUrl(employee.get(HEADSCULPTURE).toString()));
    }

    /**
     * 设置图标信息
     *
     * @param company   公司
     * @param org       行政部门
     * @param workPlace 办公地点
     */
    private void showIconInfo(DynamicObject company, DynamicObject org, DynamicObject workPlace) {
        // Reads the gender id from the parent view's data through a nested path; it may be null.
        Object sex = this.getView().getParentView().getModel().getDataEntity().get("employee.gender.id");
        Label companyLabel = this.getView().getControl("company");
        Label orgLabel = this.getView().getControl("org");
        this.setSexIcon(sex);

        // A missing company hides only its value label.
        if (HRObjectUtils.isEmpty(company)) {
            this.getView().setVisible(false, new String[]{"company"});
        } else {
            companyLabel.setText(company.getString("name"));
        }
        // A missing on-duty organization hides both its label and LABELAP.
        if (org == null) {
            this.getView().setVisible(false, new String[]{"org", LABELAP});
        } else {
            orgLabel.setText(org.getString("name"));
        }
        Label workPlaceLabel = this.getView().getControl("workplace");
        // A workplace that exists but has a blank name is hidden just like a missing one.
        if (workPlace != null && !StringUtils.isEmpty(workPlace.getString("name"))) {
            String workplace = workPlace.getString("name");
            workPlaceLabel.setText(workplace);
        } else {
            this.getView().setVisible(false, new String[]{"workplace"});
        }
    }

    /**
     * 设置性别图标
     *
     * @param sex 性别
     */
    private void setSexIcon(Object sex) {
        // Every branch shows one icon and hides the other two, so the result is the same whatever
        // the icons' earlier state.
        if (HRObjectUtils.isEmpty(sex)) {
            //其他
            this.getView().setVisible(true, new String[]{ICONOTHER});
            this.getView().setVisible(false, new String[]{ICONMAN, ICONWOMAN});
        } else if (sex.equals(1010L)) {
            this.getView().setVisible(true, new String[]{ICONMAN});
            this.getView().setVisible(false, new String[]{ICONWOMAN, ICONOTHER});
        } else if (sex.equals(1020L)) {
            this.getView().setVisible(true, new String[]{ICONWOMAN});
            this.getView().setVisible(false, new String[]{ICONMAN, ICONOTHER});
        } else {
            this.getView().setVisible(true, new String[]{ICONOTHER});
            this.getView().setVisible(false, new String[]{ICONMAN, ICONWOMAN});
        }
    }

    /**
     * 职位、岗位显示判断
     *
     * @param position 职位
     * @param job      岗位
     */
    private void showPosIconInfo(DynamicObject position, DynamicObject job) {
        Label positionLabel = this.getView().getControl("position");
        // The position name is preferred and the job name is used only without a position. With
        // neither, the label and LABELAP are hidden.
        if (null != position) {
            positionLabel.setText(position.getString("name"));
        } else if (null != job) {
            positionLabel.setText(job.getString("name"));
        } else {
            this.getView().setVisible(false, new String[]{"position", LABELAP});
        }
    }

    /**
     * 设置组织信息
     *
     * @param bu          业务单元
     * @param adminOrg    所属行政组织
     * @param empGroup    任职组
     * @param effDate     开始日期
     * @param expDate     结束日期
     */
    private void showOrgInfo(DynamicObject bu, DynamicObject adminOrg, DynamicObject empGroup, Date effDate, Date expDate) {
        Label buLabel = this.getView().getControl("bu");
        Label adminLabel = this.getView().getControl(ADMIN_ORG);

        Label empGroupLabel = this.getView().getControl("empgroup");
        Label effDateLabel = this.getView().getControl("effdate");
        Label expDateLabel = this.getView().getControl("expdate");
        // The business unit is the talent file's "org" value; when it is empty, both its title and
        // value are hidden.
        if (HRObjectUtils.isEmpty(bu)) {
            this.getView().setVisible(false, new String[]{BU_TITLE});
            this.getView().setVisible(false, new String[]{"bu"});
        } else {
            buLabel.setText(bu.getString("name"));
        }
        // The administrative organization shown here is the file's affiliateadminorg, not the
        // on-duty organization used for the icon row.
        if (HRObjectUtils.isEmpty(adminOrg)) {
            this.getView().setVisible(false, new String[]{ADMIN_ORG_TITLE});
            this.getView().setVisible(false, new String[]{ADMIN_ORG});
        } else {
            adminLabel.setText(adminOrg.getString("name"));
        }
        if (HRObjectUtils.isEmpty(empGroup)) {
            this.getView().setVisible(false, new String[]{EMP_GROUP_TITLE});
            this.getView().setVisible(false, new String[]{"empgroup"});
        } else {
            empGroupLabel.setText(empGroup.getString("name"));
        }
        // Without a start date the title and value are hidden and the label text is also cleared.
        if (HRObjectUtils.isEmpty(effDate)) {
            this.getView().setVisible(false, new String[]{EFF_DATE_TITLE});
            this.getView().setVisible(false, new String[]{"effdate"});
            effDateLabel.setText(null);
        } else {
            // Dates are shown as year-month-day using the "yyyy-MM-dd" pattern.
            effDateLabel.setText(HRDateTimeUtils.format(effDate, "yyyy-MM-dd"));
        }
        // The end date is never hidden; an open end shows "-".
        if (HRObjectUtils.isEmpty(expDate)) {
            expDateLabel.setText("-");
        } else {
            expDateLabel.setText(HRDateTimeUtils.format(expDate, "yyyy-MM-dd"));
        }
    }
}

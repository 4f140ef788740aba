/*
 * Drives a two-step guide for creating or expiring talent files in bulk, using the op type "0" or
 * "1" and a batch id from the form's open parameters. On the filter tab the user either fills
 * condition fields or picks employees by hand. The filter button turns that choice into employment
 * record ids, sorts them into the to-do entry and the not-to-do entry with reasons, and switches
 * to the confirm tab. The permitted admin org set is cached in the page cache when the form is
 * created, and every filter, create or expire click is refused if a fresh lookup no longer matches
 * it. When batchnew or batchexpire succeeds, the result form opens and one talent file object per
 * to-do row is saved with the op type and batch id; if that save fails, the result form is closed
 * and the first error is shown on the parent view.
 */
package kd.tdc.tlmg.formplugin.web.roster;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.container.TabPage;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertNoticeTypeEnum;
import kd.hr.hbp.bussiness.cert.HRCertPromptInfoTypeEnum;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDyObjectPropUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.tdc.tdcs.bussiness.application.external.BosLogService;
import kd.tdc.tdcs.bussiness.application.service.TalentFileApplicationService;
import kd.tdc.tdcs.bussiness.domain.license.TDCSCertCommonHelper;
import kd.tdc.tdcs.bussiness.infrastructure.client.employee.service.IEmpPosOrgRelService;
import kd.tdc.tdcs.bussiness.infrastructure.client.hrbu.service.IHRCSStrategyService;
import kd.tdc.tdcs.common.perchange.PositionTypeEnum;
import kd.tdc.tdcs.common.util.CommonUtils;
import kd.tdc.tdcs.enums.talentfile.ExpireTalentFileErrorEnum;
import kd.tdc.tdcs.enums.talentfile.InsertTalentFileErrorEnum;
import kd.tdc.tlmg.bussiness.application.external.ExternalApplicationService;
import kd.tdc.tlmg.bussiness.application.external.HRApplicationService;
import kd.tdc.tlmg.bussiness.application.service.TalentManageApplicationService;

/**
 * 批量创建/失效档案引导页
 *
 */
public final class BatchOpGuideCommonPlugin extends HRDataBaseList implements TabSelectListener, BeforeF7SelectListener {

    private static final Log LOG = LogFactory.getLog(BatchOpGuideCommonPlugin.class);
    /**
     * 人员列表最大检索数量
     */
    private static final int MAX_SELECT_EMPLOYEE_SIZE = 80000;

    /**
     * Model fields that getPropertyValueMap reads in this order. Each non-null value becomes a
     * filter entry keyed by the same field name, but only when its property is a BasedataProp or a
     * MulBasedataProp; other property kinds are skipped. Adding a base-data field here is enough
     * to pass it to getEmployeeByFilter.
     */
    private static final String[] FILTER_FIELDS = new String[]{"laborreltype", "laborrelstatus", "adminorg", "position", "job",
            "jobseq", "jobfamily", "jobclass", "joblevelscm", "lowjoblevel", "highjoblevel", "jobgradescm",
            "lowjobgrade", "highjobgrade"};
    /**
     * 标签页
     */
    private static final String TAB_AP = "tabap";
    /**
     * 人员筛选页签
     */
    private static final String PERSON_FILTER_AP = "personfilter";
    /**
     * 人员确认页签
     */
    private static final String CONFIRM_LIST_AP = "confirmlist";

    /**
     * 筛选人员类型
     */
    private static final String SELECT_FILTER_TYPE = "filtertype";

    /**
     * 按条件筛选类型
     */
    private static final String FLEX_BY_SCOPE = "byscope";
    /**
     * 手工添加人员类型
     */
    private static final String FLEX_BY_PERSON = "byperson";
    /**
     * 取消按钮
     */
    private static final String BTN_CANCEL = "btncancel";
    /**
     * 上一步按钮
     */
    private static final String BTN_PRE = "btnpre";
    /**
     * 人员筛选/添加确认按钮
     */
    private static final String BTN_FILTER = "btnfilter";
    /**
     * 排查完成批量创建按钮
     */
    private static final String BTN_CREATE = "btncreate";
    /**
     * 排查完成批量失效按钮
     */
    private static final String BTN_EXPIRE = "btnexpire";
    /**
     * 关闭按钮
     */
    private static final String BTN_CLOSE = "btnclose";

    /**
     * 手动添加人员按钮
     */
    private static final String ADD_EMPLOYEEF7 = "addemployeef7";

    /**
     * 运行中角色用户组织
     */
    private static final String PERM_ORG_LIST = "perm_org_list";

    /**
     * 开始执行界面
     */
    private static final String TLMG_ACTIONRESULT_PAGE = "tlmg_actionresult_page";

    /**
     * Every listener points back to this plugin. Tab switches reach tabSelected, the four buttons
     * reach beforeClick and then click, and the seven base-data fields reach beforeF7Select.
     * btncancel and btnclose get no click listener here; this plugin only toggles their
     * visibility.
     */
    @Override
    public void registerListener(EventObject e) {
        //页签监听
        Tab tabSteps = this.getControl(TAB_AP);
        tabSteps.addTabSelectListener(this);
        //页签点击监听
        TabPage personFilterAp = this.getControl(PERSON_FILTER_AP);
        TabPage confirmListAp = this.getControl(CONFIRM_LIST_AP);
        personFilterAp.addItemClickListener(this);
        confirmListAp.addItemClickListener(this);
        //按钮监听
        Button btnPre = this.getControl(BTN_PRE);
        Button btnFilter = this.getControl(BTN_FILTER);
        Button btnCreate = this.getControl(BTN_CREATE);
        Button btnExpire = this.getControl(BTN_EXPIRE);
        btnPre.addClickListener(this);
        btnCreate.addClickListener(this);
        btnExpire.addClickListener(this);
        btnFilter.addClickListener(this);
        //职位相关字段监听
        BasedataEdit lowJobLevel = this.getControl("lowjoblevel");
        // The four level and grade range fields are first passed to checkJobGradeAndLevel in
        // beforeF7Select, which can end the F7 handling before any org filtering.
        lowJobLevel.addBeforeF7SelectListener(this);
        BasedataEdit highJobLevel = this.getControl("highjoblevel");
        highJobLevel.addBeforeF7SelectListener(this);
        BasedataEdit lowJobGrade = this.getControl("lowjobgrade");
        lowJobGrade.addBeforeF7SelectListener(this);
        BasedataEdit highJobGrade = this.getControl("highjobgrade");
        highJobGrade.addBeforeF7SelectListener(this);

        BasedataEdit adminorg = this.getControl("adminorg");
        adminorg.addBeforeF7SelectListener(this);

        // 手动添加人员按钮
        BasedataEdit addEmployeeF7 = this.getControl(ADD_EMPLOYEEF7);
        addEmployeeF7.addBeforeF7SelectListener(this);

        // 职位监听
        BasedataEdit position = this.getControl("position");
        position.addBeforeF7SelectListener(this);
    }

    /**
     * Takes the snapshot of the permitted admin org set that isSameOrgId later compares against a
     * fresh lookup. When the set is empty nothing is cached, and isSameOrgId then treats the
     * cached side as null.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        Set<Long> orgIdSet = getPermOrgList();
        if (!CollectionUtils.isEmpty(orgIdSet)) {
            // 初始化角色用户权限组织
            this.getView().getPageCache().put(PERM_ORG_LIST,
                    SerializationUtils.serializeToBase64(orgIdSet));
        }
    }

    /**
     * Sets the button bar for whichever tab is current on first render and shows only the filter
     * panel that matches filtertype. tabSelected and propertyChanged fire only on later user
     * actions.
     */
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        Tab tab = this.getControl(TAB_AP);
        //设置按钮显隐性
        setBtnVisible(tab.getCurrentTab());
        //设置筛选Flex显隐
        setFilterFlexVisible();
    }

    /**
     * 获取角色用户权限组织信息
     *
     * @return 权限组织信息
     */
    private Set<Long> getPermOrgList() {
        // The same permission-item lookup is made in getAllEmpposrelIds and beforeF7Select. So the
        // scope cached at creation, the scope for the all-records fallback and the scope applied
        // to F7 lists all come from the same call.
        ExternalApplicationService externalApplicationService = new ExternalApplicationService();
        return externalApplicationService.getAdminOrgSetByPermItem("tlmg", "tlmg_talentfile", "47150e89000000ac", "affiliateadminorg");
    }

    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
        // Only button visibility depends on the tab. Entry data is left untouched, so going back
        // to the filter tab keeps the last confirm rows until the next filter click clears them.
        String tabKey = tabSelectEvent.getTabKey();// 获取选中标签页的key
        setBtnVisible(tabKey);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        TalentManageApplicationService talentManageApplicationService = new TalentManageApplicationService();
        String propertyName = args.getProperty().getName();
        // filtertype swaps the visible filter panel. A new level scheme or grade scheme lets the
        // service rewrite the dependent level or grade values on the model. Changes to any other
        // field are ignored here.
        switch (propertyName) {
            case SELECT_FILTER_TYPE:
                this.setFilterFlexVisible();
                break;
            case "joblevelscm":
                talentManageApplicationService.setLevelValue(this.getModel());
                break;
            case "jobgradescm":
                talentManageApplicationService.setGradeValue(this.getModel());
                break;
            default:
                break;
        }
    }

    /**
     * 获取批次ID
     */
    private String getBatchId() {
        // Read from the custom parameters this form was opened with. The same value is passed to
        // the result form and to the save operation, so both refer to one batch; it is null when
        // the opener did not supply it.
        return (String) getView().getFormShowParameter().getCustomParam("batchId");
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        // Runs before click for the same control. Cancelling the event here stops the click from
        // being processed, so the entries are not rebuilt.
        String controlKey = ((Control) evt.getSource()).getKey();
        String opType = getOpName();
        switch (controlKey) {
            case BTN_FILTER:
            case BTN_CREATE:
            case BTN_EXPIRE:
                // Applies to all three action buttons. If the org scope now differs from the
                // snapshot taken in afterCreateNewData, the user gets an error notice, the refusal
                // is written to the operation log under the button key, and the event is
                // cancelled before the scope count and the licence check.
                if (!isSameOrgId()) {
                    LOG.error("无数据权限");
                    // 权限发生变更则替换提示内容。
                    this.getView().showErrorNotification(ResManager.loadKDString("你的权限已发生变更，无法继续操作。", "BatchOpGuideCommonPlugin_6", "tdc-tlmg-formplugin"));
                    BosLogService.recordLocalStringOpLogWithNoOp(getView(), controlKey, new MultiLangEnumBridge("批量", "BatchOpGuideCommonPlugin_7", "tdc-tlmg-formplugin"), new MultiLangEnumBridge("你的权限已发生变更，无法继续操作。", "BatchOpGuideCommonPlugin_6", "tdc-tlmg-formplugin"));
                    evt.setCancel(true);
                    return;
                }
                // Only the filter button counts the candidate set here; the ids are thrown away
                // and click queries them again. A scope that resolves to 80001 employment record
                // ids is refused with a tip, while exactly 80000 passes.
                if (HRStringUtils.equals(controlKey, BTN_FILTER)) {
                    String selectScope = (String) this.getModel().getValue(SELECT_FILTER_TYPE);
                    Set<Long> empposrelIds = getSelectScopeEmpposrelIds(selectScope);
                    if (empposrelIds.size() > MAX_SELECT_EMPLOYEE_SIZE) {
                        this.getView().showTipNotification(ResManager.loadKDString("选择人员数量过大，请调整筛选条件或人员名单。", "BatchOpGuideCommonPlugin_8", "tdc-tlmg-formplugin"));
                        evt.setCancel(true);
                        return;
                    }
                }
                // Type "0" is the create flow, which checks the licence for the talent-file
                // entity. A FORBIDDEN result opens the platform notice form, cancels the event,
                // and hides the filter, create and previous buttons on this page.
                if (StringUtils.equals(opType, "0")) {
                    Map<String, Object> verifyCert = null;
                    try {
                        verifyCert = TDCSCertCommonHelper.verifyCert("250E313JJAPH", "tlmg_talentfile");
                        if (StringUtils.equals("FORBIDDEN", (String) verifyCert.get("infoType"))) {
                            String message = TDCSCertCommonHelper.getForbiddenHtmlMessage();
                            this.getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.FORBIDDEN.getName(), null, message));
                            evt.setCancel(true);
                            this.getView().setVisible(Boolean.FALSE, new String[]{"btnfilter", "btncreate", "btnpre"});
                        }
                    } catch (Exception exp) {
                        evt.setCancel(true);
                        LOG.error("BTN_EXPIRE:", exp);
                        throw new KDBizException(exp.getMessage());
                    }

                    // For the filter button the confirm tip shows the remaining licence count:
                    // totalCount "500" and usedCount "120" show 380. Both values are parsed from
                    // strings outside the try, so a non-numeric value throws NumberFormatException
                    // directly.
                    if (StringUtils.equals(controlKey, BTN_FILTER)) {
                        int totalCount = Integer.parseInt((String) verifyCert.get("totalCount"));
                        int usedCount = Integer.parseInt((String) verifyCert.get("usedCount"));

                        Label confirmTip = this.getControl("confirmtip");
                        confirmTip.setText(ResManager.loadKDString("根据步骤一过滤出来的人员明细如下，截至目前剩余人才管理许可数{0}个：", "BatchOpGuideCommonPlugin_0", "tdc-tlmg-formplugin", totalCount - usedCount));
                    }
                }
            default:
                break;
        }
    }

    /**
     * 判断数据权限是否发生改变
     *
     * @return 权限组织是否一致
     */
    private boolean isSameOrgId() {
        // The key is PERM_ORG_LIST, which afterCreateNewData writes. A
        // missing entry and a cached empty set both become null, so the comparison treats them
        // alike. The current set comes from a fresh permission lookup and the two sets are
        // compared by CommonUtils.isSameElement.
        String cacheOrgIdList = this.getView().getPageCache().get(PERM_ORG_LIST);
        Set<Long> cacheOrgIdSets;
        if (HRStringUtils.isEmpty(cacheOrgIdList)) {
            cacheOrgIdSets = null;
        } else {
            cacheOrgIdSets = (Set<Long>) SerializationUtils.deSerializeFromBase64(cacheOrgIdList);
        }
        if (HRCollUtil.isEmpty(cacheOrgIdSets)) {
            cacheOrgIdSets = null;
        }
        // 获取本次打开界面的用户角色权限
        Set<Long> currentOrgIdSets = getPermOrgList();
        return CommonUtils.isSameElement(currentOrgIdSets, cacheOrgIdSets);

    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        // Only a successful batchnew or batchexpire operation leads on to opening the result form
        // and saving talent files. Any other operation key, or a failed result, does nothing here.
        String operateKey = args.getOperateKey();
        String opType = getOpName();
        switch (operateKey) {
            case "batchnew":
            case "batchexpire":
                if (args.getOperationResult().isSuccess()) {
                    // The input is the to-do entry as built by the last filter click. initLoadView
                    // runs before the empty check, so the result form still opens, with
                    // startProgress "0", when there are no rows.
                    DynamicObjectCollection validEmps = this.getModel().getEntryEntity("entryentity");
                    initLoadView(opType, validEmps);
                    if (CollectionUtils.isEmpty(validEmps)) {
                        return;
                    }

                    // Each row becomes a fresh tdcs_talentfile object. Employee, assignment and
                    // start date are read through the row's empposrel reference, while org,
                    // affiliate admin org and group come from the row's own columns.
                    List<DynamicObject> validEmpsList = Lists.newArrayListWithExpectedSize(validEmps.size());
                    HRBaseServiceHelper helper = new HRBaseServiceHelper("tdcs_talentfile");
                    Date nowDate = HRDateTimeUtils.getNowDate();
                    validEmps.forEach(item -> {
                        DynamicObject dynamicObject = helper.generateEmptyDynamicObject();
                        dynamicObject.set("employee", item.get("empposrel.employee"));
                        dynamicObject.set("assignment", item.get("empposrel.assignment"));
                        dynamicObject.set("empposrel", item.get("empposrel"));
                        dynamicObject.set("org", item.get("org"));
                        dynamicObject.set("affiliateadminorg", item.get("affiliateadminorg"));
                        dynamicObject.set("empgroup", item.get("empgroup"));
                        dynamicObject.set("startdate", item.get("empposrel.startdate"));
                        // Create keeps the employment record's own end date. Expire sets the end
                        // date to nowDate, which is taken once before the loop so every row gets
                        // the same value.
                        if ("batchnew".equals(operateKey)) {
                            dynamicObject.set("enddate", item.get("empposrel.enddate"));
                        } else {
                            dynamicObject.set("enddate", nowDate);
                        }
                        validEmpsList.add(dynamicObject);
                    });

                    // The save runs in-process with the op type and batch id as variables. Two
                    // more variables, ishasright and skipCheckDataPermission, are set to "true";
                    // the org scope itself was compared in beforeClick.
                    OperateOption operateOption = OperateOption.create();
                    OperationServiceImpl operationService = new OperationServiceImpl();
                    operateOption.setVariableValue("type", opType);
                    operateOption.setVariableValue("batchId", getBatchId());
                    operateOption.setVariableValue("ishasright", "true");
                    operateOption.setVariableValue("skipCheckDataPermission", "true");
                    OperationResult operationResult = operationService.localInvokeOperation("save", validEmpsList.toArray(new DynamicObject[0]), operateOption);
                    // On success nothing more happens here; the result form opened above stays as
                    // it is.
                    if (operationResult.isSuccess()) {
                        return;
                    }

                    // On failure the result form is found by the page id that initLoadView stored
                    // under TLMG_ACTIONRESULT_PAGE, and it is closed if it is still open.
                    Object tlmgActionresultPage = this.getView().getFormShowParameter().getShowParameter().getCustomParam(TLMG_ACTIONRESULT_PAGE);
                    IFormView view = this.getView().getView((String) tlmgActionresultPage);
                    if (null != view) {
                        view.close();
                    }

                    // The message is the operation's own message, unless validation produced
                    // errors. In that case the first error info of the first validate result
                    // replaces it.
                    String message = operationResult.getMessage();
                    List<ValidateResult> validateErrors = operationResult.getValidateResult().getValidateErrors();
                    if (!ObjectUtils.isEmpty(validateErrors)) {
                        List<OperateErrorInfo> allErrorInfo = validateErrors.get(0).getAllErrorInfo();
                        message = ObjectUtils.isEmpty(allErrorInfo) ? message : allErrorInfo.get(0).getMessage();
                    }
                    // The error appears on the parent view. sendFormAction pushes the pending
                    // actions of the result form and of the parent to the client, because
                    // initLoadView may already have closed this guide.
                    this.getView().sendFormAction(view);
                    this.getView().getParentView().showErrorNotification(message);
                    this.getView().sendFormAction(this.getView().getParentView());
                }
            default:
                break;
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String controlKey = ((Control) evt.getSource()).getKey();
        Tab tabSteps = this.getControl(TAB_AP);
        String currentTab = tabSteps.getCurrentTab();
        String opType = getOpName();
        switch (controlKey) {
            case BTN_FILTER:
                // Both entries and both tab captions are reset before recomputing. A filter that
                // now matches nothing therefore leaves empty lists with counts of zero instead of
                // stale rows.
                clearEntry();

                // Moves to the confirm tab only when the filter tab is current. The rows are then
                // built for the current filtertype by the create or the expire routine, chosen by
                // the type param; any other type leaves both entries empty.
                if (StringUtils.equals(currentTab, PERSON_FILTER_AP)) {
                    tabSteps.activeTab(CONFIRM_LIST_AP);
                }

                String selectScope = (String) this.getModel().getValue(SELECT_FILTER_TYPE);
                if (StringUtils.equals(opType, "0")) {
                    batchNewSetEntry(selectScope);
                } else if (StringUtils.equals(opType, "1")) {
                    batchExpireSetEntry(selectScope);
                }
                break;
            // Going back only switches the tab; the selections and the confirm rows stay until the
            // next filter click.
            case BTN_PRE:
                if (StringUtils.equals(currentTab, CONFIRM_LIST_AP)) {
                    tabSteps.activeTab(PERSON_FILTER_AP);
                }
                break;
            default:
        }
    }

    /**
     * 修改名字
     */
    private void modifyName(String key, String value) {
        // Replaces a control's text by a metadata update with a LocaleString built from the single
        // value. It is used here to rewrite tab page captions with their counts.
        Map<String, Object> metadata = Maps.newHashMapWithExpectedSize(1);
        metadata.put("text", new LocaleString(value));
        this.getView().updateControlMetadata(key, metadata);
    }

    /**
     * 打开开始执行界面
     *
     * @param opType   操作类型
     * @param validEmps 生效人员
     */
    private void initLoadView(String opType, DynamicObjectCollection validEmps) {
        // 打开界面
        FormShowParameter formShowParameter = new FormShowParameter();
        // Opens tlmg_actionresult modally with the same type and batchId as this guide.
        // startProgress "0" is added only when there are no rows. The caption follows type "0" for
        // create or "1" for expire; any other type leaves the caption unset.
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setFormId("tlmg_actionresult");
        formShowParameter.setCustomParam("type", opType);
        formShowParameter.setCustomParam("batchId", getBatchId());
        if (CollectionUtils.isEmpty(validEmps)) {
            formShowParameter.setCustomParam("startProgress", "0");
        }
        if (opType.equals("0")) {
            String caption = ResManager.loadKDString("批量创建档案", "BatchOpGuideCommonPlugin_1", "tdc-tlmg-formplugin");
            formShowParameter.setCaption(caption);
        } else if (opType.equals("1")) {
            String caption = ResManager.loadKDString("批量失效档案", "BatchOpGuideCommonPlugin_2", "tdc-tlmg-formplugin");
            formShowParameter.setCaption(caption);
        }

        // The parent view's isneedopenprogress decides where the form opens. With "0" it opens
        // over this guide, which stays open. Any other value, including none, closes the guide,
        // opens the form from the parent and flushes the parent's actions. Either way its page id
        // is stored under TLMG_ACTIONRESULT_PAGE for afterDoOperation.
        String isneedopenprogress = (String) this.getView().getParentView().getFormShowParameter().getCustomParam("isneedopenprogress");
        if (StringUtils.equals(isneedopenprogress, "0")) {
            getView().showForm(formShowParameter);
            this.getView().getFormShowParameter().getCustomParams().put(TLMG_ACTIONRESULT_PAGE, formShowParameter.getPageId());
        } else {
            this.getView().close();
            this.getView().getParentView().showForm(formShowParameter);
            this.getView().getFormShowParameter().getCustomParams().put(TLMG_ACTIONRESULT_PAGE, formShowParameter.getPageId());
            this.getView().sendFormAction(this.getView().getParentView());
        }

    }

    /**
     * 批量创建人员校验
     *
     * @param selectScope 筛选类型
     */
    private void batchNewSetEntry(String selectScope) {
        // The steps below narrow one shared set in order. The licence check removes forbidden or
        // exceptional records, the file check removes records that already have an effective file,
        // and what remains is the to-do list. errorEmpMap collects the removed ids under reason
        // codes "5", "6" and "4".
        Set<Long> empposrelIds = getSelectScopeEmpposrelIds(selectScope);
        Map<String, Set<Long>> errorEmpMap = Maps.newHashMap();
        Set<Long> expireIds = Sets.newHashSet();
        // 剔除证书校验禁止/异常的人员
        checkCertOverLimit(empposrelIds, errorEmpMap);

        // 剔除已有生效档案的人员，并记录已失效档案的人员
        this.checkAndClassifyEmpIds(empposrelIds, errorEmpMap, expireIds);

        //返回待执行/不满足条件人员名单至前端展示
        setEntryBatchNew(empposrelIds, errorEmpMap, expireIds);
    }

    /**
     * 有证书校验 禁止/达到上限的人员
     *
     * @param errorEmpMap     不执行人员map
     * @param empposrelIds    有效人员
     */
    private void checkCertOverLimit(Set<Long> empposrelIds, Map<String, Set<Long>> errorEmpMap) {
        // Empty input returns at once and leaves errorEmpMap untouched, so no "5" or "6" entry
        // appears.
        if (CollectionUtils.isEmpty(empposrelIds)) {
            return;
        }
        // The licence check works on employees, not employment records. So records are mapped to
        // their employee id and grouped, which lets a reported employee be expanded to all of that
        // person's records: records 11 and 12 of employee 7 both fall under key 7.
        Map<Long, DynamicObject> empPosDyMappingById = IEmpPosOrgRelService.getInstance().getEmpIdPosDyMappingById("id,employee.id", empposrelIds);
        Set<Long> employeeIds = empPosDyMappingById.values().stream().map(dynamicObject -> dynamicObject.getLong("employee.id")).collect(Collectors.toSet());
        // 人员ID与其任职经历对应
        Map<Long, List<DynamicObject>> employeePosDyListMap = empPosDyMappingById.values().stream().collect(Collectors.groupingBy(posDy -> posDy.getLong("employee.id")));


        if (HRCollUtil.isNotEmpty(employeeIds)) {

            // The pre-check result map supplies an EXCEPTID list and a DATA map. NEXISTID is read
            // only when DATA's infoType equals the FORBIDDEN name.
            Map<String, Object> certRstMap = TDCSCertCommonHelper.prepareVerifyCertCount("250E313JJAPH", "tlmg_talentfile", Lists.newLinkedList(employeeIds));

            List<Long> exceptId = (List<Long>) certRstMap.get("EXCEPTID");
            Map<String, Object> data = (Map<String, Object>) certRstMap.get("DATA");

            // 证书功能禁用 排查人员剔除
            if (HRCertPromptInfoTypeEnum.FORBIDDEN.getName().equals(data.get("infoType")) && certRstMap.containsKey("NEXISTID")) {
                List<Long> notExistPids = (List<Long>) certRstMap.get("NEXISTID");
                LOG.info("TDCSCertCommonHelper##prepareVerifyCertCount notExistPids ids {} ", notExistPids);
                if (HRCollUtil.isNotEmpty(notExistPids)) {
                    String message = (String) data.get("certDetailMessage");
                    LOG.warn("TDCSCertCommonHelper##prepareVerifyCertCount inputEmployeeIds ids {},  result: FORBID , certDetailMessage: {}", employeeIds, message);
                    Set<Long> errorEmpIds = new HashSet<>(empposrelIds);
                    errorEmpMap.put("5", errorEmpIds);
                    empposrelIds.removeAll(errorEmpIds);
                }
            }

            // Employees listed in EXCEPTID are expanded through the grouping above to all of their
            // record ids. Those ids are stored under reason "6" and removed from the to-do set.
            if (HRCollUtil.isNotEmpty(exceptId)) {
                LOG.warn("BatchOpGuideCommonPlugin##checkCertOverLimit inputEmployeeIds ids {},  result: EXCEPTID , exceptIds: {}", employeeIds, exceptId);
                Set<Long> errorEmpIds = new HashSet<>(16);
                exceptId.forEach(employeeId -> {
                    List<DynamicObject> dynamicObjects = employeePosDyListMap.get(employeeId);
                    Set<Long> collect = dynamicObjects.stream().map(x -> x.getLong("id")).collect(Collectors.toSet());
                    errorEmpIds.addAll(collect);
                });
                errorEmpMap.put("6", errorEmpIds);
                empposrelIds.removeAll(errorEmpIds);
            }
        }
    }

    /**
     * 根据筛选类型获取满足筛选条件的人员ids
     *
     * @param selectScope 筛选条件
     * @return 任职经历ID的集合
     */
    private Set<Long> getSelectScopeEmpposrelIds(String selectScope) {
        // 任职经历ID的集合
        Set<Long> empposrelIds = new HashSet<>(16);
        // 按条件筛选为1，手工添加人员为2
        if (StringUtils.equals("1", selectScope)) {
            // With no condition filled in, filtertype "1" falls back to every record in the
            // permitted orgs rather than to none. Otherwise the service filters by the condition
            // map and the op type, and an empty result keeps the empty set.
            HashMap<String, Object> propertyValueMap = getPropertyValueMap();
            if (CollectionUtils.isEmpty(propertyValueMap)) {
                empposrelIds = getAllEmpposrelIds();
            } else {
                //创建人才管理服务类
                TalentManageApplicationService talentManageApplicationService = new TalentManageApplicationService();
                List<Map<String, Object>> employeeInfoList = talentManageApplicationService.getEmployeeByFilter(propertyValueMap, getOpName(), Boolean.TRUE);
                if (!CollectionUtils.isEmpty(employeeInfoList)) {
                    empposrelIds = employeeInfoList.stream().map(infoMap -> (Long) infoMap.get("empposrel")).collect(Collectors.toSet());
                }
            }
        } else if (StringUtils.equals("2", selectScope)) {
            // Hand-picked mode reads the multi-select employee field, taking the id of each row's
            // fbasedataid. The service then expands these employee ids to employment records for
            // the op type. An empty pick, like an empty condition, falls back to all permitted
            // records.
            DynamicObjectCollection employeeCollection = this.getModel().getDataEntity().getDynamicObjectCollection(ADD_EMPLOYEEF7);
            if (CollectionUtils.isEmpty(employeeCollection)) {
                empposrelIds = getAllEmpposrelIds();
            } else {
                Set<Long> employeeIds = employeeCollection.stream().map(value -> HRDyObjectPropUtil.getId(value.getDynamicObject("fbasedataid"))).collect(Collectors.toSet());
                empposrelIds = getAllEmpposrelIdsByEmployeeIds(employeeIds);
            }
        }
        // Any filtertype other than "1" or "2", including null, returns the empty set created
        // above.
        return empposrelIds;
    }

    /**
     * 人员ID获取人员任职ID
     *
     * @param employeeIds 人员ID
     * @return 任职经历ID
     */

    private Set<Long> getAllEmpposrelIdsByEmployeeIds(Set<Long> employeeIds) {
        // Only the empposrel value of each returned map is kept, so several maps for the same
        // record collapse into one id.
        TalentManageApplicationService talentManageApplicationService = new TalentManageApplicationService();
        List<Map<String, Object>> employeeInfoList = talentManageApplicationService.queryEmpposrelByEmployeeId(employeeIds, getOpName());
        return employeeInfoList.stream().map(infoMap -> (Long) infoMap.get("empposrel")).collect(Collectors.toSet());

    }


    /**
     * Records with an effective file are removed from empposrelIds and stored under reason "4", and
     * records with an expired file go into expireIds. The "4" entry is put even when it is empty,
     * which alone makes errorEmpMap non-empty for setEntryBatchNew.
     */
    private void checkAndClassifyEmpIds(Set<Long> empposrelIds, Map<String, Set<Long>> errorEmpMap, Set<Long> expireIds) {
        if (HRCollUtil.isEmpty(empposrelIds)) {
            return;
        }
        Set<Long> existFileIds = this.checkExistFileIds(empposrelIds, expireIds);
        errorEmpMap.put("4", existFileIds);
    }

    /**
     * Fills entryentity with the remaining records and noexecuteentry with the rejected ones, then
     * writes both counts into the tab captions. Org, admin org and group come from one lookup per
     * list. A record missing from that lookup still gets a row, with empty org columns.
     */
    private void setEntryBatchNew(Set<Long> empposrelIds, Map<String, Set<Long>> errorEmpMap, Set<Long> expireIds) {
        int toDo = 0;
        int notToDo = 0;
        if (!CollectionUtils.isEmpty(empposrelIds)) {
            Map<Long, Map<String, Object>> talentFileInfoMap = this.queryEmpPosOrgRelByEmpposrelIds(empposrelIds);
            // 待执行人员名单
            // 待执行人数
            toDo += empposrelIds.size();
            // Rows are created in bulk between beginInit and endInit, so no per-row change events
            // fire. updateView then pushes the finished entry to the client.
            AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
            model.deleteEntryData("entryentity");
            model.beginInit();
            TableValueSetter setter = new TableValueSetter();
            setter.addField("empposrel");
            setter.addField("org");
            setter.addField("affiliateadminorg");
            setter.addField("empgroup");

            empposrelIds.forEach(empId -> {
                Map<String, Object> talentFileInfo = talentFileInfoMap.getOrDefault(empId, new HashMap<>());
                setter.addRow(new Object[]{empId, talentFileInfo.get("org"), talentFileInfo.get("affiliateadminorg"), talentFileInfo.get("empgroup")});
            });
            model.batchCreateNewEntryRow("entryentity", setter);
            model.endInit();
            this.getView().updateView("entryentity");
        }
        if (!CollectionUtils.isEmpty(errorEmpMap)) {
            // Reason "5" overrides the others: when it is present, only those records are listed.
            // Otherwise the "4" and "6" records are merged for the lookup. No record is in both
            // "4" and "6", because "6" records leave the set before the file check runs.
            Set<Long> errorEmpIds = new HashSet<>(16);
            if (errorEmpMap.containsKey("5")) {
                errorEmpIds = errorEmpMap.get("5");
            } else {
                if (errorEmpMap.containsKey("4")) {
                    errorEmpIds.addAll(errorEmpMap.get("4"));
                }
                if (errorEmpMap.containsKey("6")) {
                    errorEmpIds.addAll(errorEmpMap.get("6"));
                }
            }
            Map<Long, Map<String, Object>> talentFileInfoMap = this.queryEmpPosOrgRelByEmpposrelIds(errorEmpIds);
            AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
            // 无法执行人员名单：存在证书禁用人员时只填入这些人员，否则填入已有档案和证书异常的人员
            model.deleteEntryData("noexecuteentry");
            model.beginInit();
            TableValueSetter noExecuteSetter = new TableValueSetter();
            noExecuteSetter.addField("empposrel1");
            noExecuteSetter.addField("org1");
            noExecuteSetter.addField("affiliateadminorg1");
            noExecuteSetter.addField("empgroup1");
            noExecuteSetter.addField("reason");
            noExecuteSetter.addField("detailreason");

            if (errorEmpMap.containsKey("5")) {
                errorEmpMap.get("5").forEach(empId -> {
                    Map<String, Object> talentInfo = talentFileInfoMap.getOrDefault(empId, new HashMap<>());
                    noExecuteSetter.addRow(new Object[]{empId, talentInfo.get("org"), talentInfo.get("affiliateadminorg"), talentInfo.get("empgroup"), "5", InsertTalentFileErrorEnum.CERT_FORBIDDEN.getDesc()});
                });
            } else {
                if (errorEmpMap.containsKey("4")) {
                    errorEmpMap.get("4").forEach(empId -> {
                        Map<String, Object> talentInfo = talentFileInfoMap.getOrDefault(empId, new HashMap<>());
                        noExecuteSetter.addRow(new Object[]{empId, talentInfo.get("org"), talentInfo.get("affiliateadminorg"), talentInfo.get("empgroup"), "4", InsertTalentFileErrorEnum.FILE_EXIST.getDesc()});
                    });
                }
                if (errorEmpMap.containsKey("6")) {
                    errorEmpMap.get("6").forEach(empId -> {
                        Map<String, Object> talentInfo = talentFileInfoMap.getOrDefault(empId, new HashMap<>());
                        noExecuteSetter.addRow(new Object[]{empId, talentInfo.get("org"), talentInfo.get("affiliateadminorg"), talentInfo.get("empgroup"), "6", InsertTalentFileErrorEnum.CERT_EXCEPT.getDesc()});
                    });
                }
            }
            // The not-to-do count is the number of rows actually added: 3 records under "4" plus 2
            // under "6" give 5. The to-do count is the size of the remaining set.
            notToDo += noExecuteSetter.getCount();
            model.batchCreateNewEntryRow("noexecuteentry", noExecuteSetter);
            model.endInit();
            this.getView().updateView("noexecuteentry");
        }
        modifyTabName(toDo, notToDo);
    }

    /**
     * Returns a map keyed by employment record id. The callers read org, affiliateadminorg and
     * empgroup from each value.
     */
    private Map<Long, Map<String, Object>> queryEmpPosOrgRelByEmpposrelIds(Set<Long> empposrelIds) {
        TalentManageApplicationService talentManageApplicationService = new TalentManageApplicationService();
        return talentManageApplicationService.queryEmpPosOrgRelByEmpposrelIds(empposrelIds);
    }


    /**
     * 检测排查人员中是否存在生效档案
     *
     * @param empposrelIds 任职经历IDs
     * @param expireIds   排查人员中过期了的
     * @return 生效人员
     */
    private Set<Long> checkExistFileIds(Set<Long> empposrelIds, Set<Long> expireIds) {
        // Changes the caller's set in place. An effective file (datastatus "1") takes its record
        // out of empposrelIds, and an expired file (datastatus "0") only records the id. Any other
        // status is ignored, and a record with both an effective and an expired file ends up in
        // the returned set and in expireIds.
        Set<Long> existFileIds = Sets.newHashSet();
        //任职经历id查找人才档案
        DynamicObject[] talentFiles = this.getTalentFileByFilter(empposrelIds);
        for (DynamicObject talentFile : talentFiles) {
            long empId = talentFile.getLong("empposrel.id");
            // 档案生效则从排查人员中剔除，档案失效则记入过期人员
            if (StringUtils.equals(talentFile.getString("datastatus"), "1")) {
                empposrelIds.remove(empId);
                existFileIds.add(empId);
            } else if (StringUtils.equals(talentFile.getString("datastatus"), "0")) {
                expireIds.add(empId);
            }
        }

        return existFileIds;
    }

    /**
     * 批量失效人员校验
     *
     * @param selectScope 筛选类型
     */
    private void batchExpireSetEntry(String selectScope) {
        // Expire mode has no licence step. Records are sorted only by the status of their files in
        // setEntryWithEmployee.
        Set<Long> empposrelIds = getSelectScopeEmpposrelIds(selectScope);
        setEntryWithEmployee(empposrelIds);
    }

    /**
     * 查询所有人员Ids
     *
     * @return 人员ID的集合
     */
    private Set<Long> getAllEmpposrelIds() {
        // The all-records fallback is limited to the admin orgs the permission item allows, and it
        // also passes the op type to the service.
        TalentManageApplicationService talentManageApplicationService = new TalentManageApplicationService();
        ExternalApplicationService externalApplicationService = new ExternalApplicationService();
        Set<Long> adminOrgSet = externalApplicationService.getAdminOrgSetByPermItem("tlmg", "tlmg_talentfile", "47150e89000000ac", "affiliateadminorg");
        List<Map<String, Object>> employeeInfoList = talentManageApplicationService.queryEmpposrelByAll(adminOrgSet, getOpName());
        return employeeInfoList.stream().map(infoMap -> (Long) infoMap.get("empposrel")).collect(Collectors.toSet());
    }

    /**
     * Loads only empposrel and datastatus for files whose empposrel is in the set. An employment
     * record may match several files or none.
     */
    private DynamicObject[] getTalentFileByFilter(Set<Long> empposrelIds) {
        TalentFileApplicationService talentFileApplicationService = new TalentFileApplicationService();
        return talentFileApplicationService.query("empposrel,datastatus", new QFilter[]{new QFilter("empposrel", "in", empposrelIds)});
    }

    /**
     * Empties both lists and resets both tab captions to zero.
     */
    private void clearEntry() {
        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        model.deleteEntryData("entryentity");
        model.deleteEntryData("noexecuteentry");
        modifyTabName(0, 0);
    }

    /**
     * An empty scope returns before anything is written, so the empty entries and zero captions
     * left by clearEntry stay.
     */
    private void setEntryWithEmployee(Set<Long> empposrelIds) {
        if (CollectionUtils.isEmpty(empposrelIds)) {
            return;
        }

        DynamicObject[] talentFileDOs = getTalentFileByFilter(empposrelIds);
        // A record with an effective file is valid, one with files but none effective is expired,
        // and one with no file is noFile. For scope {1,2,3} with file 1 effective and file 2
        // expired, valid is {1}, expire is {2} and noFile is {3}.
        Set<Long> existFileIds = Arrays.stream(talentFileDOs).map(o -> o.getLong("empposrel.id")).collect(Collectors.toSet());
        Set<Long> validIds = Arrays.stream(talentFileDOs).filter(o -> o.getString("datastatus").equals("1")).map(o -> o.getLong("empposrel.id")).collect(Collectors.toSet());
        Set<Long> expireIds = new HashSet<>(existFileIds);
        expireIds.removeAll(validIds);
        Set<Long> noFileIds = new HashSet<>(empposrelIds);
        noFileIds.removeAll(existFileIds);

        // The not-to-do count is the scope size minus the valid size, which equals expire plus
        // noFile; the example above gives captions of 1 and 2.
        this.modifyTabName(validIds.size(), empposrelIds.size() - validIds.size());
        // 有效人员名单
        this.setValidEntry(validIds);

        // 无法执行人员名单
        this.setExpireEntry(expireIds, noFileIds);
    }

    /**
     * Records without a file get 0L in the three org columns, since there is no file to read them
     * from. Both kinds carry reason "1" and differ only in the detail text. The entry is rebuilt
     * even when both sets are empty.
     */
    private void setExpireEntry(Set<Long> expireFileList, Set<Long> noFileList) {
        Set<Long> empposrelNoEffectAllIds = new HashSet<>(expireFileList);
        empposrelNoEffectAllIds.addAll(noFileList);
        Map<Long, Map<String, Object>> talentFileInfoMap = this.getTalentFileInfoByEmpposrels(empposrelNoEffectAllIds);

        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        model.deleteEntryData("noexecuteentry");
        model.beginInit();
        TableValueSetter noExecuteSetter = new TableValueSetter();
        noExecuteSetter.addField("empposrel1");
        noExecuteSetter.addField("org1");
        noExecuteSetter.addField("affiliateadminorg1");
        noExecuteSetter.addField("empgroup1");
        noExecuteSetter.addField("reason");
        noExecuteSetter.addField("detailreason");
        empposrelNoEffectAllIds.forEach(empposrelId -> {
            if (noFileList.contains(empposrelId)) {
                noExecuteSetter.addRow(new Object[]{empposrelId, 0L, 0L, 0L, "1", ExpireTalentFileErrorEnum.NO_EXIST.getDesc()});
            } else {
                Map<String, Object> talentFileInfo = talentFileInfoMap.get(empposrelId);
                noExecuteSetter.addRow(new Object[]{empposrelId, talentFileInfo.get("org"), talentFileInfo.get("affiliateadminorg"), talentFileInfo.get("empgroup"), "1", ExpireTalentFileErrorEnum.NO_EFFECT.getDesc()});
            }
        });
        model.batchCreateNewEntryRow("noexecuteentry", noExecuteSetter);
        model.endInit();
        this.getView().updateView("noexecuteentry");
    }

    /**
     * The info comes from the file-based lookup, not the employment-record lookup used in create
     * mode. Every valid id is expected in the returned map, because its value is read without a
     * default.
     */
    private void setValidEntry(Set<Long> validFileList) {
        Map<Long, Map<String, Object>> talentFileInfoMap = this.getTalentFileInfoByEmpposrels(validFileList);

        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        model.deleteEntryData("entryentity");
        model.beginInit();
        TableValueSetter setter = new TableValueSetter();
        setter.addField("empposrel");
        setter.addField("org");
        setter.addField("affiliateadminorg");
        setter.addField("empgroup");
        validFileList.forEach(empposrelId -> {
            Map<String, Object> talentInfo = talentFileInfoMap.get(empposrelId);
            setter.addRow(new Object[]{empposrelId, talentInfo.get("org"), talentInfo.get("affiliateadminorg"), talentInfo.get("empgroup")});
        });
        model.batchCreateNewEntryRow("entryentity", setter);
        model.endInit();

        this.getView().updateView("entryentity");
    }

    /**
     * Keyed by employment record id like queryEmpPosOrgRelByEmpposrelIds, but served by
     * getTalentFileInfoByEmpposrels.
     */
    private Map<Long, Map<String, Object>> getTalentFileInfoByEmpposrels(Set<Long> empposrelIds) {
        TalentManageApplicationService talentManageApplicationService = new TalentManageApplicationService();
        return talentManageApplicationService.getTalentFileInfoByEmpposrels(empposrelIds);
    }

    /**
     * Writes the counts into the placeholders of the captions on tabpageap2 (to-do) and tabpageap3
     * (not to do); 12 and 3 show as (12) and (3).
     */
    private void modifyTabName(int validSize, int expireSize) {
        String validCaption = ResManager.loadKDString("待执行人员名单（{0}）", "BatchOpGuideCommonPlugin_3", "tdc-tlmg-formplugin", validSize);
        String expireCaption = ResManager.loadKDString("不满足条件人员名单（{0}）", "BatchOpGuideCommonPlugin_5", "tdc-tlmg-formplugin", expireSize);
        modifyName("tabpageap2", validCaption);
        modifyName("tabpageap3", expireCaption);
    }

    /**
     * 设置筛选Flex显隐性
     */
    private void setFilterFlexVisible() {
        // Any value other than "1" or "2", including null, leaves both panels as they were.
        String selectScope = (String) this.getModel().getValue(SELECT_FILTER_TYPE);
        if (StringUtils.equals("1", selectScope)) {
            this.getView().setVisible(true, new String[]{FLEX_BY_SCOPE});
            this.getView().setVisible(false, new String[]{FLEX_BY_PERSON});
        } else if (StringUtils.equals("2", selectScope)) {
            this.getView().setVisible(true, new String[]{FLEX_BY_PERSON});
            this.getView().setVisible(false, new String[]{FLEX_BY_SCOPE});
        }
    }

    /**
     * 设置按钮显隐性
     */
    private void setBtnVisible(String tabKey) {
        // The filter tab shows only cancel and filter. The confirm tab shows cancel, previous and
        // exactly one of create or expire: type "1" shows expire and any other non-null type shows
        // create. Other tab keys change nothing.
        String type = getOpName(); // 0=创建 1=失效
        switch (tabKey) {
            case PERSON_FILTER_AP:
                this.getView().setVisible(true, new String[]{BTN_CANCEL, BTN_FILTER});
                this.getView().setVisible(false, new String[]{BTN_PRE, BTN_CLOSE, BTN_CREATE, BTN_EXPIRE});
                break;
            case CONFIRM_LIST_AP:
                this.getView().setVisible(true, new String[]{BTN_CANCEL, BTN_PRE});
                this.getView().setVisible(false, new String[]{BTN_FILTER, BTN_CLOSE});
                //判断界面是创建还是失效
                if (type.equals("1")) {
                    this.getView().setVisible(false, new String[]{BTN_CREATE});
                    this.getView().setVisible(true, new String[]{BTN_EXPIRE});
                } else {
                    this.getView().setVisible(false, new String[]{BTN_EXPIRE});
                    this.getView().setVisible(true, new String[]{BTN_CREATE});
                }
                break;
            default:
        }
    }

    /**
     * 获取操作类型
     */
    private String getOpName() {
        // The op type comes from the opener's custom params, "0" for create and "1" for expire. It
        // is read again on every call rather than cached.
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        return (String) formShowParameter.getCustomParam("type");
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        // The level and grade checks come first, and handling ends when the service reports the
        // field as dealt with.
        TalentManageApplicationService talentManageApplicationService = new TalentManageApplicationService();
        ExternalApplicationService externalApplicationService = new ExternalApplicationService();

        String name = beforeF7SelectEvent.getProperty().getName();

        // 职位层级职级校验
        if (talentManageApplicationService.checkJobGradeAndLevel(beforeF7SelectEvent, this.getModel(), name)) {
            return;
        }

        // 行政组织
        if (name.equals("adminorg")) {
            // The admin org F7 is limited to the orgs the permission item grants. The entity,
            // permission item and parent-property custom params are written to this form's show
            // parameter and cached again before the filter is added. A null org set adds no
            // filter.
            Set<Long> adminOrgSet = externalApplicationService.getAdminOrgSetByPermItem("tlmg", "tlmg_talentfile", "47150e89000000ac", "affiliateadminorg");
            LOG.info("====================范围选择行政组织:{}===================", String.valueOf(adminOrgSet));
            if (adminOrgSet != null) {
                this.getView().getFormShowParameter().setCustomParam("customHREntityNumber", "tlmg_talentfile");
                this.getView().getFormShowParameter().setCustomParam("customHRPermItemId", "47150e89000000ac");
                this.getView().getFormShowParameter().setCustomParam("custom_parent_f7_prop", "affiliateadminorg");
                this.getView().cacheFormShowParameter();
                QFilter adminOrgQFilter = new QFilter("id", "in", adminOrgSet);
                beforeF7SelectEvent.addCustomQFilter(adminOrgQFilter);
            }
        }
        // 职位
        else if (name.equals("position")) {

        }
        // HR多选人员
        else if (name.equals(ADD_EMPLOYEEF7)){
            // The employee picker is filtered on the admin org of each employee's position
            // relation, using the same permission lookup. A null set leaves the list unfiltered.
            Set<Long> adminOrgSet = externalApplicationService.getAdminOrgSetByPermItem("tlmg", "tlmg_talentfile", "47150e89000000ac", "affiliateadminorg");
            LOG.info("====================HR多选人员行政组织:{}===================", String.valueOf(adminOrgSet));
            if (adminOrgSet != null) {
                QFilter addemployeef7QFilter = new QFilter("hrpi_empposorgrel.adminorg", "in", adminOrgSet);
                beforeF7SelectEvent.addCustomQFilter(addemployeef7QFilter);
            }
        }

    }

    /**
     * 查询符合人员的可用任职经历
     */
    private void showEmpPosOrgForm(long employeeId) {
        // Loads the employee's employment records that are the current version with datastatus and
        // businessstatus "1", newest created first. If there are none, the position info form
        // opens with a null result.
        HRApplicationService hrApplicationService = new HRApplicationService();
        QFilter employeeFilter = new QFilter("employee", "=", employeeId);
        employeeFilter.and("iscurrentversion", "=", "1").and("datastatus", "=", "1").and("businessstatus", "=", "1");
        DynamicObject[] dynamicObjects = hrApplicationService.empPosOrgRelQueryByFilter("company,adminorg,startdate,isprimary,apositiontype,position,job,stdposition", new QFilter[]{employeeFilter}, "createtime desc");

        if (null == dynamicObjects || dynamicObjects.length == 0) {
            this.showEntry(null);
            return;
        }

        // Each record's admin org is mapped to HR business units. A record takes the first unit
        // found for its org, or 0 when there is none, and records are later grouped by that unit.
        List<Long> adminOrgIdList = Arrays.stream(dynamicObjects).map(dynamic -> dynamic.getLong("adminorg_id")).collect(Collectors.toList());
        //根据行政组织获取hrbuid
        List<Map<String, Long>> hrBuList = IHRCSStrategyService.getInstance().getHrBuByBusinessType(adminOrgIdList);
        // 相同行政组织的hrbu放到一起
        Map<Long, List<Map<String, Long>>> adminOrgIdMap = Maps.newHashMap();
        if (!CollectionUtils.isEmpty(hrBuList)) {
            adminOrgIdMap = hrBuList.stream().collect(Collectors.groupingBy(hrBu -> hrBu.get("adminOrgId")));
        }

        Map<Long, List<Map<String, Long>>> finalAdminOrgIdMap = adminOrgIdMap;
        List<Map<String, Object>> listEmpPosMap = Lists.newArrayList();
        Arrays.stream(dynamicObjects).forEach(dynamicObject -> {

            Map<String, Object> map = Maps.newHashMapWithExpectedSize(8);
            long adminOrgId = dynamicObject.getLong("adminorg_id");
            List<Map<String, Long>> adminOrgMapList = finalAdminOrgIdMap.get(adminOrgId);
            // 取该行政组织的第一个hrbu
            Long hrBuId = 0L;
            if (!CollectionUtils.isEmpty(adminOrgMapList)) {
                hrBuId = adminOrgMapList.get(0).get("hrBuId");
            }
            map.put("id", dynamicObject.getLong("id"));
            map.put("adminOrg", adminOrgId);
            map.put("hrBuId", hrBuId);
            Date startDate = dynamicObject.getDate("startdate");
            map.put("startDate", startDate);
            boolean isPrimary = dynamicObject.getBoolean("isprimary");
            map.put("isPrimary", isPrimary);
            map.put("company", dynamicObject.getLong("company_id"));


            // The position name depends on apositiontype: the position, job or standard position
            // name. Any other type gives an empty name.
            String positionType = dynamicObject.getString("apositiontype");
            String positionName = "";
            if (PositionTypeEnum.POSITION.getNumber().equals(positionType)) {
                positionName = dynamicObject.getString("position.name");
            } else if (PositionTypeEnum.JOB.getNumber().equals(positionType)) {
                positionName = dynamicObject.getString("job.name");
            } else if (PositionTypeEnum.STANDARD_POSITION.getNumber().equals(positionType)) {
                positionName = dynamicObject.getString("stdposition.name");
            }
            map.put("positionName", positionName);

            listEmpPosMap.add(map);
        });
        if (CollectionUtils.isEmpty(listEmpPosMap)) {
            this.showEntry(null);
            return;
        }


        // Within each unit group, records are appended with the newest start date first and null
        // start dates last. Primary records are collected across all groups.
        Map<Object, List<Map<String, Object>>> adminOrgIdGroupMap = listEmpPosMap.stream().collect(Collectors.groupingBy(map -> map.get("hrBuId")));

        List<Map<String, Object>> showEmpPosList = Lists.newArrayList();
        List<Map<String, Object>> primaryEmpPosList = Lists.newArrayList();
        List<Map<String, Object>> finalShowEmpPosList = showEmpPosList;
        adminOrgIdGroupMap.forEach((hrBuId, list) -> {
            // 主任职
            List<Map<String, Object>> primaryList = list.stream().filter(map -> (Boolean) map.get("isPrimary")).collect(Collectors.toList());

            // 当前hrbu下的任职按开始日期倒序
            List<Map<String, Object>> listMap = list.stream().sorted(Comparator.comparing(p -> (Date) p.get("startDate"), Comparator.nullsLast(Date::compareTo).reversed())).collect(Collectors.toList());
            finalShowEmpPosList.addAll(listMap);

            primaryEmpPosList.addAll(primaryList);
        });
        // 将主任职排在第一位
        if (showEmpPosList.size() > 1 && !primaryEmpPosList.isEmpty()) {
            showEmpPosList.remove(primaryEmpPosList.get(0));
            showEmpPosList = showEmpPosList.stream().sorted(Comparator.comparing(p -> (Date) p.get("startDate"), Comparator.nullsLast(Date::compareTo).reversed())).collect(Collectors.toList());
            showEmpPosList.add(0, primaryEmpPosList.get(0));
        }
        // The list is serialized to JSON and passed as the result param of tlmg_showpositioninfo,
        // which opens modally.
        String result = SerializationUtils.toJsonString(showEmpPosList);
        this.showEntry(result);
    }

    private void showEntry(String result) {
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId("tlmg_showpositioninfo");
        formShowParameter.setCustomParam("result", result);
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        this.getView().showForm(formShowParameter);
    }

    /**
     * 封装筛选条件：多选基础资料->ID列表，职位层级/职级->seq，其余基础资料->ID
     */
    private HashMap<String, Object> getPropertyValueMap() {
        // The map is empty when no filter field has a value, which getSelectScopeEmpposrelIds
        // treats as select all. Multi-select fields give a list of ids and are skipped when empty.
        // Level and grade bounds give the chosen entry's joblevelseq or jobgradeseq instead of its
        // id, and other base data gives its id.
        HashMap<String, Object> propertyMap = new HashMap<>(16);
        // 循环把用户填写的筛选条件封装成map
        for (String field : FILTER_FIELDS) {
            Object value = this.getModel().getValue(field);
            if (value != null) {
                IDataEntityProperty property = this.getModel().getProperty(field);
                if (property instanceof MulBasedataProp) {
                    DynamicObjectCollection collection = (DynamicObjectCollection) value;
                    if (!CollectionUtils.isEmpty(collection)) {
                        List<Long> idList = collection.stream().map(p -> p.getLong("fbasedataid.id")).collect(Collectors.toList());
                        propertyMap.put(field, idList);
                    }
                } else if (property instanceof BasedataProp) {
                    DynamicObject valueDy = (DynamicObject) value;
                    // 处理职位层级seq和职级seq
                    if ("lowjoblevel".equals(field) || "highjoblevel".equals(field)) {
                        int jobLevelSeq = valueDy.getInt("joblevelseq");
                        propertyMap.put(field, jobLevelSeq);
                    } else if ("lowjobgrade".equals(field) || "highjobgrade".equals(field)) {
                        int jobGradeSeq = valueDy.getInt("jobgradeseq");
                        propertyMap.put(field, jobGradeSeq);
                    } else {
                        Long id = valueDy.getLong("id");
                        propertyMap.put(field, id);
                    }
                }
            }
        }
        return propertyMap;
    }
}

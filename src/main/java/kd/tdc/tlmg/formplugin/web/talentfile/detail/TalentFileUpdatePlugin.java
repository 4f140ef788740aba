/*
 * Edits the work organization, administrative organization and employee group of a single talent
 * file chosen by the "talentFileId" custom parameter. beforeBindData loads the file, fills the
 * three fields, and keeps the employee, talent file and position-relation ids in the page cache.
 * It then runs checkEmpPosRelOrgAndTalentOrg, which propertyChanged runs again whenever org
 * changes. That check shows a tip panel when the talent management organization derived from the
 * employee's position differs from the selected org. On "update", afterDoOperation probes
 * permission through the parent view and reloads the file. It rejects inactive files and closes
 * without saving when nothing changed; otherwise it copies the form values onto the file and
 * saves.
 */
package kd.tdc.tlmg.formplugin.web.talentfile.detail;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.devportal.service.BizAppServiceImpl;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Button;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.log.LogServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.tdc.tdcs.bussiness.application.external.BosLogService;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;
import kd.tdc.tdcs.bussiness.infrastructure.client.hrbu.service.IHRCSStrategyService;
import kd.tdc.tlmg.bussiness.application.service.TalentFileApplicationService;

/**
 * 人才档案修改功能插件
 */
public final class TalentFileUpdatePlugin extends AbstractFormPlugin implements BeforeF7SelectListener {

    /**
     * 日志
     */
    private static final Log LOG = LogFactory.getLog(TalentFileDetailPlugin.class);

    /**
     * Re-runs the organization check whenever the user picks a different org, using the position
     * relation cached by beforeBindData.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        super.propertyChanged(evt);
        String propertyName = evt.getProperty().getName();
        if (propertyName.equals("org")) {
            // The id is read from the page cache as a string; Long.parseLong throws if the entry
            // is missing.
            long empPosRelId = Long.parseLong(this.getView().getPageCache().get("empposrel"));
            DynamicObject dynamicObject = (DynamicObject) getModel().getValue("org");

            // Clearing org skips the check, so the tip panel keeps whatever visibility the
            // previous check left.
            if (dynamicObject != null) {
                    checkEmpPosRelOrgAndTalentOrg(empPosRelId,  dynamicObject.getLong("id"));
            }
        }
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        TalentFileApplicationService talentFileApplicationService = new TalentFileApplicationService();
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // "talentFileId" must be passed as a Long for this cast to succeed.
        Long talentFileId = (Long) formShowParameter.getCustomParam("talentFileId");
        // Only these five fields are loaded; each is read below as a long id.
        DynamicObject talentFileDO = talentFileApplicationService.queryOriginalOneById(
            "org,affiliateadminorg,empgroup,empposrel,employee", talentFileId);
        /**
         * adminorg->所属组织
         * org->工作组织
         */
        long adminOrgId = talentFileDO.getLong("affiliateadminorg");
        long empPosRelId = talentFileDO.getLong("empposrel");
        long orgId = talentFileDO.getLong("org");
        long employeeId = talentFileDO.getLong("employee");
        long empGroupId = talentFileDO.getLong("empgroup");

        // The three form fields are filled with ids from the stored file; afterDoOperation later
        // compares them against the reloaded record.
        this.getView().getModel().setValue("org", orgId);
        this.getView().getModel().setValue("adminorg", adminOrgId);
        this.getView().getModel().setValue("empgroup", empGroupId);

        this.getView().setStatus(OperationStatus.EDIT);
        // Ids are cached as strings; propertyChanged parses the empposrel entry back with
        // Long.parseLong.
        this.getView().getPageCache().put("employee", employeeId + "");
        this.getView().getPageCache().put("talentfile", talentFileId + "");
        this.getView().getPageCache().put("empposrel", empPosRelId + "");
        // 检查所属组织和工作组织
        checkEmpPosRelOrgAndTalentOrg(empPosRelId, orgId);
        // Clears the changed flag so the values set above do not count as user edits.
        this.getModel().setDataChanged(false);
    }

    /**
     * 检测当前选择的工作部门
     */
    private void checkEmpPosRelOrgAndTalentOrg(long empPosRelId,long orgId) {
        // The tip panel is hidden first, so each call clears an earlier tip. Every early return
        // below leaves it hidden.
        ExternalService externalService = new ExternalService();
        // 找到原始单据中当前配置区域面板，设置为不可见
        getView().setVisible(false, "tipsflex");
        //获取岗位版本对应的组织
        Map<Long, DynamicObject> empPosRelMap =
            externalService.getEmpPosOrgRel("adminorg", Collections.singletonList(empPosRelId));
        //校验查询，返回组织是否存在，
        if (empPosRelMap == null || empPosRelMap.get(empPosRelId) == null) {
            return;
        }
        // The administrative organization of the employee's position relation is the input for the
        // HR unit lookup.
        long adminOrgId = empPosRelMap.get(empPosRelId).getLong("adminorg_id");

        // 根据管理组织id查询人才管理主组织
        List<Map<String, Long>> hrBuByBusinessTypeList =
            IHRCSStrategyService.getInstance().getHrBuByBusinessType(Collections.singletonList(adminOrgId));
        if (CollectionUtils.isEmpty(hrBuByBusinessTypeList)) {
            LOG.info("externalApplicationService.getHrBuByBusinessType result is null ,adminorgId:{}:", adminOrgId);
            return;
        }
        // A mutable holder is needed because the lambda cannot assign a local. Zero means no
        // matching entry; if several entries match, the last one wins.
        AtomicLong buId = new AtomicLong(0);
        hrBuByBusinessTypeList.forEach(resultMap -> {
            // The map's Long is unboxed, so the ids are compared by numeric value.
            if (resultMap.get("adminOrgId") == adminOrgId) {
                buId.set(resultMap.get("hrBuId"));
            }
        });
        // 不是他的人才管理主组织就填写，并且有差异才有提示信息
        if (buId.get() != 0 && buId.get() != orgId) {
            // 获取buName
            String buName = getBuName(buId.get());
            // 找到原始单据中当前配置区域面板，设置为可见
            getView().setVisible(true, "tipsflex");
            // The placeholder {0} is filled with the unit's name, which is an empty string when
            // the organization record is not found.
            String tips = ResManager.loadKDString("通过员工任职部门查询到的人才管理组织为【{0}】，与当前已选的人才管理组织不一致，如有误请及时修改。", "TalentFileUpdatePlugin_6", "tdc-tlmg-formplugin", new Object[]{buName});
            Label labelAp = this.getView().getControl("labelap");
            labelAp.setText(tips);
        }
    }

    /**
     * 获取指定组织的名称
     * @Param buId 组织id
     * @return String
     */
    private String getBuName(long buId) {
        // buId 过滤条件
        QFilter idFilter = new QFilter("id", "=", buId);
        QFilter[] filters = new QFilter[] {idFilter};
        // 查询名称
        DynamicObject orgObj = BusinessDataServiceHelper.loadSingleFromCache("bos_org", "id,name", filters);
        // 为空则返回空字符串
        if (orgObj == null) {
            // A missing organization yields an empty name instead of null, so the tip text still
            // builds.
            return "";
        }
        // 获取名称
        return orgObj.getString("name");
    }
    /**
     * 注册监听
     */
    @Override
    public void registerListener(EventObject eventObject) {
        // The F7 listeners on empgroup and org let beforeF7Select filter those two lookups.
        super.registerListener(eventObject);
        Button updateBtn = this.getView().getControl("btnok");
        updateBtn.addClickListener(this);
        BasedataEdit group = this.getControl("empgroup");
        group.addBeforeF7SelectListener(this);
        BasedataEdit org = this.getControl("org");
        org.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        if (name.equals("empgroup")) {
            // Employee group choices are limited to one fixed business field id.
            beforeF7SelectEvent.addCustomQFilter(new QFilter("bussinessfield.id", "=", 106010L));
        }
        if (name.equals("org")) {
            FormShowParameter formShowParameter = beforeF7SelectEvent.getFormShowParameter();
            // 组织视图编码
            formShowParameter.setCustomParam("orgViewSchemeNumber", "34");
            // 获取操作人
            long currUserId = RequestContext.get().getCurrUserId();
            // 获取权限应用标识
            String checkRightAppId = this.getView().getFormShowParameter().getCheckRightAppId();
            BizAppServiceImpl bizAppService = new BizAppServiceImpl();
            String appId = bizAppService.getAppIdByAppNumber(checkRightAppId);
            // The current user's permitted organizations for tlmg_talentfile in the resolved app
            // decide whether the org lookup is filtered.
            HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(currUserId, "11", appId, "tlmg_talentfile", "47150e89000000ac");
            LOG.info("PermissionServiceHelper.getAllPermOrgs result:{}", result);
            // 判断是否拥有全部组织权限
            if (!result.hasAllOrgPerm()) {
                // Without all-organization permission, the lookup is limited to the permitted ids.
                QFilter permFilter = new QFilter("id", "in", result.getHasPermOrgs());
                LOG.info("PermissionServiceHelper.getAllPermOrgs getHasPermOrgs:{}", result.getHasPermOrgs());
                // 把组织权限加入到过滤条件之中
                beforeF7SelectEvent.addCustomQFilter(permFilter);
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        TalentFileApplicationService talentFileApplicationService = new TalentFileApplicationService();
        AbstractOperate operate = (AbstractOperate) args.getSource();
        // 获取 操作编号
        String operateKey = operate.getOperateKey();
        // Only the "update" operation continues past this point.
        if (!"update".equals(operateKey)) {
            return;
        }

        // A failed update shows all its messages, joined by commas, on the parent view.
        if (!args.getOperationResult().isSuccess()) {
            List<IOperateInfo> list = args.getOperationResult().getAllErrorOrValidateInfo();
            this.getView().getParentView().showErrorNotification(list.stream().map(IOperateInfo::getMessage).collect(Collectors.joining(",")));
            return;
        }

        String opName = ResManager.loadKDString("修改", "TalentFileUpdatePlugin_0", "tdc-tlmg-formplugin");
        // The parent's "donothing_changebusirelper" operation acts as a permission probe; failure
        // closes this form and writes the messages to the operation log.
        OperationResult operationResult = this.getView().getParentView().invokeOperation("donothing_changebusirelper");
        if (!operationResult.isSuccess()) {
            LOG.error("无操作权限");
            this.getView().sendFormAction(this.getView().getParentView());
            this.getView().close();
            LogServiceHelper.addLog(this.getView(), opName,
                operationResult.getAllErrorOrValidateInfo()
                    .stream()
                    .map(IOperateInfo::getMessage)
                    .collect(Collectors.joining()));
            return;
        }

        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        long talentFileId = (Long) formShowParameter.getCustomParam("talentFileId");
        // The file is reloaded by id, so the status check below sees its current state.
        DynamicObject talentFile = talentFileApplicationService.loadDynamicObjectTdcs(new QFilter[] { new QFilter("id", "=", talentFileId) });
        // A file that is gone or has datastatus "0" is not saved: the parent gets the error, and
        // this form closes.
        if (talentFile == null || "0".equals(talentFile.getString("datastatus"))) {
            // 不允许修改提醒
            String message = ResManager.loadKDString("操作失败。该人才档案状态已发生变更，请重新打开页面。", "TalentFileUpdatePlugin_2", "tdc-tlmg-formplugin");
            this.getView().getParentView().showErrorNotification(message);
            this.getView().sendFormAction(this.getView().getParentView());
            LOG.error("档案已失效，请退出重试");
            this.getView().close();
            return;
        } else {
            // When all three ids match the stored values, for example org 100 on both sides, the
            // form closes without saving but still logs a success entry.
            if (HRObjectUtils.equals(this.getModel().getDataEntity().getLong("adminorg.id"), talentFile.getLong("affiliateadminorg_id"))
                && HRObjectUtils.equals(this.getModel().getDataEntity().getLong("org.id"), talentFile.getLong("org.id"))
                && HRObjectUtils.equals(this.getModel().getDataEntity().getLong("empgroup.id"), talentFile.getLong("empgroup_id"))) {
                this.getView().close();
                BosLogService.recordLocalStringOpLogWithOp(getView(), operate, new MultiLangEnumBridge("修改成功", "TalentFileUpdatePlugin_4", "tdc-tlmg-formplugin"));
                return;
            }
        }

        // 组装数据
        assembleUpdateData(talentFile);

        OperateOption operateOption = OperateOption.create();
        // 设置一个字段跳过um权限校验
        OperationServiceImpl operationService = new OperationServiceImpl();
        // Both variables go into the save options for the single-record save below.
        operateOption.setVariableValue("ishasright", "true");
        operateOption.setVariableValue("skipCheckDataPermission", "true");
        OperationResult operationSaveResult = operationService.localInvokeOperation("save", new DynamicObject[] {talentFile}, operateOption);
        if (operationSaveResult.isSuccess()) {
            this.getView().getParentView().
                showSuccessNotification(ResManager.loadKDString("修改成功。",
                    "TalentFileUpdatePlugin_8", "tdc-tlmg-formplugin"));
            // After a successful save the parent is redrawn and receives pending actions, then
            // this form closes and a success entry is logged.
            this.getView().getParentView().updateView();
            this.getView().sendFormAction(this.getView().getParentView());
            this.getView().close();
            BosLogService.recordLocalStringOpLogWithOp(getView(), operate, new MultiLangEnumBridge("修改成功", "TalentFileUpdatePlugin_4", "tdc-tlmg-formplugin"));
        } else {
            // On a failed save the form stays open so the user can correct the values and retry.
            this.getView().getParentView().showErrorNotification(operationSaveResult.getMessage());
        }
    }

    /**
     * 组装修改的数据（单据界面上的值 修改至待操作的数据源中，更新至数据库使用）
     */
    private void assembleUpdateData(DynamicObject talentFile) {
        // Copies the three form values onto the record, mapping adminorg to affiliateadminorg,
        // while org and empgroup keep the same key.
        DynamicObject data = this.getModel().getDataEntity();
        // 所属组织
        talentFile.set("affiliateadminorg", data.get("adminorg"));
        // 工作组织
        talentFile.set("org", data.get("org"));
        // 人员所属组
        talentFile.set("empgroup", data.get("empgroup"));
    }
}

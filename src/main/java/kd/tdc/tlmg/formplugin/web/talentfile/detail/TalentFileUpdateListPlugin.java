/*
 * Lets the user change the work organization, administrative organization and employee group on
 * every talent file of one employee at once, through one grid row per file. beforeBindData loads
 * the employee's files and builds the rows. beforeF7Select narrows the lookups the user picks
 * from. On "confirm", afterDoOperation checks permission through the parent view and reloads the
 * files. It rejects the batch if any file has changed status, copies the row values back onto the
 * reloaded records through assembleUpdateData, and saves them in one call. Each row's talentfile
 * reference is the only link between a grid row and the record it updates.
 */
package kd.tdc.tlmg.formplugin.web.talentfile.detail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.devportal.service.BizAppServiceImpl;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Button;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.servicehelper.log.LogServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.tdc.tdcs.bussiness.application.external.BosLogService;
import kd.tdc.tlmg.bussiness.application.service.TalentFileApplicationService;

/**
 * Also acts as the F7 listener for its own lookup fields, so registerListener and beforeF7Select
 * must stay in step on field keys.
 */
public final class TalentFileUpdateListPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {

    private static final Log LOG = LogFactory.getLog(TalentFileUpdateListPlugin.class);

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        TalentFileApplicationService talentFileApplicationService = new TalentFileApplicationService();
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // The caller must pass "employee.id" as a Long; any other boxed type makes this cast throw
        // ClassCastException.
        Long employeeId = (Long) formShowParameter.getCustomParam("employee.id");
        DynamicObject[] dynamicObjects = talentFileApplicationService.queryTalentFileByEmployeeIds(Collections.singletonList(employeeId));

        // With no files found the grid is left empty, and a later confirm finds nothing to save
        // either.
        if (dynamicObjects == null || dynamicObjects.length == 0) {
            return;
        }
        DynamicObject data = this.getModel().getDataEntity();
        DynamicObjectCollection entryRows = data.getDynamicObjectCollection("entryentity");

        for (DynamicObject dynamicObject : dynamicObjects) {
            // Rows are appended to whatever the entry already holds, each created from the entry's
            // own row type.
            DynamicObject entry = new DynamicObject(entryRows.getDynamicObjectType());
            // The whole talent file is stored so assembleUpdateData can later match rows by
            // "talentfile.id".
            entry.set("talentfile", dynamicObject);
            // Field keys differ between the file and the row: org becomes orgfield and
            // affiliateadminorg becomes adminorg, and assembleUpdateData reverses the same
            // mapping.
            entry.set("orgfield", dynamicObject.get("org"));
            entry.set("adminorg", dynamicObject.get("affiliateadminorg"));
            entry.set("empgroup", dynamicObject.get("empgroup"));
            entryRows.add(entry);
        }
    }

    /**
     * Registered for empgroup, adminorg and orgfield, but only empgroup and orgfield get a filter
     * here; adminorg lookups stay unfiltered.
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        if (name.equals("empgroup")) {
            beforeF7SelectEvent.addCustomQFilter(new QFilter("bussinessfield.id", "=", 106010L));
        }
        if (name.equals("orgfield")) {
            FormShowParameter formShowParameter = beforeF7SelectEvent.getFormShowParameter();
            // 组织视图编码
            formShowParameter.setCustomParam("orgViewSchemeNumber", "34");
            // 获取操作人
            long currUserId = RequestContext.get().getCurrUserId();
            // 获取权限应用标识
            String checkRightAppId = this.getView().getFormShowParameter().getCheckRightAppId();
            // The app number from the show parameter is turned into an app id, and the permission
            // service then returns the organizations the current user may use for tlmg_talentfile
            // in that app.
            BizAppServiceImpl bizAppService = new BizAppServiceImpl();
            String appId = bizAppService.getAppIdByAppNumber(checkRightAppId);
            HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(currUserId, "11", appId, "tlmg_talentfile", "47150e89000000ac");
            LOG.info("PermissionServiceHelper.getAllPermOrgs result:{}", result);
            // 判断是否拥有全部组织权限
            if (!result.hasAllOrgPerm()) {
                // Without all-organization permission, only organizations whose id is in the
                // permitted set can be picked; with it, no filter is added.
                QFilter permFilter = new QFilter("id", "in", result.getHasPermOrgs());
                LOG.info("PermissionServiceHelper.getAllPermOrgs getHasPermOrgs:{}", result.getHasPermOrgs());
                // 把组织权限加入到过滤条件之中
                beforeF7SelectEvent.addCustomQFilter(permFilter);
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        // All logic below runs only for the "confirm" operation key; other operations only reach
        // the base class.
        super.afterDoOperation(args);
        TalentFileApplicationService talentFileApplicationService = new TalentFileApplicationService();
        AbstractOperate operate = (AbstractOperate) args.getSource();
        // 获取 操作编号
        String operateKey = operate.getOperateKey();

        if ("confirm".equals(operateKey)) {
        // A failed confirm shows all its error and validation messages joined by commas on the
        // parent view, and nothing is saved.
        if (!args.getOperationResult().isSuccess()) {
            List<IOperateInfo> list = args.getOperationResult().getAllErrorOrValidateInfo();
            this.getView().getParentView().showErrorNotification(list.stream().map(IOperateInfo::getMessage).collect(Collectors.joining(",")));
            return;
        }

        String opName = ResManager.loadKDString("修改", "TalentFileUpdateListPlugin_0", "tdc-tlmg-formplugin");
        // The parent view's "donothing_changebusirelper" operation serves as a permission probe.
        // On failure this form pushes pending actions to the parent, closes, and writes the joined
        // messages to the operation log.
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
        Long employeeId = (Long) formShowParameter.getCustomParam("employee.id");
        // Files are queried again instead of reusing the grid references, so status changes made
        // since the form opened are seen.
        DynamicObject[] dynamicObjects = talentFileApplicationService.queryTalentFileByEmployeeIds(Collections.singletonList(employeeId));
        if (dynamicObjects == null || dynamicObjects.length == 0) {
            return;
        }
        // 更新数据集
        List<DynamicObject> successList = new ArrayList<>(16);
        // 不允许修改提醒
        boolean hasFail = false;
        // The check is all-or-nothing. With three files where one has datastatus "0", none is
        // saved; the parent shows the error and this form stays open.
        for (DynamicObject dynamicObject : dynamicObjects) {
            if ("0".equals(dynamicObject.getString("datastatus"))) {
                hasFail = true;
                continue;
            }
            successList.add(dynamicObject);
        }
        if (hasFail) {
            String message = ResManager.loadKDString("操作失败。该人才档案状态已发生变更，请重新打开页面。", "TalentFileUpdateListPlugin_1", "tdc-tlmg-formplugin");
            this.getView().getParentView().showErrorNotification(message);
            this.getView().sendFormAction(this.getView().getParentView());
            return;
        }

        // The grid values are written onto the freshly loaded records.
        assembleUpdateData(successList);

        OperateOption operateOption = OperateOption.create();
        OperationServiceImpl operationService = new OperationServiceImpl();
        // Both variables go into the save options so the save call below runs with them.
        operateOption.setVariableValue("ishasright", "true");
        operateOption.setVariableValue("skipCheckDataPermission", "true");

        // All remaining files are saved in a single operation call.
        OperationResult operationSaveResult = operationService.localInvokeOperation("save", successList.toArray(new DynamicObject[0]), operateOption);
        if (operationSaveResult.isSuccess()) {
            this.getView().getParentView().showSuccessNotification(ResManager.loadKDString("修改成功。",
                    "TalentFileUpdateListPlugin_2", "tdc-tlmg-formplugin"));
            // After a successful save the parent is refreshed, pending actions are sent to it,
            // this form closes, and a success entry is written to the operation log.
            IFormView parentView = this.getView().getParentView();
            parentView.invokeOperation("refresh");
            this.getView().sendFormAction(parentView);
            this.getView().close();
            BosLogService.recordLocalStringOpLogWithOp(
                getView(),
                operate,
                new MultiLangEnumBridge(
                "修改成功",
                    "TalentFileUpdateListPlugin_3",
                "tdc-tlmg-formplugin"));
        } else {
            // On a failed save the form stays open with its values, so the user can retry.
            this.getView().getParentView().showErrorNotification(operationSaveResult.getMessage());
        }
        }
    }

    /**
     * 组装修改的数据（单据界面上的值 修改至待操作的数据源中，更新至数据库使用）
     */
    private void assembleUpdateData(List<DynamicObject> dynamicObjectList) {
        // An empty list returns at once, so nothing is copied.
        if (dynamicObjectList == null || dynamicObjectList.size() == 0) {
            return;
        }
        DynamicObject data = this.getModel().getDataEntity();
        DynamicObjectCollection entryRows = data.getDynamicObjectCollection("entryentity");
        // Rows are keyed by their talent file id, and on duplicates the first row wins. With two
        // rows for file 7, only the first row's values are applied.
        Map<Long, DynamicObject> rowsByTalentFileId = entryRows.stream().collect(Collectors.toMap(
                row -> row.getLong("talentfile.id"), row -> row, (first, second) -> first));
        for (DynamicObject dynamicObject : dynamicObjectList) {
            DynamicObject row = rowsByTalentFileId.get(dynamicObject.getLong("id"));
            // A record with no matching row keeps its loaded values but is still passed to the
            // save.
            if (row == null) {
                continue;
            }
            // 所属组织
            dynamicObject.set("affiliateadminorg", row.get("adminorg"));
            // 工作组织
            dynamicObject.set("org", row.get("orgfield"));
            // 人员所属组
            dynamicObject.set("empgroup", row.get("empgroup"));
        }
    }


    /**
     * 注册监听
     */
    @Override
    public void registerListener(EventObject eventObject) {
        // Besides the btnok click listener, the three lookup fields get F7 listeners so
        // beforeF7Select can filter them.
        super.registerListener(eventObject);
        Button updateBtn = this.getView().getControl("btnok");
        updateBtn.addClickListener(this);
        BasedataEdit group = this.getControl("empgroup");
        group.addBeforeF7SelectListener(this);
        BasedataEdit adminOrg = this.getControl("adminorg");
        adminOrg.addBeforeF7SelectListener(this);
        BasedataEdit orgField = this.getControl("orgfield");
        orgField.addBeforeF7SelectListener(this);
    }
}

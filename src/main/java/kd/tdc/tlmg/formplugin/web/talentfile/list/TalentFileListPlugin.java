/*
 * A list plugin for talent file records that checks the license before a batch create, and opens a
 * modal batch guide after a batch create or batch expire finishes. It also limits the list to
 * current employee and labor-relation versions, pins the key columns, and opens a record in a new
 * tab when its name link is clicked. beforeDoOperation may cancel batchnew, and afterDoOperation
 * then opens the guide with type "0" or "1". The static buildFormShowParameter only needs a list
 * view with a current selected row.
 */
package kd.tdc.tlmg.formplugin.web.talentfile.list;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertNoticeTypeEnum;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.query.QueryListPlugin;
import kd.tdc.tdcs.bussiness.domain.license.TDCSCertCommonHelper;

public final class TalentFileListPlugin extends QueryListPlugin {

    /**
     * Operation keys are matched against the FormOperate key. Only batchnew goes through license
     * validation, while batchexpire only opens the guide afterwards.
     */
    private static final String OP_BATCH_NEW = "batchnew";
    private static final String OP_BATCH_EXPIRE = "batchexpire";

    private static final Log LOG = LogFactory.getLog(TalentFileListPlugin.class);

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // The cast assumes the event source is always a FormOperate.
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        if (OP_BATCH_NEW.equals(operateKey)) {
            certValidate(args);
        }
    }

    /**
     * 证书校验
     * @param args
     */
    private void certValidate(BeforeDoOperationEventArgs args) {
        try {
            // A null result would throw when unboxed, and the catch below turns that into a
            // cancel.
            Boolean licenseExpired = TDCSCertCommonHelper.isLicenseExpired();
            // An expired license shows a modal notice form and cancels the operation, so the quota
            // check below is skipped.
            if (licenseExpired) {
                FormShowParameter formShowParameter = new FormShowParameter();
                formShowParameter.setFormId(("hbss_licexpire"));
                OpenStyle openStyle = new OpenStyle();
                openStyle.setShowType(ShowType.Modal);
                formShowParameter.setOpenStyle(openStyle);
                this.getView().showForm(formShowParameter);
                args.setCancel(true);
                return;
            }

            // The "infoType" entry of the returned map picks the outcome. WARNING and EXCEED only
            // show a notice and let the operation go on, FORBIDDEN shows a notice and cancels, and
            // any other or missing value goes on silently.
            Map<String, Object> verifyCert = TDCSCertCommonHelper.verifyCert("250E313JJAPH", "tlmg_talentfile");

            // 如果告警，提示告警
            if (StringUtils.equals("WARNING", (String) verifyCert.get("infoType"))) {
                String message = TDCSCertCommonHelper.getWarningHtmlMessage();
                this.getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.WARNING.getName(), null, message));
            }

            // 如果超出，提示超出；如果禁止，不能再添加
            if (StringUtils.equals("EXCEED", (String) verifyCert.get("infoType"))) {
                String message = TDCSCertCommonHelper.getExceedHtmlMessage();
                this.getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.EXCEED.getName(), null, message));
            } else if (StringUtils.equals("FORBIDDEN", (String) verifyCert.get("infoType"))) {
                String message = TDCSCertCommonHelper.getForbiddenHtmlMessage();
                this.getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.FORBIDDEN.getName(), null, message));
                // FORBIDDEN is the only infoType that blocks the operation.
                args.setCancel(true);
            }
        } catch (Exception exp) {
            // Any exception during the checks cancels the operation and is logged, and no notice
            // form is shown.
            args.setCancel(true);
            LOG.error("certValidate-exp", exp);
        }
    }

    /**
     * 根据授权结果，得到人员创建是否成功
     *
     * @param state
     * @param certResultMap
     * @return
     */
    private HRMServiceResult getMsgByState(String state, Map<String, Object> certResultMap) {
        // A FAIL state returns a failure carrying the MSG entry, or an empty message when MSG is
        // absent.
        if ("FAIL".equals(state)) {
            return HRMServiceResult.fail(certResultMap.get("MSG") == null
                    ? "" : certResultMap.get("MSG").toString());
        } else if ("FORBID".equals(state)) {
            // For FORBID, the ids under NEXISTID and EXCEPTID are turned into lists through a JSON
            // round trip and merged. For example, NEXISTID [101] with no EXCEPTID gives one id, so
            // the result is a failure carrying MSG. With both entries absent or empty, the result
            // is success.
            List<Long> failPersonIdList = Lists.newArrayList();
            if (null != certResultMap.get("NEXISTID")) {
                List<Long> nExistPersonIdList = (List<Long>) SerializationUtils.fromJsonString(
                        SerializationUtils.toJsonString(certResultMap.get("NEXISTID")), ArrayList.class);
                failPersonIdList.addAll(nExistPersonIdList);
            }
            if (null != certResultMap.get("EXCEPTID")) {
                List<Long> exceptPersonIdList = (List<Long>) SerializationUtils.fromJsonString(
                        SerializationUtils.toJsonString(certResultMap.get("EXCEPTID")), ArrayList.class);
                failPersonIdList.addAll(exceptPersonIdList);
            }
            if (failPersonIdList.size() > 0) {
                return HRMServiceResult.fail(certResultMap.get("MSG") == null ? "" :
                        certResultMap.get("MSG").toString());
            } else {
                return HRMServiceResult.success();
            }
        } else {
            // Any other state, including null, counts as success.
            return HRMServiceResult.success();
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        // This runs after the operation, so the guide opens once the operation has been processed:
        // "0" is passed for batch create and "1" for batch expire.
        switch (args.getOperateKey()) {
            case OP_BATCH_NEW:
                this.showBatchOpView("0");
                break;
            case OP_BATCH_EXPIRE:
                this.showBatchOpView("1");
                break;
            default:
                break;
        }
    }
    
    private void showBatchOpView(String opType ) {
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setFormId("tlmg_batchopguide");
        // The current request's trace id is passed as batchId, so each guide gets the id of the
        // request that opened it.
        String batchId = RequestContext.get().getTraceId();
        formShowParameter.setCustomParam("type",opType);
        formShowParameter.setCustomParam("batchId",batchId);
        formShowParameter.setShowTitle(true);
        // Only types "0" and "1" get a localized caption; any other type leaves the caption unset.
        if(opType.equals("0")) {
            String caption = ResManager.loadKDString("批量创建","TalentFileListPlugin_0","tdc-tlmg-formplugin", new Object[0]);
            formShowParameter.setCaption(caption);
        }else if(opType.equals("1")) {
            String caption = ResManager.loadKDString("批量失效","TalentFileListPlugin_1","tdc-tlmg-formplugin", new Object[0]);
            formShowParameter.setCaption(caption);
        }
        this.getView().showForm(formShowParameter);
    }
    

    @Override
    public void setFilter(SetFilterEvent evt) {
        // The filters are appended to the list's existing filters rather than replacing them. Rows
        // show only where the employee is the current version and the labor relation is current
        // data.
        QFilter employeeIsCurrentData = new QFilter("employee.iscurrentversion", "=", '1');
        QFilter laborRelIsCurrentData = new QFilter("hrpi_empentrel.iscurrentdata", "=", '1');
        List<QFilter> qFilters = evt.getQFilters();
        qFilters.add(employeeIsCurrentData);
        qFilters.add(laborRelIsCurrentData);
    }

    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        // Each key must match a column on this list, since the returned column is used without a
        // null check.
        List<String> fixedColumnList = Lists.newArrayList(
                "name", "number", "datastatus",
                "hrpi_empentrel.laborrelstatus.name", "hrpi_empentrel.laborreltype.name", "employee.headsculpture");
        // 设置固定列
        fixedColumnList.forEach(column -> args.getListColumn(column).setFixed(true));
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        String fieldName = args.getHyperLinkClickEvent().getFieldName();
        //点击姓名跳转人才档案
        if (HRStringUtils.equals("name", fieldName)) {
            // The default hyperlink handling is cancelled so that only the talent file form opens.
            args.setCancel(true);
            FormShowParameter formShowParameter = buildFormShowParameter(this.getView());
            this.getView().showForm(formShowParameter);
        }
    }

    /**
     * The view must be an IListView with a current selected row. That row's primary key becomes
     * the pkId of the tlmg_talentfile form, which opens in a new main tab.
     */
    public static FormShowParameter buildFormShowParameter(IFormView view) {
        BaseShowParameter showParameter = new BaseShowParameter();
        showParameter.setFormId("tlmg_talentfile");
        ListSelectedRow currentSelectedRowInfo = ((IListView) view).getCurrentSelectedRowInfo();
        Object primaryKeyValue = currentSelectedRowInfo.getPrimaryKeyValue();
        showParameter.setPkId(primaryKeyValue);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        return showParameter;
    }
}

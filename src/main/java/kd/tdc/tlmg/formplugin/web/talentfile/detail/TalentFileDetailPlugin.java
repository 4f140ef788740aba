/*
 * Drives the view-mode detail page of a talent file record. Before the form opens, it puts the
 * employee's name into the caption. Before binding, it loads the record, makes the management tab
 * the active one, fills two anchor controls from the configured anchor entries, and hides controls
 * depending on data status and a "source" custom parameter. Clicking either label control switches
 * the visible anchor control, the active tab and the label styles together, and selecting a tab
 * toggles two flex panels. Embedded forms receive the record's key, data status and end date, and
 * one operation opens a modal update list on success or logs its errors on failure.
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
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AnchorItems;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.ext.form.control.AnchorControl;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.container.TabPage;
import kd.bos.form.control.Control;
import kd.bos.form.control.embedform.BeforeShowEmbedFormEvent;
import kd.bos.form.control.embedform.EmbedFormListener;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.log.LogServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tlmg.bussiness.application.service.TalentFileAnchorApplicationService;
import kd.tdc.tlmg.bussiness.application.service.TalentFileApplicationService;

/**
 * Implementing both interfaces lets this one instance act as the tab-select listener added in
 * registerListener and as the embed-form listener served by beforeShowEmbedForm.
 */
public final class TalentFileDetailPlugin extends AbstractFormPlugin implements TabSelectListener, EmbedFormListener {



    /**
     * Keys of the two clickable label controls; click and changeStyle always treat them as a pair,
     * one selected and the other unselected.
     */
    private static final String PERSONLABELAP = "personlabelap";

    private static final String MANAGELABELAP = "managelabelap";

    /**
     * Each value is used twice: as the anchornumber that getAnchorInfo matches anchor entries
     * against, and as the key of the anchor control that setAnchorItems fills with those entries.
     */
    private static final String ANCHOR_BASEINFO = "anchorcontrolap_baseinfo";

    private static final String ANCHOR_MANAGEINF = "anchorcontrolap_manageinf";


    /**
    *@描述 获取锚点
    *@参数
    *@参数 anchorMap 个人信息锚点
    *@参数 anchorMapTdcInfo 管理信息锚点
    */
    private void getAnchorInfo(Map<String, String> anchorMap, Map<String, String> anchorMapTdcInfo) {
        // Fills the two caller-supplied maps from the queried anchor entries, keyed by number with
        // name as caption; entries whose anchornumber matches neither constant are dropped.
        TalentFileAnchorApplicationService anchorApplicationService = new TalentFileAnchorApplicationService();
        DynamicObject[] anchorDyArr = anchorApplicationService.query();
        // A null or empty query result leaves both maps empty, so setAnchorItems then adds empty
        // lists to both anchor controls.
        if ((anchorDyArr != null) && (anchorDyArr.length > 0)) {
            Arrays.stream(anchorDyArr).forEach(anchorDy -> {
                String anchorNumber = anchorDy.getString("anchornumber");
                if (ANCHOR_BASEINFO.equals(anchorNumber)) {
                    // If two entries share a number, the later name replaces the earlier caption;
                    // with the linked maps from setAnchorItems, the key keeps its first position.
                    anchorMap.put(anchorDy.getString("number"), anchorDy.getString("name"));
                }

                if(ANCHOR_MANAGEINF.equals(anchorNumber)){
                    anchorMapTdcInfo.put(anchorDy.getString("number"), anchorDy.getString("name"));
                }
            });
        }
    }

    /**
    *@描述 标题
    *@参数
    *@参数 preOpenFormEventArgs 事件参数
    */
    @Override
    public void preOpenForm(PreOpenFormEventArgs preOpenFormEventArgs) {
        super.preOpenForm(preOpenFormEventArgs);
        BillShowParameter billShowParameter = (BillShowParameter) preOpenFormEventArgs.getSource();
        // A form opened without a primary key keeps its default caption and skips the lookup.
        if (null == billShowParameter.getPkId()) {
            return;
        }
        long talentFileId = (long) billShowParameter.getPkId();
        TalentFileApplicationService talentFileApplicationService = new TalentFileApplicationService();
        // Only the employee field is requested, which is enough to read employee.name and
        // substitute it into the localized caption pattern.
        DynamicObject dynamicObject = talentFileApplicationService.queryFilter("employee", talentFileId);
        String caption = ResManager.loadKDString("人才档案-{0}", "TalentFileDetailPlugin_24", "tdc-tlmg-formplugin", dynamicObject.getString("employee.name"));
        // Setting the caption on the show parameter here, before the form opens, makes the title
        // appear with the name from the start.
        billShowParameter.setCaption(caption);
    }



    @Override
    public void registerListener(final EventObject e) {
        super.registerListener(e);
        // The two label controls must be registered here, or click never receives their events.
        this.addClickListeners(new String[]{"bar_close", PERSONLABELAP, MANAGELABELAP});
        Tab tab = this.getControl("tabap");
        tab.addTabSelectListener(this);
        TabPage personTabPage = this.getControl("persontabpageap");
        TabPage manageTabPage = this.getControl("managetabpageap");
        // Both tab pages also send item clicks to this plugin's click method.
        personTabPage.addItemClickListener(this);
        manageTabPage.addItemClickListener(this);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        TalentFileApplicationService talentFileApplicationService = new TalentFileApplicationService();
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        Tab tab = this.getControl("tabap");
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // The primary key comes from the form's show parameter, so this throws if the page was
        // opened without one.
        long talentFileId = Long.parseLong(((BaseShowParameter) formShowParameter).getPkId().toString());
        DynamicObject talentFile = talentFileApplicationService.queryOriginalOneById("employee,empposrel,startdate,enddate,datastatus,org,empgroup,affiliateadminorg", talentFileId);

        // The record is reloaded on every click; if it cannot be found, the click changes nothing
        // on the page.
        if (talentFile == null) {
            return;
        }
        // Each branch keeps three things in step: the visible anchor control, the active tab and
        // the label styled as selected. Changing one without the others would leave the page
        // inconsistent.
        switch (key) {
            case PERSONLABELAP:
                this.getView().setVisible(true, new String[]{ANCHOR_BASEINFO});
                this.getView().setVisible(false,new String[]{ANCHOR_MANAGEINF});
                tab.activeTab("persontabpageap");

                changeStyle(PERSONLABELAP, MANAGELABELAP);
                break;
            case MANAGELABELAP:
                this.getView().setVisible(true, new String[]{ANCHOR_MANAGEINF});
                this.getView().setVisible(false,new String[]{ANCHOR_BASEINFO});

                tab.activeTab("managetabpageap");

                changeStyle(MANAGELABELAP, PERSONLABELAP);
                break;
            default:
                break;
        }
    }

    /**
     * Builds fresh nested style maps on each call and applies the selected style to selectedKey
     * and the unselected style to otherKey, so the two labels always end up styled opposite each
     * other.
     */
    private void changeStyle(String selectedKey, String otherKey) {
        // 选中，字体设置为主题色，底部边框设置宽度2、常量为主题色
        Map<String, Object> selectedStyles = Maps.newHashMap();
        Map<String, Object> selectedStyle = new HashMap<>(16);
        Map<String, Object> selectedBorder = new HashMap<>(16);
        selectedStyles.put("fc", "themeColor");
        selectedBorder.put("b", "2px_solid_themeColor");
        selectedStyle.put("b", selectedBorder);
        selectedStyles.put("s", selectedStyle);
        this.getView().updateControlMetadata(selectedKey, selectedStyles);
        // 未选中，字体设置为黑色，底部边框设置宽度2、白色常量
        Map<String, Object> unselectedStyles = Maps.newHashMap();
        Map<String, Object> unselectedStyle = new HashMap<>(16);
        Map<String, Object> unselectedBorder = new HashMap<>(16);
        unselectedStyles.put("fc", "#212121");
        unselectedBorder.put("b", "2px_solid_#ffffff");
        unselectedStyle.put("b", unselectedBorder);
        unselectedStyles.put("s", unselectedStyle);
        this.getView().updateControlMetadata(otherKey, unselectedStyles);
    }


    @Override
    public void beforeBindData(final EventObject e) {
        super.beforeBindData(e);
        // The record lookup is the same as in click; without a record, none of the tab, style,
        // anchor or visibility setup below runs.
        TalentFileApplicationService talentFileApplicationService = new TalentFileApplicationService();
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        long talentFileId = Long.parseLong(((BaseShowParameter) formShowParameter).getPkId().toString());
        DynamicObject talentFile = talentFileApplicationService.queryOriginalOneById("employee,empposrel,startdate,enddate,datastatus,org,empgroup,affiliateadminorg", talentFileId);

        if (talentFile == null) {
            return;
        }


        Tab tab = this.getControl("tabap");
        // On open, the management tab and its label are the defaults, matching what the
        // MANAGELABELAP click branch sets.
        tab.activeTab("managetabpageap");

        changeStyle(MANAGELABELAP,PERSONLABELAP);

        this.getView().setVisible(true,new String[]{ANCHOR_MANAGEINF});
        this.getView().setVisible(false,new String[]{ANCHOR_BASEINFO});

        // 设置锚点信息
        setAnchorItems();


        // A datastatus of "0" hides the update control; any other value leaves it as the form
        // defines it.
        if("0".equals(talentFile.getString("datastatus"))){
            this.getView().setVisible(false,new String[]{"update"});
        }

        // The page is always put in view mode, regardless of how it was opened.
        this.getView().setStatus(OperationStatus.VIEW);
        // Any non-empty "source" custom parameter hides the title panel, whatever its value.
        String source = (String) formShowParameter.getCustomParam("source");
        if (HRStringUtils.isNotEmpty(source)) {
            this.getView().setVisible(false, new String[]{"titleapanel"});

        }

        // Resets the model's changed flag after the setup above, so that setup does not count as
        // pending changes.
        this.getModel().setDataChanged(false);
        formShowParameter.setHasRight(true);
    }





    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
        // Tab selection only toggles the two flex panels; anchor controls and label styles are
        // switched in click instead.
        String tabKey = tabSelectEvent.getTabKey();
        setAnchorVisible(tabKey);



    }

    private void setAnchorVisible(String tabKey) {
        // Tab keys other than the two pages leave both panels unchanged.
        switch (tabKey) {
            case "persontabpageap":
                this.getView().setVisible(true,new String[]{"flexpanelap14"});
                this.getView().setVisible(false,new String[]{"flexpanelap5"});
                break;

            case "managetabpageap":
                this.getView().setVisible(false,new String[]{"flexpanelap14"});
                this.getView().setVisible(true,new String[]{"flexpanelap5"});
                break;

            default:
                break;

        }
    }

    /**
    *@描述  设置锚点参数
    *@参数
    */
    private void setAnchorItems() {
        // Linked maps keep anchor items in the order the query returned them, and that becomes the
        // order shown in each anchor control.
        Map<String, String> anchorMap = Maps.newLinkedHashMap();
        Map<String, String> anchorMapTdcInfo = Maps.newLinkedHashMap();
        getAnchorInfo(anchorMap, anchorMapTdcInfo);
        List<AnchorItems> baseInfoItems = Lists.newArrayList();
        anchorMap.forEach((target,caption)->{
            AnchorItems anchorItems = new AnchorItems();
            anchorItems.setTarget(target);
            anchorItems.setCaption(caption);
            baseInfoItems.add(anchorItems);
        });
        AnchorControl baseInfoAnchor = this.getView().getControl(ANCHOR_BASEINFO);
        // Each control gets highlighting turned on and receives its own list; the base-info
        // entries go only to ANCHOR_BASEINFO and the management entries only to ANCHOR_MANAGEINF.
        baseInfoAnchor.setHighlight(true);
        baseInfoAnchor.addItems(baseInfoItems);


        List<AnchorItems> manageInfoItems = Lists.newArrayList();
        anchorMapTdcInfo.forEach((target,caption)->{
            AnchorItems anchorItems = new AnchorItems();
            anchorItems.setTarget(target);
            anchorItems.setCaption(caption);
            manageInfoItems.add(anchorItems);
        });
        AnchorControl manageInfoAnchor = this.getView().getControl(ANCHOR_MANAGEINF);
        manageInfoAnchor.setHighlight(true);
        manageInfoAnchor.addItems(manageInfoItems);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        // Only this operation key is handled here; every other operation only runs the superclass
        // logic.
        if ("donothing_modifybusrel".equals(args.getOperateKey())) {
            if (args.getOperationResult().isSuccess()) {
                FormShowParameter formShowParameter = new FormShowParameter();
                formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
                formShowParameter.setFormId("tlmg_talentfileupdatelist");
                // The modal list receives the current file's primary key and its employee id, both
                // read from the loaded data entity.
                formShowParameter.setCustomParam("talentFileId",this.getModel().getDataEntity().getPkValue());
                formShowParameter.setCustomParam("employee.id",this.getModel().getDataEntity().getLong("employee.id"));
                getView().showForm(formShowParameter);
            } else {
                String opName = ResManager.loadKDString("修改管理关系", "TalentFileDetailPlugin_0", "tdc-tlmg-formplugin");
                // All error and validation messages are joined with commas into one log entry,
                // recorded under the localized operation name.
                LogServiceHelper.addLog(getView(), opName, args.getOperationResult().getAllErrorOrValidateInfo().stream().map(
                        IOperateInfo::getMessage).collect(Collectors.joining(",")));
            }
        }
    }

    @Override
    public void beforeShowEmbedForm(BeforeShowEmbedFormEvent beforeShowEmbedFormEvent) {
        FormShowParameter parameter = beforeShowEmbedFormEvent.getShowParameter();
        // Only the head form gets the primary key as "talentfile", while every embedded form with
        // a show parameter, including the head, also gets datastatus and enddate from the current
        // record.
        if (parameter != null && "tlmg_talentfilehead".equals(beforeShowEmbedFormEvent.getShowParameter().getFormId())) {
            Object pkValue = getModel().getDataEntity().getPkValue();
            parameter.setCustomParam("talentfile",pkValue);
        }
        if (parameter != null) {
            String datastatus = getModel().getDataEntity().getString("datastatus");
            Date enddate = getModel().getDataEntity().getDate("enddate");
            parameter.setCustomParam("datastatus",datastatus);
            parameter.setCustomParam("enddate",enddate);
        }
    }
}

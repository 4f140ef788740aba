/*
 * Tests the talent file detail bill. It covers the caption, the two label-and-anchor groups that
 * switch between the management and person tabs, the flex panels driven by tab selection, and the
 * update button with its modify-business-relation operation. It also checks the parameters passed
 * to the embedded header. Bills are opened by id through the base class. fontColor reads the fc
 * entry of control metadata, where the selected label carries themeColor and the other #212121.
 */
package kd.tdc.tlmg.formplugin.web.talentfile.detail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.ext.form.control.AnchorControl;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.list.ListView;
import kd.tdc.tlmg.HostTestBase;

class TalentFileDetailPluginTest extends HostTestBase {

    /**
     * Anchor items print as caption->key pairs, so a test compares a whole anchor list as one
     * string.
     */
    private static String anchors(FormView bill, String key) {
        return ((AnchorControl) bill.getControl(key)).getItems().toString();
    }

    private static Object fontColor(FormView bill, String key) {
        return bill.getControlMetadata(key).get("fc");
    }

    @Test
    void captionNamesTheEmployee() {
        assertEquals("人才档案-张三", openBill(101).getCaption());
    }

    @Test
    void opensOnTheManagementTabWithBothAnchorsInViewStatus() {
        FormView bill = openBill(101);
        // Opening selects the management tab, so its label carries the theme colour and both
        // anchor controls are filled.
        assertEquals("managetabpageap", ((Tab) bill.getControl("tabap")).getCurrentTab());
        assertEquals("themeColor", fontColor(bill, "managelabelap"));
        assertEquals("#212121", fontColor(bill, "personlabelap"));
        assertEquals("[基本信息->baseinfo]", anchors(bill, "anchorcontrolap_baseinfo"));
        assertEquals("[人才库->talentpool, 测评记录->assessment]", anchors(bill, "anchorcontrolap_manageinf"));
        assertEquals(OperationStatus.VIEW, bill.getStatus());
        assertTrue(bill.isVisible("update"));
        assertTrue(bill.isVisible("titleapanel"));
    }

    @Test
    void expiredFileHidesUpdateAndASourceHidesTheTitlePanel() {
        // File 103 is expired, so its update button is hidden.
        FormView expired = openBill(103);
        assertFalse(expired.isVisible("update"));

        ListView list = openList();
        // Opening file 101 through the list with source card hides the title panel, while a bill
        // opened without a source keeps it.
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId("tlmg_talentfile");
        parameter.setPkId(101L);
        parameter.setCustomParam("source", "card");
        list.showForm(parameter);
        assertFalse(list.lastShown().isVisible("titleapanel"));
    }

    @Test
    void labelClickSwitchesAnchorTabAndStylesTogether() {
        FormView bill = openBill(101);
        // A label click moves three things together: which anchor control is visible, the current
        // tab, and which label carries the theme colour.
        bill.click("personlabelap");
        assertTrue(bill.isVisible("anchorcontrolap_baseinfo"));
        assertFalse(bill.isVisible("anchorcontrolap_manageinf"));
        assertEquals("persontabpageap", ((Tab) bill.getControl("tabap")).getCurrentTab());
        assertEquals("themeColor", fontColor(bill, "personlabelap"));
        assertEquals("#212121", fontColor(bill, "managelabelap"));
        bill.click("managelabelap");
        assertTrue(bill.isVisible("anchorcontrolap_manageinf"));
        assertFalse(bill.isVisible("anchorcontrolap_baseinfo"));
        assertEquals("managetabpageap", ((Tab) bill.getControl("tabap")).getCurrentTab());
        assertEquals("themeColor", fontColor(bill, "managelabelap"));
        assertEquals("#212121", fontColor(bill, "personlabelap"));
    }

    @Test
    void selectingATabTogglesTheFlexPanels() {
        FormView bill = openBill(101);
        // Selecting a tab directly, without a label click, still swaps flexpanelap14 and
        // flexpanelap5.
        bill.selectTab("tabap", "persontabpageap");
        assertTrue(bill.isVisible("flexpanelap14"));
        assertFalse(bill.isVisible("flexpanelap5"));
        bill.selectTab("tabap", "managetabpageap");
        assertFalse(bill.isVisible("flexpanelap14"));
        assertTrue(bill.isVisible("flexpanelap5"));
    }

    @Test
    void modifyBusRelOpensTheUpdateListModally() {
        FormView bill = openBill(101);
        // The update list opens modally with file 101's id and its employee id 11.
        assertTrue(bill.click("update"));
        FormShowParameter updateList = bill.lastShown().getFormShowParameter();
        assertEquals("tlmg_talentfileupdatelist", updateList.getFormId());
        assertEquals(ShowType.Modal, updateList.getOpenStyle().getShowType());
        assertEquals(101L, updateList.getCustomParam("talentFileId"));
        assertEquals(11L, updateList.getCustomParam("employee.id"));
    }

    @Test
    void modifyBusRelWithoutPermissionLogsTheMessagesAndOpensNothing() {
        setUser(NO_PERM_USER);
        FormView bill = openBill(101);
        // Without permission the operation fails and opens no view. It writes exactly one log row,
        // whose message is the operation's error messages joined by commas.
        OperationResult result = bill.operate("donothing_modifybusrel");
        assertFalse(result.isSuccess());
        assertTrue(bill.getShownViews().isEmpty());
        List<Map<String, Object>> log = log();
        assertEquals(1, log.size());
        assertEquals("tlmg_talentfile", log.get(0).get("formid"));
        assertEquals("修改管理关系", log.get(0).get("opname"));
        assertEquals(result.getAllErrorOrValidateInfo().stream().map(IOperateInfo::getMessage).collect(Collectors.joining(",")),
                log.get(0).get("message"));
    }

    @Test
    void embeddedHeaderGetsFileIdStatusAndEndDate() {
        // File 103's header receives its id, datastatus 0 and the file's end date as custom
        // params.
        FormShowParameter head = openBill(103).getEmbeddedView("tlmg_talentfilehead").getFormShowParameter();
        assertEquals(103L, head.getCustomParam("talentfile"));
        assertEquals("0", head.getCustomParam("datastatus"));
        assertEquals(file(103).get("enddate"), head.getCustomParam("enddate"));
    }
}

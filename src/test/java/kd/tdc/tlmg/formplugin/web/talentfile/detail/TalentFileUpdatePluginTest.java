/*
 * Tests the single-file update form opened by talentFileId from a bill. The form loads the file's
 * org, admin org and group in edit status. It shows a tip when the org differs from the one
 * resolved from the employee's department. On OK it saves, refreshes the parent and logs. Each
 * refusal path is checked by comparing files() before and after the click.
 */
package kd.tdc.tlmg.formplugin.web.talentfile.detail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.tdc.tlmg.HostTestBase;

class TalentFileUpdatePluginTest extends HostTestBase {

    /**
     * The tip names the talent management org resolved from the department; for file 106 that
     * differs from the chosen org 202.
     */
    private static final String TIP = "通过员工任职部门查询到的人才管理组织为【华东人才管理组织】，与当前已选的人才管理组织不一致，如有误请及时修改。";

    private static FormView open(FormView bill, long talentFileId) {
        return openForm(bill, "tlmg_talentfileupdate", "talentFileId", talentFileId);
    }

    @Test
    void opensWithTheFileValuesAndATipForAnotherHrUnit() {
        FormView form = open(openBill(101), 106);
        DynamicObject data = form.getModel().getDataEntity();
        assertEquals(List.of(202L, 31L, 61L), List.of(data.getLong("org.id"), data.getLong("adminorg.id"), data.getLong("empgroup.id")));
        assertEquals(OperationStatus.EDIT, form.getStatus());
        assertTrue(form.isVisible("tipsflex"));
        assertEquals(TIP, form.getLabelText("labelap"));
    }

    @Test
    void changingOrgChecksTheTipAgain() {
        FormView form = open(openBill(101), 106);
        // Org 201 removes the mismatch so the tip hides, and going back to 202 shows it again, so
        // the check runs on every org change.
        form.edit("org", 201L);
        assertFalse(form.isVisible("tipsflex"));
        form.edit("org", 202L);
        assertTrue(form.isVisible("tipsflex"));
    }

    @Test
    void lookupsOfferGroupsOfTheFieldAndPermittedOrgs() {
        FormView form = open(openBill(101), 106);
        assertEquals(longs(61, 62), ids(form.lookup("empgroup")));
        assertEquals(longs(31, 32, 33, 201, 202), ids(form.lookup("org")));
    }

    @Test
    void orgLookupIsNotFilteredWithAllOrgPermission() {
        setUser(ALL_ORGS_USER);
        FormView form = open(openBill(101), 106);
        // With all orgs the org lookup is unfiltered and lists all eight orgs.
        assertEquals(longs(1, 2, 31, 32, 33, 34, 201, 202), ids(form.lookup("org")));
    }

    @Test
    void updateSavesTheValuesOntoTheFile() {
        FormView bill = openBill(101);
        FormView form = open(bill, 106);
        form.edit("org", 201L);
        form.edit("adminorg", 32L);
        form.edit("empgroup", 62L);
        assertTrue(form.click("btnok"));
        assertEquals(List.of(201L, 32L, 62L), List.of(file(106).get("org"), file(106).get("affiliateadminorg"), file(106).get("empgroup")));
        assertEquals("success: 修改成功。", lastNotice(bill));
        // After the save the parent is updated under the key *, and the form closes.
        assertEquals(List.of("*"), bill.getUpdatedViews());
        assertTrue(form.isClosed());
        assertEquals(List.of("tlmg_talentfileupdate update 修改成功"), logged());
    }

    @Test
    void failedPermissionProbeClosesAndLogsWithoutSaving() {
        setUser(ALL_ORGS_USER);
        FormView form = open(openBill(101), 106);
        // The all-org user fails the permission probe, so the form closes and logs without saving.
        form.edit("empgroup", 62L);
        List<Map<String, Object>> before = files();
        form.click("btnok");
        assertEquals(before, files());
        assertTrue(form.isClosed());
        assertEquals(List.of("tlmg_talentfileupdate 修改 无“donothing_changebusirelper”的操作权限。"), logged());
    }

    @Test
    void anExpiredFileIsRefusedAndTheFormCloses() {
        FormView bill = openBill(101);
        // File 103 is expired, so the save is refused with a notice on the parent. Unlike the
        // update list, this form closes.
        FormView form = open(bill, 103);
        form.edit("empgroup", 61L);
        List<Map<String, Object>> before = files();
        form.click("btnok");
        assertEquals(before, files());
        assertEquals("error: 操作失败。该人才档案状态已发生变更，请重新打开页面。", lastNotice(bill));
        assertTrue(form.isClosed());
    }

    @Test
    void nothingChangedClosesAndLogsWithoutSaving() {
        FormView bill = openBill(101);
        FormView form = open(bill, 106);
        // With no edits nothing is saved and the parent gets no notice or refresh, yet the form
        // closes and logs success.
        List<Map<String, Object>> before = files();
        form.click("btnok");
        assertEquals(before, files());
        assertTrue(bill.getNotifications().isEmpty());
        assertTrue(bill.getUpdatedViews().isEmpty());
        assertTrue(form.isClosed());
        assertEquals(List.of("tlmg_talentfileupdate update 修改成功"), logged());
    }

    @Test
    void aRefusedSaveShowsItsMessageOnTheParent() {
        FormView bill = openBill(101);
        FormView form = open(bill, 105);
        // File 105 fails validation: its group stays 61, the error goes to the parent, and the
        // form stays open.
        form.edit("empgroup", 62L);
        form.click("btnok");
        assertEquals(61L, file(105).get("empgroup"));
        assertEquals("error: 保存失败，1行数据未通过校验。", lastNotice(bill));
        assertFalse(form.isClosed());
    }
}

/*
 * Tests the update list opened from a talent file bill. It shows one row per file of the employee
 * and offers org lookups. Confirm saves every row onto its file, reports on the parent bill and
 * logs. Confirm can be refused by a permission probe, an expired file or a failed save. The tests
 * snapshot files() before clicking and compare afterwards to show nothing was saved.
 */
package kd.tdc.tlmg.formplugin.web.talentfile.detail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.form.FormView;
import kd.tdc.tlmg.HostTestBase;

class TalentFileUpdateListPluginTest extends HostTestBase {

    /**
     * Shown on the parent when any file among the rows has changed state.
     */
    private static final String EXPIRED = "error: 操作失败。该人才档案状态已发生变更，请重新打开页面。";

    @Test
    void opensWithOneRowPerFileOfTheEmployee() {
        FormView bill = openBill(104);
        bill.click("update");
        FormView form = bill.lastShown();
        assertEquals("tlmg_talentfileupdatelist", form.getFormShowParameter().getFormId());
        // File 104's employee owns files 103 and 104, so there are two rows in that order, each
        // with its work org, admin org and group.
        assertEquals(longs(103, 104), entryIds(form, "entryentity", "talentfile"));
        assertEquals(longs(201, 202), entryIds(form, "entryentity", "orgfield"));
        assertEquals(longs(31, 33), entryIds(form, "entryentity", "adminorg"));
        assertEquals(longs(61, 62), entryIds(form, "entryentity", "empgroup"));
    }

    @Test
    void lookupsOfferGroupsOfTheFieldAndPermittedWorkOrgs() {
        FormView bill = openBill(101);
        bill.click("update");
        FormView form = bill.lastShown();
        assertEquals(longs(61, 62), ids(form.lookup("empgroup")));
        assertEquals(longs(31, 32, 33, 201, 202), ids(form.lookup("orgfield")));
    }

    @Test
    void workOrgLookupIsNotFilteredWithAllOrgPermission() {
        setUser(ALL_ORGS_USER);
        // Opening the list directly by employee id skips the update button; with all orgs, the
        // work-org lookup lists every org.
        FormView form = openForm(openBill(101), "tlmg_talentfileupdatelist", "employee.id", 11L);
        assertEquals(longs(1, 2, 31, 32, 33, 34, 201, 202), ids(form.lookup("orgfield")));
    }

    @Test
    void confirmSavesTheRowsOntoTheFiles() {
        FormView bill = openBill(101);
        bill.click("update");
        FormView form = bill.lastShown();
        // Editing with a row index changes row 0 only. After confirm, the file's org,
        // affiliateadminorg and empgroup fields hold the new values, and the bill reloads org 202.
        form.edit("orgfield", 202L, 0);
        form.edit("adminorg", 32L, 0);
        form.edit("empgroup", 62L, 0);
        assertTrue(form.click("btnok"));
        assertEquals(List.of(202L, 32L, 62L), List.of(file(101).get("org"), file(101).get("affiliateadminorg"), file(101).get("empgroup")));
        assertEquals("success: 修改成功。", lastNotice(bill));
        assertEquals(202L, bill.getModel().getDataEntity().getLong("org.id"));
        assertTrue(form.isClosed());
        assertEquals(List.of("tlmg_talentfileupdatelist confirm 修改成功"), logged());
    }

    @Test
    void failedPermissionProbeClosesAndLogsWithoutSaving() {
        setUser(ALL_ORGS_USER);
        FormView form = openForm(openBill(101), "tlmg_talentfileupdatelist", "employee.id", 11L);
        form.edit("orgfield", 202L, 0);
        List<Map<String, Object>> before = files();
        // The all-org user fails the donothing_changebusirelper probe, so the form closes and logs
        // without saving.
        form.click("btnok");
        assertEquals(before, files());
        assertTrue(form.isClosed());
        assertEquals(List.of("tlmg_talentfileupdatelist 修改 无“donothing_changebusirelper”的操作权限。"), logged());
    }

    @Test
    void anExpiredFileRefusesTheWholeConfirm() {
        FormView bill = openBill(101);
        FormView form = openForm(bill, "tlmg_talentfileupdatelist", "employee.id", 13L);
        // Employee 13's rows include an expired file, so the whole confirm is refused, nothing is
        // saved and the form stays open.
        form.edit("empgroup", 63L, 0);
        form.edit("empgroup", 63L, 1);
        List<Map<String, Object>> before = files();
        form.click("btnok");
        assertEquals(before, files());
        assertEquals(EXPIRED, lastNotice(bill));
        assertFalse(form.isClosed());
    }

    @Test
    void aRefusedSaveShowsItsMessageOnTheParent() {
        FormView bill = openBill(101);
        FormView form = openForm(bill, "tlmg_talentfileupdatelist", "employee.id", 14L);
        // Employee 14's row fails validation. The failure message goes to the parent, the form
        // stays open and nothing is logged.
        form.edit("adminorg", 32L, 0);
        List<Map<String, Object>> before = files();
        form.click("btnok");
        assertEquals(before, files());
        assertEquals("error: 保存失败，1行数据未通过校验。", lastNotice(bill));
        assertFalse(form.isClosed());
        assertTrue(logged().isEmpty());
    }
}

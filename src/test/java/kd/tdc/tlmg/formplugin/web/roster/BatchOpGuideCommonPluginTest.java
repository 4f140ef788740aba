/*
 * Tests the batch-operation guide opened over the list. It covers the opening state, the
 * filter-type and scheme fields, the lookups, and the filter step that sorts records into a to-do
 * grid and a not-met grid. It also covers going back, the expire step and its result form, and the
 * permission and record-count checks. Each test opens a fresh guide and drives it with edit and
 * click, where click returns whether the action went through. At opening the guide caches the
 * permitted orgs under perm_org_list. Later filter and expire clicks are refused once a perm row
 * is removed from the store.
 */
package kd.tdc.tlmg.formplugin.web.roster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormView;
import kd.bos.form.container.Tab;
import kd.bos.list.ListView;
import kd.bos.orm.DataStore;
import kd.tdc.tlmg.HostTestBase;

class BatchOpGuideCommonPluginTest extends HostTestBase {

    private static FormView guide() {
        return openExpireGuide(openList());
    }

    /**
     * The to-do grid holds its ids in the empposrel column; the not-met grid below uses
     * empposrel1.
     */
    private static List<Object> todo(FormView g) {
        return entryIds(g, "entryentity", "empposrel");
    }

    private static List<Object> notTodo(FormView g) {
        return entryIds(g, "noexecuteentry", "empposrel1");
    }

    /**
     * Returns visibility flags in key order, so one assertion can compare a whole button or panel
     * state at once.
     */
    private static List<Boolean> shown(FormView g, String... keys) {
        return List.of(keys).stream().map(g::isVisible).toList();
    }

    /** Hand-picks one employee in a new expire guide over the list, filters and expires. */
    private static FormView expirePicked(ListView list, long employeeId) {
        // Filter type 2 switches the guide to picking by person, so the scope is just the given
        // employee.
        FormView g = openExpireGuide(list);
        g.edit("filtertype", "2");
        g.edit("addemployeef7", longs(employeeId));
        g.click("btnfilter");
        g.click("btnexpire");
        return g;
    }

    /**
     * Base data fields hold a DynamicObject. Returning its primary key lets assertions compare
     * plain ids, and returns null when the field is empty.
     */
    private static Object value(FormView g, String key) {
        DynamicObject row = (DynamicObject) g.getModel().getValue(key);
        return row == null ? null : row.getPkValue();
    }

    /**
     * Tab page captions live in control metadata under text; String.valueOf turns a missing
     * caption into the string null.
     */
    private static String caption(FormView g, String page) {
        return String.valueOf(g.getControlMetadata(page).get("text"));
    }

    @Test
    void opensWithCachedOrgsFilterButtonsAndScopePanel() {
        FormView g = guide();
        // The cached org set is Base64-serialised; this user may see orgs 31, 32, 33, 201 and 202.
        assertEquals(Set.of(31L, 32L, 33L, 201L, 202L), SerializationUtils.deSerializeFromBase64(g.getPageCache().get("perm_org_list")));
        // At opening only cancel and filter are shown; the other four buttons stay hidden until
        // the filter step.
        assertEquals(List.of(true, true, false, false, false, false), shown(g, "btncancel", "btnfilter", "btnpre", "btnclose", "btncreate", "btnexpire"));
        assertEquals(List.of(true, false), shown(g, "byscope", "byperson"));
    }

    @Test
    void filterTypeSwapsThePanels() {
        FormView g = guide();
        g.edit("filtertype", "2");
        assertEquals(List.of(false, true), shown(g, "byscope", "byperson"));
        g.edit("filtertype", "1");
        assertEquals(List.of(true, false), shown(g, "byscope", "byperson"));
    }

    @Test
    void newSchemeClearsBoundsOfOtherSchemes() {
        FormView g = guide();
        g.edit("lowjoblevel", 84L);
        g.edit("highjoblevel", 81L);
        g.edit("joblevelscm", 2L);
        g.edit("lowjobgrade", 91L);
        g.edit("highjobgrade", 94L);
        g.edit("jobgradescm", 1L);
        // Bounds were set before any scheme was chosen. Choosing the schemes afterwards kept the
        // low bounds 84 and 91 but cleared both high bounds.
        assertEquals(List.of(84L, 91L), List.of(value(g, "lowjoblevel"), value(g, "lowjobgrade")));
        assertNull(value(g, "highjoblevel"));
        assertNull(value(g, "highjobgrade"));
    }

    @Test
    void lookupsOfferSchemeLevelsAndPermittedOrgsAndEmployees() {
        FormView g = guide();
        g.edit("joblevelscm", 1L);
        assertEquals(longs(81, 82, 83), ids(g.lookup("lowjoblevel")));
        assertEquals(longs(31, 32, 33, 201, 202), ids(g.lookup("adminorg")));
        assertEquals(longs(11, 12, 13, 14, 15, 17, 19), ids(g.lookup("addemployeef7")));
        // Switching to a user with all orgs lifts the employee lookup from 7 to 9 entries.
        setUser(ALL_ORGS_USER);
        assertEquals(9, g.lookup("addemployeef7").size());
    }

    @Test
    void expireFilterSortsConditionsPicksAndAllRecords() {
        FormView g = guide();
        g.edit("adminorg", longs(31, 33));
        // Filtering by orgs 31 and 33 puts five records in the to-do grid and two in the not-met
        // grid, and the tab captions carry those counts.
        assertTrue(g.click("btnfilter"));
        assertEquals(longs(21, 24, 25, 26, 28), todo(g));
        assertEquals(longs(23, 30), notTodo(g));
        assertEquals(List.of("待执行人员名单（5）", "不满足条件人员名单（2）"), List.of(caption(g, "tabpageap2"), caption(g, "tabpageap3")));
        Map<Long, String> reasons = new TreeMap<>();
        // Each row's reason code, detail text and org id are folded into one string; record 30
        // carries org 0.
        g.getModel().getEntryEntity("noexecuteentry").forEach(row -> reasons.put(row.getLong("empposrel1"),
                row.getString("reason") + row.getString("detailreason") + row.getLong("org1")));
        assertEquals(Map.of(23L, "1无生效中的人才档案202", 30L, "1无人才档案0"), reasons);
        assertEquals("confirmlist", ((Tab) g.getControl("tabap")).getCurrentTab());
        assertEquals(List.of(true, true, true, false, false), shown(g, "btncancel", "btnpre", "btnexpire", "btnfilter", "btncreate"));
        // Going back and picking employees 11 and 13 narrows the result to their records 24, 21
        // and 23.
        g.click("btnpre");
        g.edit("filtertype", "2");
        g.edit("addemployeef7", longs(11, 13));
        g.click("btnfilter");
        assertEquals(longs(21, 24), todo(g));
        assertEquals(longs(23), notTodo(g));
        g.click("btnpre");
        // With the picks cleared, the person filter no longer applies the earlier org condition,
        // so 22 joins and all 8 records return.
        g.edit("addemployeef7", List.of());
        g.click("btnfilter");
        assertEquals(longs(21, 22, 24, 25, 26, 28), todo(g));
        assertEquals(longs(23, 30), notTodo(g));
    }

    @Test
    void createFilterStopsAtTheLicence() {
        // Type 0 opens the guide in create mode, whose filter stops at the licence check: it
        // returns false, shows hbp_certnotice and leaves the grid empty.
        FormView g = openForm(openList(), "tlmg_batchopguide", "type", "0", "batchId", "b0");
        assertFalse(g.click("btnfilter"));
        assertEquals("hbp_certnotice", g.lastShown().getFormShowParameter().getFormId());
        assertTrue(todo(g).isEmpty());
    }

    @Test
    void previousReturnsToTheFilterTab() {
        FormView g = guide();
        g.click("btnfilter");
        assertTrue(g.click("btnpre"));
        assertEquals("personfilter", ((Tab) g.getControl("tabap")).getCurrentTab());
        assertEquals(List.of(true, false, false), shown(g, "btnfilter", "btnpre", "btnexpire"));
    }

    @Test
    void changedPermissionRefusesExpireAndFilter() {
        FormView g = guide();
        g.click("btnfilter");
        // Removing perm row 603 after the guide cached its orgs makes both expire and a new filter
        // refuse. File 101 keeps datastatus 1, and the refusal is logged twice, once for each
        // action.
        DataStore.get().rows("perm").removeIf(row -> row.get("id").equals(603L));
        assertFalse(g.click("btnexpire"));
        g.click("btnpre");
        assertFalse(g.click("btnfilter"));
        assertEquals("error: 你的权限已发生变更，无法继续操作。", lastNotice(g));
        assertEquals("1", file(101).get("datastatus"));
        assertEquals(2, log().stream().filter(row -> "tlmg_batchopguide".equals(row.get("formid"))
                && "你的权限已发生变更，无法继续操作。".equals(row.get("message"))).count());
    }

    @Test
    void scopeBoundIs80000Records() {
        ListView list = openList();
        // Each save of record 21 with its id set to null adds a new row.
        DynamicObject copy = DataStore.get().loadById("hrpi_empposorgrel", 21L);
        // 7 records in business are in scope; a pass ends at the licence
        for (int i = 0; i < 79993; i++) {
            copy.set("id", null);
            DataStore.get().save(copy);
        }
        // 7 plus 79993 copies is exactly 80000, which still passes the count check and reaches the
        // licence with no notification.
        FormView passed = openForm(list, "tlmg_batchopguide", "type", "0");
        assertFalse(passed.click("btnfilter"));
        assertEquals(List.of(), passed.getNotifications());
        assertEquals("hbp_certnotice", passed.lastShown().getFormShowParameter().getFormId());
        // One more copy makes 80001, which is refused with the too-many tip before any form is
        // shown.
        copy.set("id", null);
        DataStore.get().save(copy);
        FormView g = openForm(list, "tlmg_batchopguide", "type", "0");
        assertFalse(g.click("btnfilter"));
        assertEquals(List.of("tip: 选择人员数量过大，请调整筛选条件或人员名单。"), g.getNotifications());
        assertNull(g.lastShown());
    }

    @Test
    void expireEndsTheEffectiveFilesAndOpensTheResult() {
        ListView list = openList();
        FormView g = openExpireGuide(list);
        g.edit("adminorg", longs(32));
        g.click("btnfilter");
        // Expiring org 32's records opens the action result form on the list with type 1, the
        // guide's batch id and no startProgress. File 102 gets datastatus 0 and today's end date.
        assertTrue(g.click("btnexpire"));
        Map<String, Object> result = list.lastShown().getFormShowParameter().getCustomParams();
        assertEquals(List.of("tlmg_actionresult", "1", g.getFormShowParameter().getCustomParam("batchId")),
                List.of(list.lastShown().getFormShowParameter().getFormId(), result.get("type"), result.get("batchId")));
        assertNull(result.get("startProgress"));
        assertEquals("0", file(102).get("datastatus"));
        assertEquals(LocalDate.now().toString(), new SimpleDateFormat("yyyy-MM-dd").format(file(102).get("enddate")));
        // A second expire over the same list, made by hand-picking employee 19, passes
        // startProgress 0 to the result form.
        expirePicked(list, 19);
        assertEquals("0", list.lastShown().getFormShowParameter().getCustomParam("startProgress"));
    }

    @Test
    void emptyOrAllOrgSnapshotLetsTheFilterThrough() {
        // Neither a user with no permitted orgs nor a user with all orgs has perm_org_list cached,
        // and the filter is allowed for both. The first gets an empty grid; the second gets every
        // to-do record, including 27.
        setUser(NO_PERM_USER);
        FormView g = guide();
        assertNull(g.getPageCache().get("perm_org_list"));
        assertTrue(g.click("btnfilter"));
        assertTrue(todo(g).isEmpty());
        setUser(ALL_ORGS_USER);
        g = guide();
        assertNull(g.getPageCache().get("perm_org_list"));
        assertTrue(g.click("btnfilter"));
        assertEquals(longs(21, 22, 24, 25, 26, 27, 28), todo(g));
    }

    @Test
    void failedExpireSaveClosesTheResultAndShowsTheFirstError() {
        ListView list = openList();
        // Employee 14's file fails to save with an empty org. The result form is closed, the first
        // error is shown on the list, and file 105 keeps datastatus 1.
        expirePicked(list, 14);
        assertTrue(list.lastShown().isClosed());
        assertEquals("error: “org”不能为空。", lastNotice(list));
        assertEquals("1", file(105).get("datastatus"));
        // the result form opened over the guide is closed too
        list.getFormShowParameter().setCustomParam("isneedopenprogress", "0");
        // With isneedopenprogress set to 0 on the list, the next expire opens the result form from
        // the guide, where lastShown finds it.
        FormView g = expirePicked(list, 14);
        assertEquals("tlmg_actionresult", g.lastShown().getFormShowParameter().getFormId());
        assertTrue(g.lastShown().isClosed());
    }
}

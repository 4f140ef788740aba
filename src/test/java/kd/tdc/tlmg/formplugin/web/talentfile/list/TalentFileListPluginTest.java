/*
 * Drives the talent file list as a user would: each test opens it through openList, then runs an
 * operation, selects a row or clicks a link, and checks the pages the list showed, the rows it
 * lists or the columns it pins, reading shown pages back with lastShown and getShownViews.
 */
package kd.tdc.tlmg.formplugin.web.talentfile.list;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListColumn;
import kd.bos.list.ListView;
import kd.tdc.tlmg.HostTestBase;

class TalentFileListPluginTest extends HostTestBase {

    @Test
    void batchNewIsRefusedByTheLicence() {
        ListView list = openList();
        // The batch-new operation must fail, and its only visible effect must be one page, the
        // modal licence notice checked below.
        assertFalse(list.operate("batchnew").isSuccess());
        assertEquals(1, list.getShownViews().size());
        FormShowParameter notice = list.lastShown().getFormShowParameter();
        assertEquals("hbss_licexpire", notice.getFormId());
        assertEquals(ShowType.Modal, notice.getOpenStyle().getShowType());
    }

    @Test
    void batchExpireOpensTheGuideWithTheRequestTraceId() {
        ListView list = openList();
        list.operate("batchexpire");
        FormShowParameter guide = list.lastShown().getFormShowParameter();
        assertEquals("tlmg_batchopguide", guide.getFormId());
        assertEquals(ShowType.Modal, guide.getOpenStyle().getShowType());
        assertEquals("1", guide.getCustomParam("type"));
        // The guide's batchId must equal the trace id that the current request has after the
        // operation ran.
        assertEquals(RequestContext.get().getTraceId(), guide.getCustomParam("batchId"));
        assertEquals("批量失效", guide.getCaption());
    }

    @Test
    void listsOnlyCurrentEmployeesAndLaborRelations() {
        // Compares list to list, so the listed primary keys must be exactly 101 to 106 in that
        // order; a missing, extra or reordered row fails.
        List<Object> shown = List.of(openList().getRows()).stream().map(DynamicObject::getPkValue).collect(Collectors.toList());
        assertEquals(longs(101, 102, 103, 104, 105, 106), shown);
    }

    @Test
    void pinsTheKeyColumns() {
        // Keeps only the fixed columns in list order, so both the pinned set and its order are
        // checked.
        List<String> fixed = openList().getColumns().stream().filter(ListColumn::isFixed).map(ListColumn::getKey).collect(Collectors.toList());
        assertEquals(List.of("name", "number", "datastatus", "hrpi_empentrel.laborrelstatus.name",
                "hrpi_empentrel.laborreltype.name", "employee.headsculpture"), fixed);
    }

    @Test
    void nameLinkOpensTheFileInANewTab() {
        ListView list = openList();
        list.selectRow(102L);
        list.clickHyperLink("name");
        FormView bill = list.lastShown();
        // Exactly one page must open: the bill of the selected row 102, in a new main tab, with
        // that row's name at the end of its caption.
        assertEquals(1, list.getShownViews().size());
        assertEquals(102L, ((BillShowParameter) bill.getFormShowParameter()).getPkId());
        assertEquals(ShowType.MainNewTabPage, bill.getFormShowParameter().getOpenStyle().getShowType());
        assertTrue(bill.getCaption().endsWith("李四"));
    }
}

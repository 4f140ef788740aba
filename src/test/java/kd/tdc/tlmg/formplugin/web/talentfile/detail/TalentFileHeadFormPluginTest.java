/*
 * Tests the header form embedded in a talent file bill for files 101 to 106. It checks the labels,
 * photo, gender and status icons, the service-age labels, the tip card and the leader display.
 * texts joins label texts with spaces so a whole header compares as one string; shown keeps only
 * the visible keys, in the order asked.
 */
package kd.tdc.tlmg.formplugin.web.talentfile.detail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.Image;
import kd.tdc.tlmg.HostTestBase;

class TalentFileHeadFormPluginTest extends HostTestBase {

    private static FormView head(long talentFileId) {
        return openBill(talentFileId).getEmbeddedView("tlmg_talentfilehead");
    }

    private static String texts(FormView view, String... keys) {
        return Stream.of(keys).map(view::getLabelText).collect(Collectors.joining(" "));
    }

    private static List<String> shown(FormView view, String... keys) {
        return Stream.of(keys).filter(view::isVisible).collect(Collectors.toList());
    }

    @Test
    void headerShowsTheFilePersonOrgsAndStatus() {
        FormView bill = openBill(101);
        FormView head = bill.getEmbeddedView("tlmg_talentfilehead");
        // A missing expiry date shows as a dash; for this file the leader and the org owner are
        // the same person.
        assertEquals("张三 E001 华东公司 研发部 上海 开发工程师 华东人才管理组织 研发部 研发人员组 2021-01-01 - 钱七 E005 钱七 E005 正式员工 在职",
                texts(head, "name", "number", "company", "org", "workplace", "position", "bu", "adminorg", "empgroup",
                        "effdate", "expdate", "leadername", "leadernumber", "orgownername", "orgownernumber", "postype", "posstatus"));
        assertTrue(((Image) head.getControl("personimg")).getUrl().endsWith("/photo/e001.png"));
        // The person is male, holds a position and is in effect, so one icon of each pair is
        // visible.
        assertEquals(List.of("iconman", "positionicon", "effect"),
                shown(head, "iconman", "iconwoman", "iconother", "positionicon", "jobicon", "effect", "expire"));
        // The bill's headdefault panel is hidden once the header has data.
        assertFalse(bill.isVisible("headdefault"));
    }

    @Test
    void tipOverNameOrPhotoOpensTheCard() {
        FormView head = head(101);
        for (String key : List.of("name", "personimg")) {
            // Both the name tip and the photo tip open the card with company 2 as a Long, but
            // adminorg and talentfile as strings.
            FormShowParameter card = head.showTips(key).getFormShowParameter();
            assertEquals("tlmg_talentfilecard", card.getFormId());
            assertEquals(2L, card.getCustomParam("company"));
            assertEquals("31", card.getCustomParam("adminorg"));
            assertEquals("101", card.getCustomParam("talentfile"));
        }
    }

    @Test
    void serviceAndWorkAgeAreCutToOneDecimalAndHiddenAtZeroOrWithoutRow() {
        // File 101 shows 3.8 and 10.2 years. File 102's values are zero and file 103 has no row,
        // so both labels hide.
        assertEquals("司龄3.8年 工龄10.2年", texts(head(101), "entservicelen", "servicelen"));
        assertEquals(List.of(), shown(head(102), "entservicelen", "servicelen"));
        assertEquals(List.of(), shown(head(103), "entservicelen", "servicelen"));
    }

    @Test
    void missingValuesHideTheirLabelsAndGenderPicksTheIcon() {
        FormView woman = head(102);
        assertEquals(List.of("iconwoman"), shown(woman, "iconman", "iconwoman", "iconother", "leaderandorgflex"));
        FormView expired = head(103);
        // File 103 is expired and has a job rather than a position. The other-gender icon, jobicon
        // and expire show, position has no text, and the expiry date is filled.
        assertEquals(List.of("iconother", "jobicon", "expire"),
                shown(expired, "iconman", "iconwoman", "iconother", "positionicon", "jobicon", "effect", "expire"));
        assertNull(expired.getLabelText("position"));
        assertEquals("2024-06-30", expired.getLabelText("expdate"));
        assertEquals(List.of(), shown(head(105), "bu", "butitle"));
    }

    @Test
    void leaderWithTwoSuperiorsShowsMore() {
        // Giving org 2 two main-charge people, 16 and 17, makes file 106 show the first leader and
        // the more panel.
        row("bos_org", 2).put("maincharge", longs(16, 17));
        FormView leader = head(106);
        assertEquals("孙八 E006", texts(leader, "leadername", "leadernumber"));
        assertEquals(List.of("moreflex"), shown(leader, "moreflex"));
    }
}

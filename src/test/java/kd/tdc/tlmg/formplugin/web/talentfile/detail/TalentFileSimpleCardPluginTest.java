/*
 * Tests the simple card shown as the tip over a talent file header's name: its labels, its photo,
 * and the leader and org-owner panels it draws as custom items. drawn walks the card's custom
 * items for one panel. Each person entry holds an image part first and a label group second, and
 * the helper joins the first label's name with the image key.
 */
package kd.tdc.tlmg.formplugin.web.talentfile.detail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import kd.bos.form.FormView;
import kd.bos.form.control.Image;
import kd.tdc.tlmg.HostTestBase;

class TalentFileSimpleCardPluginTest extends HostTestBase {

    private static FormView card(long talentFileId) {
        return openBill(talentFileId).getEmbeddedView("tlmg_talentfilehead").showTips("name");
    }

    private static List<String> shown(FormView view, String... keys) {
        return Stream.of(keys).filter(view::isVisible).collect(Collectors.toList());
    }

    /** Name and photo of each person drawn into a panel, in drawing order. */
    @SuppressWarnings("unchecked")
    private static List<String> drawn(FormView card, String flexKey) {
        return card.getCustomItems().stream().filter(item -> flexKey.equals(item.get("id")))
                .flatMap(item -> ((List<Map<String, Object>>) item.get("items")).stream()).map(person -> {
                    List<Map<String, Object>> parts = (List<Map<String, Object>>) person.get("items");
                    // Part 0 is the image and part 1 a container whose first item is the name
                    // label; any other layout fails here with a cast or index error.
                    Map<String, Object> label = ((List<Map<String, Object>>) parts.get(1).get("items")).get(0);
                    return label.get("name") + " " + parts.get(0).get("imageKey");
                }).collect(Collectors.toList());
    }

    @Test
    void cardFillsItsLabelsFromTheFileAndTheHeadersEmployee() {
        FormView card = card(101);
        // The card repeats the header's first eleven labels, without the leader or org-owner text.
        assertEquals("张三 E001 华东公司 研发部 上海 开发工程师 华东人才管理组织 研发部 研发人员组 2021-01-01 -",
                Stream.of("name", "number", "company", "org", "workplace", "position", "bu", "adminorg", "empgroup", "effdate", "expdate")
                        .map(card::getLabelText).collect(Collectors.joining(" ")));
        assertTrue(((Image) card.getControl("personimg")).getUrl().endsWith("/photo/e001.png"));
        assertEquals(List.of("iconman"), shown(card, "iconman", "iconwoman", "iconother"));
    }

    @Test
    void cardDrawsLeadersAndOrgOwnersWithNameAndPhoto() {
        FormView card = card(106);
        // Photo keys are matched by a regex because any prefix may come before /photo/. Each panel
        // draws exactly one person, and neither placeholder shows.
        assertTrue(String.join(",", drawn(card, "leaderflex")).matches("孙八 \\S*/photo/e006\\.png"));
        assertTrue(String.join(",", drawn(card, "orgownerflex")).matches("钱七 \\S*/photo/e005\\.png"));
        assertEquals(List.of(), shown(card, "emptyleader", "emptyorgowner"));
    }

    @Test
    void placeholdersStayWithoutPeopleAndMissingValuesHideTheirLabels() {
        // File 103 has no leader and file 102 has no org owner. Each keeps that placeholder and
        // draws nothing there, while its other placeholder hides.
        FormView noLeader = card(103);
        assertEquals(List.of(), drawn(noLeader, "leaderflex"));
        assertEquals(List.of("emptyleader", "iconother"), shown(noLeader, "emptyleader", "emptyorgowner", "iconman", "iconwoman", "iconother"));
        assertEquals("销售代表", noLeader.getLabelText("position"));
        FormView noOwner = card(102);
        assertEquals(List.of(), drawn(noOwner, "orgownerflex"));
        assertEquals(List.of("emptyorgowner", "iconwoman"), shown(noOwner, "emptyleader", "emptyorgowner", "iconman", "iconwoman", "iconother"));
        // File 105 has no business unit, so both its value label and title label hide.
        assertEquals(List.of(), shown(card(105), "bu", "butitle"));
    }
}

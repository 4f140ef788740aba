/*
 * Tests, through the expire guide form, how each kind of scope condition narrows the set of
 * records the filter finds, and how the level and grade bound lookups depend on the chosen scheme
 * and on the opposite bound. Both tests open a guide over the list and drive it with edit and
 * click. The filter helper merges the two result grids, so each assertion sees one sorted id list
 * whichever grid a record fell into.
 */
package kd.tdc.tlmg.bussiness.application.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import kd.bos.form.FormView;
import kd.tdc.tlmg.HostTestBase;

class TalentManageApplicationServiceTest extends HostTestBase {

    /**
     * Clicking back first lets each call re-run the filter from the filter tab. Ids from the to-do
     * grid and the not-met grid are joined and sorted, so the result is the whole scope whatever
     * reason split a record off.
     */
    private static List<Long> filter(FormView g) {
        g.click("btnpre");
        g.click("btnfilter");
        return Stream.concat(entryIds(g, "entryentity", "empposrel").stream(), entryIds(g, "noexecuteentry", "empposrel1").stream())
                .map(id -> (Long) id).sorted().toList();
    }

    @Test
    void eachConditionKindNarrowsTheGuideScope() {
        FormView g = openExpireGuide(openList());
        g.edit("laborreltype", longs(71));
        assertEquals(longs(21, 22, 23, 24, 25, 26, 28), filter(g));
        // Each condition is cleared before the next is set, so each assertion checks one kind
        // alone.
        g.edit("laborreltype", List.of());
        g.edit("jobseq", 2L);
        assertEquals(longs(23, 30), filter(g));
        g.edit("jobseq", null);
        g.edit("joblevelscm", 1L);
        g.edit("lowjoblevel", 82L);
        assertEquals(longs(21, 24, 26), filter(g));
        // The level bounds stack: low 82 alone gives 21, 24 and 26, and adding high 82 leaves only
        // 21.
        g.edit("highjoblevel", 82L);
        assertEquals(longs(21), filter(g));
        g.edit("joblevelscm", null);
        g.edit("jobgradescm", 1L);
        g.edit("highjobgrade", 91L);
        assertEquals(longs(22, 25, 28), filter(g));
    }

    @Test
    void boundLookupsKeepToTheSchemeAndTheOtherBound() {
        FormView g = openExpireGuide(openList());
        // With no scheme chosen, the bound lookups return null rather than an empty list.
        assertNull(g.lookup("lowjoblevel"));
        assertNull(g.lookup("highjobgrade"));
        g.edit("joblevelscm", 1L);
        g.edit("highjoblevel", 82L);
        // The low lookup is capped by the chosen high bound 82, so 83 drops out; the high lookup
        // below is likewise floored by low 82, so 81 drops out.
        assertEquals(longs(81, 82), ids(g.lookup("lowjoblevel")));
        g.edit("lowjoblevel", 82L);
        assertEquals(longs(82, 83), ids(g.lookup("highjoblevel")));
        g.edit("jobgradescm", 1L);
        g.edit("highjobgrade", 92L);
        assertEquals(longs(91, 92), ids(g.lookup("lowjobgrade")));
        g.edit("lowjobgrade", 92L);
        assertEquals(longs(92, 93), ids(g.lookup("highjobgrade")));
    }
}

package kd.tdc.tlmg;

import java.net.URISyntaxException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.list.ListView;
import kd.bos.orm.DataStore;

/**
 * Plays the host for the tests: loads src/test/resources/data.json before each test, sets the current
 * user and opens the pages as the host and the plug-ins join them.
 */
public abstract class HostTestBase {

    /** Holds the talent file permission on orgs 31, 32, 33, 201, 202, and modify and probe on 31. */
    protected static final long USER = 1001L;
    /** Holds the talent file permission on all orgs and modify, not the probe. */
    protected static final long ALL_ORGS_USER = 1002L;
    /** Holds no permission. */
    protected static final long NO_PERM_USER = 1003L;

    @BeforeEach
    void loadData() throws URISyntaxException {
        DataStore.get().load(Path.of(HostTestBase.class.getResource("/data.json").toURI()));
        RequestContext.get().setCurrUserId(USER);
    }

    protected static void setUser(long userId) {
        RequestContext.get().setCurrUserId(userId);
    }

    protected static ListView openList() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("tlmg_talentfile");
        parameter.setCheckRightAppId("tlmg");
        return (ListView) FormView.open(parameter, null);
    }

    /** The talent file page, opened from the list by its name link. */
    protected static FormView openBill(long talentFileId) {
        ListView list = openList();
        list.selectRow(talentFileId);
        list.clickHyperLink("name");
        return list.lastShown();
    }

    /** The batch guide in expire mode, opened by the list's batchexpire. */
    protected static FormView openExpireGuide(ListView list) {
        list.operate("batchexpire");
        return list.lastShown();
    }

    /** Opens a form over a parent page, as its caller does, with the given custom parameters. */
    protected static FormView openForm(FormView parent, String formId, Object... params) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        for (int i = 0; i < params.length; i += 2) {
            parameter.setCustomParam((String) params[i], params[i + 1]);
        }
        parent.showForm(parameter);
        return parent.lastShown();
    }

    /** A stored row as the store keeps it, to read or change in place. */
    protected static Map<String, Object> row(String entity, long id) {
        return DataStore.get().rows(entity).stream().filter(row -> row.get("id").equals(id)).findFirst().orElseThrow();
    }

    protected static Map<String, Object> file(long talentFileId) {
        return row("tdcs_talentfile", talentFileId);
    }

    protected static List<Map<String, Object>> log() {
        return List.copyOf(DataStore.get().rows("operatelog"));
    }

    /** The operation log as "formid opname message" lines. */
    protected static List<String> logged() {
        return log().stream().map(row -> row.get("formid") + " " + row.get("opname") + " " + row.get("message"))
                .collect(Collectors.toList());
    }

    /** A copy of the stored talent files, to see that nothing was saved. */
    protected static List<Map<String, Object>> files() {
        return DataStore.get().rows("tdcs_talentfile").stream().map(HashMap::new).collect(Collectors.toList());
    }

    protected static List<Object> ids(List<DynamicObject> rows) {
        return rows.stream().map(DynamicObject::getPkValue).collect(Collectors.toList());
    }

    protected static List<Object> entryIds(FormView view, String entry, String field) {
        return view.getModel().getEntryEntity(entry).stream().map(row -> row.getLong(field)).sorted().collect(Collectors.toList());
    }

    protected static String lastNotice(FormView view) {
        List<String> notices = view.getNotifications();
        return notices.isEmpty() ? null : notices.get(notices.size() - 1);
    }

    protected static List<Long> longs(long... values) {
        return Arrays.stream(values).boxed().collect(Collectors.toList());
    }
}

/*
 * The start: plays the host platform through every page of the talent file module, on a data file,
 * as a person would use it, and prints what each page shows after each step.
 */
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.list.ListView;
import kd.bos.orm.DataStore;

/**
 * Runs the talent file module from start to end over a JSON data file, the way a user would, and
 * prints what each page shows after each step. It loads the store, sets the current user, opens
 * the talent file list, and reaches every other page from there: the batch guide, the talent file
 * bill, its header and card, and the change forms. Each step is a host call such as operate, edit,
 * click, selectTab or showTips. Its effect is printed by show, which writes a caption and the
 * view's describe text, or by print, which writes values read back from the view, the store or the
 * operation log. Each opened page is taken from lastShown of its parent, so it has to be read
 * right after the call that opened it. Permission cases switch the current user and then set it
 * back to USER, because the later steps depend on USER's permissions.
 */
public final class Example {

    /**
     * The user that every step runs as, except where a permission case briefly switches to another
     * id; the perm row saved later is granted to this id.
     */
    private static final long USER = 1001L;

    public static void main(String[] args) {
        // The first argument, when given, is the path of the data file; without one, the sample
        // file under example is loaded.
        DataStore.get().load(Path.of(args.length > 0 ? args[0] : "example/data.json"));
        // The user is set before anything opens, because the pages and the permission look-ups
        // read the current user from the request context.
        RequestContext.get().setCurrUserId(USER);
        FormShowParameter listParameter = new FormShowParameter();
        listParameter.setFormId("tlmg_talentfile");
        listParameter.setCheckRightAppId("tlmg");
        // A null parent opens the list as the top page; the cast reflects that the code expects
        // the list form id to give a ListView.
        ListView list = (ListView) FormView.open(listParameter, null);
        show("the list of current talent files, key columns pinned", list);

        // Prints both the operation result and the show parameter of whatever the operation left
        // as the last shown form.
        print("batchnew is checked against the licence: success=" + list.operate("batchnew").isSuccess()
                + ", opened " + list.lastShown().getFormShowParameter());

        list.operate("batchexpire");
        // The guide opened by batchexpire is read from lastShown at once, because any later open
        // replaces it.
        FormView guide = list.lastShown();
        print("batchexpire opens the guide; trace id of that request: " + RequestContext.get().getTraceId());
        show("the guide as it opens", guide);

        // Switching filtertype to 2 and then back to 1 shows which of the two filter panels each
        // mode displays.
        guide.edit("filtertype", "2");
        print("filtertype 2: byscope shown=" + guide.isVisible("byscope") + ", byperson shown=" + guide.isVisible("byperson"));
        guide.edit("filtertype", "1");
        print("filtertype 1: byscope shown=" + guide.isVisible("byscope") + ", byperson shown=" + guide.isVisible("byperson"));

        // No job level scheme is chosen yet, so this shows how the bound lookup behaves without
        // one; names prints "cancelled" when lookup returns null.
        print("lowjoblevel with no scheme: " + names(guide.lookup("lowjoblevel")));
        guide.edit("joblevelscm", 1L);
        guide.edit("lowjoblevel", 82L);
        guide.edit("highjoblevel", 83L);
        // With scheme 1 and both bounds set, the high-bound lookup is limited to that scheme and
        // to sequences at or above the chosen low bound.
        print("highjoblevel of scheme 1 above M2: " + names(guide.lookup("highjoblevel")));
        guide.edit("joblevelscm", 2L);
        // Reading both bounds back after the scheme switch shows whether bounds that belong to
        // scheme 1 survived it.
        print("scheme 2 chosen: low=" + guide.getModel().getValue("lowjoblevel") + ", high=" + guide.getModel().getValue("highjoblevel"));
        // The scheme is cleared so that it does not narrow the filter clicks that follow.
        guide.edit("joblevelscm", null);
        print("adminorg offers: " + names(guide.lookup("adminorg")));
        print("the employee picker offers: " + names(guide.lookup("addemployeef7")));

        // A list value becomes an "in" condition on the record's admin org.
        guide.edit("adminorg", List.of(31L));
        guide.click("btnfilter");
        show("expire mode, filter by condition (admin org 研发部)", guide);
        guide.click("btnpre");
        show("previous returns to the filter tab", guide);
        // The admin org is cleared before switching to picking by person, so the condition filter
        // does not carry over into that search.
        guide.edit("adminorg", null);
        guide.edit("filtertype", "2");
        guide.edit("addemployeef7", List.of(12L, 13L, 19L));
        guide.click("btnfilter");
        show("expire mode, hand-picked 李四, 王五, 郑十一", guide);
        guide.click("btnpre");
        // With no person picked and no condition set, the search falls back to every record the
        // user is permitted to see.
        guide.edit("addemployeef7", null);
        guide.click("btnfilter");
        show("expire mode, neither: all permitted records", guide);

        guide.click("btnpre");
        guide.edit("addemployeef7", List.of(12L));
        guide.click("btnfilter");
        // Expire runs on the single record the filter just found; the result form opens over the
        // list, which is why the list is shown next.
        guide.click("btnexpire");
        show("expire 李四's file: the list opened the result form", list);
        print("李四's files now: " + files(12L));

        // A fresh guide is opened for each batch, because the previous guide's result form
        // replaced it as lastShown.
        list.operate("batchexpire");
        guide = list.lastShown();
        guide.edit("filtertype", "2");
        guide.edit("addemployeef7", List.of(14L));
        guide.click("btnfilter");
        guide.click("btnexpire");
        show("expire 赵六's file, which has no work org: the save is refused", list);
        print("the result form is closed: " + list.lastShown().isClosed() + "; 赵六's files: " + files(14L));

        FormShowParameter createGuide = new FormShowParameter();
        createGuide.setFormId("tlmg_batchopguide");
        // Type "0" is the create operation, the same value TalentManageApplicationService checks
        // as OP_CREATE; the batch id reuses the current trace id.
        createGuide.setCustomParam("type", "0");
        createGuide.setCustomParam("batchId", RequestContext.get().getTraceId());
        list.showForm(createGuide);
        guide = list.lastShown();
        print("create mode, filter click goes through: " + guide.click("btnfilter"));
        show("create mode after the licence refusal", guide);

        list.operate("batchexpire");
        guide = list.lastShown();
        // Grants USER the permission item that TalentManageApplicationService.getEmployeeByFilter
        // asks about, on org 34. The guide was opened before this save, so the filter click that
        // follows shows whether the permission is read at click time.
        DynamicObject perm = new DynamicObject(DataStore.get().type("perm"));
        perm.set("user", USER);
        perm.set("app", 9001L);
        perm.set("entity", "tlmg_talentfile");
        perm.set("permitem", "47150e89000000ac");
        perm.set("org", 34L);
        DataStore.get().save(perm);
        print("after a new org permission, filter click goes through: " + guide.click("btnfilter"));
        show("the guide and the operation log", guide);
        print("log: " + log());

        // The row is selected first, because the name link opens the file of the selected row.
        list.selectRow(101L);
        list.clickHyperLink("name");
        FormView bill = list.lastShown();
        show("the name link of 张三's row opens his talent file page", bill);
        bill.click("personlabelap");
        show("the personal label clicked", bill);
        bill.click("managelabelap");
        print("the management label clicked: baseinfo shown=" + bill.isVisible("anchorcontrolap_baseinfo")
                + ", manageinf shown=" + bill.isVisible("anchorcontrolap_manageinf") + ", flexpanelap5 shown=" + bill.isVisible("flexpanelap5"));
        // Selecting the personal tab after the management label shows which panels each of the two
        // switches reveals or hides.
        bill.selectTab("tabap", "persontabpageap");
        print("the personal tab selected: flexpanelap14 shown=" + bill.isVisible("flexpanelap14") + ", flexpanelap5 shown=" + bill.isVisible("flexpanelap5"));

        // The header is an embedded view of the bill, reached by its form id and not through
        // lastShown.
        FormView head = bill.getEmbeddedView("tlmg_talentfilehead");
        show("the header of 张三's file", head);
        FormView card = head.showTips("name");
        show("the tip over the name: the person card", card);

        // User 1003 clicks update first to show the refusal in the log; USER is then restored so
        // that the same click opens the change form.
        RequestContext.get().setCurrUserId(1003L);
        bill.click("update");
        print("without permission, log: " + log());
        RequestContext.get().setCurrUserId(USER);
        bill.click("update");
        FormView updateList = bill.lastShown();
        show("the change form of 张三's files", updateList);
        print("group offers: " + names(updateList.lookup("empgroup")) + "; work org offers: " + names(updateList.lookup("orgfield")));
        // The third argument is the entry row index: the work org of the first row is set to 202.
        updateList.edit("orgfield", 202L, 0);
        updateList.click("btnok");
        show("confirmed: the bill after the save", bill);
        print("张三's files: " + files(11L) + "; the change form closed: " + updateList.isClosed());

        // Each openUpdateList call opens a change form for one employee id over the bill and
        // confirms it at once; the outcome is then read from the bill's last notification.
        openUpdateList(bill, 13L).click("btnok");
        print("王五 has an expired file: " + bill.getNotifications().get(bill.getNotifications().size() - 1));
        openUpdateList(bill, 14L).click("btnok");
        print("赵六's file lacks a work org: " + bill.getNotifications().get(bill.getNotifications().size() - 1));
        // The probe case runs as user 1002, and USER is restored right after, before the
        // single-file changes.
        RequestContext.get().setCurrUserId(1002L);
        FormView probeFails = openUpdateList(bill, 11L);
        probeFails.click("btnok");
        print("the permission probe fails: closed=" + probeFails.isClosed() + ", log: " + log());
        RequestContext.get().setCurrUserId(USER);

        FormView update = openUpdate(bill, 106L);
        show("change 钱七's file: its work org differs from the one found through the position", update);
        // Changing the work org lets the code show whether the tip panel appears when the chosen
        // org differs from the one found through the position.
        update.edit("org", 201L);
        print("work org changed to 华东人才管理组织: tip shown=" + update.isVisible("tipsflex"));
        print("group offers: " + names(update.lookup("empgroup")) + "; work org offers: " + names(update.lookup("org")));
        update.click("btnok");
        print("saved: " + files(15L) + "; bill notices: " + bill.getNotifications().get(bill.getNotifications().size() - 1)
                + "; bill redrawn: " + bill.getUpdatedViews());
        // File 104 is confirmed with no edit, to show what confirming an unchanged form does to
        // the form and the log.
        update = openUpdate(bill, 104L);
        update.click("btnok");
        print("nothing changed: closed=" + update.isClosed() + ", log: " + log());
        update = openUpdate(bill, 103L);
        update.click("btnok");
        print("an expired file: closed=" + update.isClosed() + ", " + bill.getNotifications().get(bill.getNotifications().size() - 1));
        update = openUpdate(bill, 105L);
        update.edit("empgroup", 62L);
        update.click("btnok");
        print("a file without work org: " + bill.getNotifications().get(bill.getNotifications().size() - 1));

        DynamicObject record = DataStore.get().loadById("hrpi_empposorgrel", 21L);
        // The same object is saved 80001 times with its id cleared before each save, so each save
        // stores another copy of record 21 under the same org. The final guide then shows how its
        // filter click copes with a result that large.
        for (int i = 0; i < 80001; i++) {
            record.set("id", null);
            DataStore.get().save(record);
        }
        list.operate("batchexpire");
        guide = list.lastShown();
        print("80001 more records of 研发部: filter click goes through: " + guide.click("btnfilter") + ", " + guide.getNotifications());
    }

    /** Opens a form over the bill with one custom parameter, as its caller does. */
    private static FormView openOver(FormView bill, String formId, String param, long value) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.setCustomParam(param, value);
        // The form opens over the bill and is read from lastShown straight away.
        bill.showForm(parameter);
        return bill.lastShown();
    }

    private static FormView openUpdateList(FormView bill, long employeeId) {
        // The employee id is passed under the custom parameter key "employee.id".
        return openOver(bill, "tlmg_talentfileupdatelist", "employee.id", employeeId);
    }

    private static FormView openUpdate(FormView bill, long talentFileId) {
        return openOver(bill, "tlmg_talentfileupdate", "talentFileId", talentFileId);
    }

    private static String names(List<DynamicObject> rows) {
        // A null list prints as "cancelled"; otherwise the names are joined in brackets, so two
        // rows named A and B give "[A, B]".
        return rows == null ? "cancelled" : rows.stream().map(row -> row.getString("name")).collect(Collectors.joining(", ", "[", "]"));
    }

    private static String files(long employeeId) {
        // Matches through Long.valueOf(employeeId).equals, so only a stored Long with the same
        // value counts. An end date prints as yyyy-MM-dd, a missing one as null, and an employee
        // with no files gives an empty string.
        return DataStore.get().rows("tdcs_talentfile").stream().filter(row -> Long.valueOf(employeeId).equals(row.get("employee")))
                .map(row -> "#" + row.get("id") + " datastatus=" + row.get("datastatus") + " enddate=" + (row.get("enddate") == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(row.get("enddate")))
                        + " org=" + row.get("org") + " affiliateadminorg=" + row.get("affiliateadminorg") + " empgroup=" + row.get("empgroup"))
                .collect(Collectors.joining("; "));
    }

    private static String log() {
        List<String> rows = DataStore.get().rows("operatelog").stream().map(row -> row.get("formid") + " " + row.get("opname") + ": " + row.get("message"))
                .collect(Collectors.toList());
        // Only the newest log entry is printed, followed by the total count; an empty log prints
        // "(empty)".
        return rows.isEmpty() ? "(empty)" : rows.get(rows.size() - 1) + " (" + rows.size() + " entries)";
    }

    private static void print(String text) {
        // The "== " prefix sets captions apart from the multi-line describe output that show
        // prints below them.
        System.out.println("== " + text);
    }

    private static void show(String text, FormView view) {
        print(text);
        System.out.println(view.describe());
    }
}

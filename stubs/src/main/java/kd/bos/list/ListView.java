// Stand-in of the host platform: an open list page, with the rows its filters let through.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.JsonNode;

import kd.bos.base.BaseShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class ListView extends FormView implements IListView {

    private final List<ListColumn> columns = new ArrayList<>();
    private DynamicObject[] rows;
    private ListSelectedRow selectedRow;

    public ListView(FormShowParameter parameter, FormView parent, JsonNode listMeta) {
        super(parameter, parent, listMeta);
    }

    @Override
    protected void start() {
        createPlugin();
        AbstractListPlugin listPlugin = (AbstractListPlugin) plugin;
        SetFilterEvent filters = new SetFilterEvent(new ArrayList<>());
        listPlugin.setFilter(filters);
        rows = DataStore.get().query(meta.get("entity").asText(), filters.getQFilters().toArray(new QFilter[0]), null);
        meta.path("columns").fields().forEachRemaining(column -> columns.add(new ListColumn(column.getKey(), column.getValue().asText())));
        listPlugin.beforeCreateListColumns(new BeforeCreateListColumnsArgs(columns));
    }

    public DynamicObject[] getRows() {
        return rows;
    }

    public List<ListColumn> getColumns() {
        return columns;
    }

    @Override
    public ListSelectedRow getCurrentSelectedRowInfo() {
        return selectedRow;
    }

    public void selectRow(Object primaryKeyValue) {
        RequestContext.get().newRequest();
        selectedRow = new ListSelectedRow(primaryKeyValue);
    }

    /** Clicks a link field of the selected row; unless the plug-in cancels, the row's page opens. */
    public void clickHyperLink(String fieldName) {
        RequestContext.get().newRequest();
        HyperLinkClickArgs args = new HyperLinkClickArgs(new HyperLinkClickEvent(fieldName));
        ((AbstractListPlugin) plugin).billListHyperLinkClick(args);
        if (!args.isCancel()) {
            BaseShowParameter page = new BaseShowParameter();
            page.setFormId(parameter.getFormId());
            page.setPkId(selectedRow.getPrimaryKeyValue());
            showForm(page);
        }
    }

    @Override
    public String describe() {
        StringBuilder text = new StringBuilder(super.describe());
        line(text, "fixed columns", columns.stream().filter(ListColumn::isFixed).map(ListColumn::getKey).collect(Collectors.toList()));
        for (DynamicObject row : rows) {
            line(text, "row " + row.getPkValue(), columns.stream().map(column -> column.getKey() + "=" + text(row.get(column.getPath())))
                    .collect(Collectors.joining(", ")));
        }
        return text.toString();
    }
}

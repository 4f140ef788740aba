// Stand-in of the host platform: an open page built from its view, with the user actions the host fires on it.
package kd.bos.form;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.FieldProp;
import kd.bos.ext.form.control.AnchorControl;
import kd.bos.form.container.Tab;
import kd.bos.form.container.TabPage;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.control.embedform.BeforeShowEmbedFormEvent;
import kd.bos.form.control.embedform.EmbedFormListener;
import kd.bos.form.control.events.AfterShowTipsEvent;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.BeforeShowTipsEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.TipsListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListView;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class FormView implements IFormView {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Map<String, FormView> PAGES = new LinkedHashMap<>();
    private static int pageCount;

    protected final FormShowParameter parameter;
    protected final FormView parent;
    protected final JsonNode meta;
    protected AbstractFormPlugin plugin;
    protected AbstractFormDataModel model;
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final Map<String, Boolean> visible = new LinkedHashMap<>();
    private final Map<String, String> pageCache = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> controlMetadata = new LinkedHashMap<>();
    private final List<Map<String, Object>> customItems = new ArrayList<>();
    private final List<String> notifications = new ArrayList<>();
    private final List<FormView> shownViews = new ArrayList<>();
    private final List<FormView> embeddedViews = new ArrayList<>();
    private final List<String> updatedViews = new ArrayList<>();
    private OperationStatus status;
    private boolean closed;

    protected FormView(FormShowParameter parameter, FormView parent, JsonNode meta) {
        this.parameter = parameter;
        this.parent = parent;
        this.meta = meta;
    }

    /** Opens a form as the host does: from its view, or as a bare page when it has none. */
    public static FormView open(FormShowParameter parameter, FormView parent) {
        if (parameter.getPageId() == null) {
            parameter.setPageId(parameter.getFormId() + "-" + ++pageCount);
        }
        if (parameter.getCheckRightAppId() == null && parent != null) {
            parameter.setCheckRightAppId(parent.parameter.getCheckRightAppId());
        }
        JsonNode meta = readMeta(parameter.getFormId());
        FormView view = meta != null && meta.has("list") && !(parameter instanceof BillShowParameter)
                ? new ListView(parameter, parent, meta.get("list")) : new FormView(parameter, parent, meta);
        PAGES.put(parameter.getPageId(), view);
        if (meta != null) {
            view.start();
        }
        return view;
    }

    private static JsonNode readMeta(String formId) {
        try (InputStream in = FormView.class.getResourceAsStream("/forms/" + formId + ".json")) {
            return in == null ? null : MAPPER.readTree(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected void createPlugin() {
        try {
            plugin = (AbstractFormPlugin) Class.forName(meta.get("plugin").asText()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        plugin.setView(this);
    }

    protected void start() {
        boolean bill = meta.has("entity");
        DynamicObject data;
        if (bill) {
            data = DataStore.get().loadById(meta.get("entity").asText(), ((BillShowParameter) parameter).getPkId());
        } else {
            data = new DynamicObject(viewType());
            meta.path("defaults").fields().forEachRemaining(field -> data.set(field.getKey(), field.getValue().asText()));
        }
        model = new AbstractFormDataModel(data);
        createPlugin();
        plugin.preOpenForm(new PreOpenFormEventArgs(parameter));
        LoadCustomControlMetasArgs customMetas = new LoadCustomControlMetasArgs(parameter);
        plugin.loadCustomControlMetas(customMetas);
        customItems.addAll(customMetas.getItems());
        plugin.registerListener(new EventObject(this));
        if (!bill) {
            plugin.afterCreateNewData(new EventObject(model));
        }
        plugin.beforeBindData(new EventObject(this));
        plugin.afterBindData(new EventObject(this));
        for (JsonNode embed : meta.path("embeds")) {
            FormShowParameter embedParameter = new FormShowParameter();
            embedParameter.setFormId(embed.asText());
            if (plugin instanceof EmbedFormListener) {
                ((EmbedFormListener) plugin).beforeShowEmbedForm(new BeforeShowEmbedFormEvent(this, embedParameter));
            }
            embeddedViews.add(open(embedParameter, this));
        }
    }

    private DynamicObjectType viewType() {
        DynamicObjectType type = new DynamicObjectType(parameter.getFormId());
        meta.path("fields").fields().forEachRemaining(field -> type.addField(field.getKey(), field.getValue().asText()));
        meta.path("entries").fields().forEachRemaining(entry -> {
            DynamicObjectType rowType = new DynamicObjectType(entry.getKey());
            entry.getValue().fields().forEachRemaining(field -> rowType.addField(field.getKey(), field.getValue().asText()));
            type.addEntry(entry.getKey(), rowType);
        });
        return type;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public void showForm(FormShowParameter showParameter) {
        shownViews.add(open(showParameter, this));
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public String get(String key) {
                return pageCache.get(key);
            }

            @Override
            public void put(String key, String value) {
                pageCache.put(key, value);
            }
        };
    }

    /**
     * In this stub the error, tip and success notices below are only added to the notifications
     * list with a prefix, while the platform shows each notice to the user on the page.
     */
    @Override
    public void showErrorNotification(String message) {
        notifications.add("error: " + message);
    }

    @Override
    public void showTipNotification(String message) {
        notifications.add("tip: " + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        notifications.add("success: " + message);
    }

    @Override
    public void setVisible(Boolean isVisible, String... keys) {
        for (String key : keys) {
            visible.put(key, isVisible);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        JsonNode control = meta == null ? null : meta.path("controls").get(key);
        if (control == null) {
            return null;
        }
        return (T) controls.computeIfAbsent(key, k -> createControl(k, control));
    }

    private Control createControl(String key, JsonNode control) {
        switch (control.path("type").asText()) {
            case "Button":
                return new Button(key, this, control.path("operation").asText(null));
            case "Label":
                return new Label(key, this);
            case "Image":
                return new Image(key, this);
            case "Tab":
                return new Tab(key, this, control.path("pages").path(0).asText(null));
            case "TabPage":
                return new TabPage(key, this);
            case "AnchorControl":
                return new AnchorControl(key, this);
            case "BasedataEdit":
                return new BasedataEdit(key, this);
            default:
                return new Control(key, this);
        }
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        controlMetadata.put(key, metadata);
    }

    @Override
    public IFormView getView(String pageId) {
        FormView view = PAGES.get(pageId);
        return view == null || view.closed ? null : view;
    }

    @Override
    public void close() {
        closed = true;
    }

    /**
     * In this stub the call does nothing, while the platform pushes the pending changes of the
     * given view to its page on the client.
     */
    @Override
    public void sendFormAction(IFormView view) {
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    public void updateView(String key) {
        // In this stub the key is only recorded, with "*" standing for the whole page in the
        // overload below, while the platform sends the refreshed values to the page.
        updatedViews.add(key);
    }

    @Override
    public void updateView() {
        updatedViews.add("*");
    }

    /**
     * In this stub the call does nothing, while the platform stores the show parameter so that
     * changes made to it last beyond the current request.
     */
    @Override
    public void cacheFormShowParameter() {
    }

    @Override
    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    /** Runs an operation: the plug-in may cancel it, and the view's permission item for it is checked. */
    @Override
    public OperationResult invokeOperation(String operateKey) {
        FormOperate operate = new FormOperate(operateKey);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        plugin.beforeDoOperation(before);
        OperationResult result = new OperationResult();
        if (before.isCancel()) {
            result.setSuccess(false);
            return result;
        }
        String permItem = meta.path("operations").path(operateKey).asText(null);
        if (permItem != null && !holdsPermItem(permItem)) {
            String message = ResManager.loadKDString("无“{0}”的操作权限。", "FormView_0", "bos-stub", operateKey);
            result.setSuccess(false);
            result.setMessage(message);
            result.getAllErrorOrValidateInfo().add(new OperateErrorInfo(message));
        } else if ("refresh".equals(operateKey)) {
            model.reload();
        }
        plugin.afterDoOperation(new AfterDoOperationEventArgs(operate, operateKey, result));
        return result;
    }

    /** Whether the current user holds the permission item on this form for some org. */
    private boolean holdsPermItem(String permItem) {
        QFilter perm = new QFilter("user", "=", RequestContext.get().getCurrUserId())
                .and("entity", "=", parameter.getFormId()).and("permitem", "=", permItem);
        return DataStore.get().query("perm", new QFilter[]{perm}, null).length > 0;
    }

    // The user actions: each one is a new request.

    /** Clicks a control; false when it is hidden or a listener cancels the click. */
    public boolean click(String key) {
        RequestContext.get().newRequest();
        Control control = getControl(key);
        if (!isVisible(key)) {
            return false;
        }
        BeforeClickEvent before = new BeforeClickEvent(control);
        for (ClickListener listener : control.getClickListeners()) {
            listener.beforeClick(before);
            if (before.isCancel()) {
                return false;
            }
        }
        control.getClickListeners().forEach(listener -> listener.click(new EventObject(control)));
        if (control instanceof Button && ((Button) control).getOperationKey() != null) {
            invokeOperation(((Button) control).getOperationKey());
        }
        return true;
    }

    public void selectTab(String tabKey, String pageKey) {
        RequestContext.get().newRequest();
        ((Tab) getControl(tabKey)).activeTab(pageKey);
    }

    public void edit(String key, Object value) {
        RequestContext.get().newRequest();
        model.setValue(key, value);
        plugin.propertyChanged(new PropertyChangedArgs(model.getProperty(key)));
    }

    public void edit(String key, Object value, int row) {
        RequestContext.get().newRequest();
        model.setValue(key, value, row);
        plugin.propertyChanged(new PropertyChangedArgs(model.getProperty(key)));
    }

    /** Opens the lookup of a reference field: the rows it offers, or null when a listener cancels it. */
    public List<DynamicObject> lookup(String key) {
        RequestContext.get().newRequest();
        FieldProp property = (FieldProp) model.getProperty(key);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(getControl(key), property, new FormShowParameter());
        for (BeforeF7SelectListener listener : ((BasedataEdit) getControl(key)).getBeforeF7SelectListeners()) {
            listener.beforeF7Select(event);
        }
        if (event.isCancel()) {
            return null;
        }
        String entity = DynamicObjectType.entityOf(property.getFieldType());
        return List.of(DataStore.get().query(entity, event.getCustomQFilters().toArray(new QFilter[0]), null));
    }

    /** Shows a control's tip: its listeners hand the show parameter of the tip form, which opens over this page. */
    public FormView showTips(String key) {
        RequestContext.get().newRequest();
        Control control = getControl(key);
        BeforeShowTipsEvent before = new BeforeShowTipsEvent(control);
        control.getTipsListeners().forEach(listener -> listener.beforeShowTips(before));
        FormShowParameter tips = before.getFormshowParameter() == null ? new FormShowParameter() : before.getFormshowParameter();
        tips.setFormId(meta.path("controls").path(key).path("tips").asText());
        showForm(tips);
        for (TipsListener listener : control.getTipsListeners()) {
            listener.afterShowTips(new AfterShowTipsEvent(control));
        }
        return lastShown();
    }

    public OperationResult operate(String operateKey) {
        RequestContext.get().newRequest();
        return invokeOperation(operateKey);
    }

    // What the page shows.

    public String getCaption() {
        return parameter.getCaption();
    }

    public boolean isVisible(String key) {
        return visible.getOrDefault(key, true);
    }

    public boolean isClosed() {
        return closed;
    }

    public OperationStatus getStatus() {
        return status;
    }

    public String getLabelText(String key) {
        return ((Label) getControl(key)).getText();
    }

    public Map<String, Object> getControlMetadata(String key) {
        return controlMetadata.get(key);
    }

    public List<Map<String, Object>> getCustomItems() {
        return customItems;
    }

    public List<String> getNotifications() {
        return notifications;
    }

    public List<FormView> getShownViews() {
        return shownViews;
    }

    public FormView getEmbeddedView(String formId) {
        return embeddedViews.stream().filter(view -> view.parameter.getFormId().equals(formId)).findFirst().orElse(null);
    }

    /** The page this page opened last, open or closed. */
    public FormView lastShown() {
        return shownViews.isEmpty() ? null : shownViews.get(shownViews.size() - 1);
    }

    public List<String> getUpdatedViews() {
        return updatedViews;
    }

    /** A printout of what the page shows. */
    public String describe() {
        StringBuilder text = new StringBuilder("[" + parameter.getFormId() + "] " + (getCaption() == null ? "" : getCaption()));
        text.append(status == null ? "" : " status=" + status).append(closed ? " (closed)" : "")
                .append(model != null && model.isDataChanged() ? " (data changed)" : "");
        line(text, "params", parameter.getCustomParams().isEmpty() ? null : parameter.getCustomParams());
        line(text, "hidden", keys(false));
        line(text, "shown", keys(true));
        Map<String, Object> shows = new LinkedHashMap<>();
        controls.values().forEach(control -> {
            if (control instanceof Label && ((Label) control).getText() != null) {
                shows.put(control.getKey(), ((Label) control).getText());
            } else if (control instanceof Image && ((Image) control).getUrl() != null) {
                shows.put(control.getKey(), ((Image) control).getUrl());
            } else if (control instanceof AnchorControl) {
                shows.put(control.getKey(), ((AnchorControl) control).getItems());
            } else if (control instanceof Tab) {
                shows.put(control.getKey(), "current " + ((Tab) control).getCurrentTab());
            }
        });
        line(text, "controls", shows.isEmpty() ? null : shows);
        line(text, "metadata", controlMetadata.isEmpty() ? null : controlMetadata);
        line(text, "custom controls", customItems.isEmpty() ? null : customItems);
        line(text, "page cache", pageCache.isEmpty() ? null : pageCache);
        line(text, "notices", notifications.isEmpty() ? null : notifications);
        line(text, "opened", shownViews.isEmpty() ? null : shownViews.stream().map(view -> view.parameter).collect(Collectors.toList()));
        if (model != null) {
            model.getDataEntity().getDynamicObjectType().getEntries().keySet().forEach(entry -> line(text, "entry " + entry,
                    model.getEntryEntity(entry).stream().map(row -> row.getDynamicObjectType().getFields().keySet().stream()
                            .map(field -> field + "=" + text(row.get(field))).collect(Collectors.joining(", ", "{", "}")))
                            .collect(Collectors.toList())));
        }
        return text.toString();
    }

    private String keys(boolean shown) {
        String keys = visible.entrySet().stream().filter(entry -> entry.getValue() == shown).map(Map.Entry::getKey)
                .collect(Collectors.joining(", "));
        return keys.isEmpty() ? null : keys;
    }

    protected static String text(Object value) {
        return value instanceof Date ? new SimpleDateFormat("yyyy-MM-dd").format(value) : String.valueOf(value);
    }

    protected static void line(StringBuilder text, String name, Object value) {
        if (value != null) {
            text.append("\n  ").append(name).append(": ").append(value);
        }
    }
}

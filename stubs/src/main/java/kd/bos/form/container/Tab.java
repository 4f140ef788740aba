// Stand-in of the host platform: a tab; its first page is current until another is chosen.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;

public class Tab extends Control {

    private final List<TabSelectListener> listeners = new ArrayList<>();
    private String currentTab;

    public Tab(String key, IFormView view, String firstPage) {
        super(key, view);
        this.currentTab = firstPage;
    }

    public void addTabSelectListener(TabSelectListener listener) {
        listeners.add(listener);
    }

    public String getCurrentTab() {
        return currentTab;
    }

    public void activeTab(String pageKey) {
        currentTab = pageKey;
        TabSelectEvent event = new TabSelectEvent(this, pageKey);
        new ArrayList<>(listeners).forEach(listener -> listener.tabSelected(event));
    }
}

// Stand-in of the host platform: the operation log, kept as operatelog rows in the store.
package kd.bos.servicehelper.log;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.DataStore;

public class LogServiceHelper {

    public static void addLog(IFormView view, String opName, String message) {
        DynamicObject log = new DynamicObject(DataStore.get().type("operatelog"));
        log.set("formid", view.getFormShowParameter().getFormId());
        log.set("opname", opName);
        log.set("message", message);
        log.set("user", RequestContext.get().getCurrUserId());
        DataStore.get().save(log);
    }
}

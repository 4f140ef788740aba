// Stand-in of the host platform: the registered apps, read from the store's bizapp rows.
package kd.bos.devportal.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class BizAppServiceImpl {

    public String getAppIdByAppNumber(String number) {
        DynamicObject[] apps = DataStore.get().query("bizapp", new QFilter[]{new QFilter("number", "=", number)}, null);
        return apps.length == 0 ? null : String.valueOf(apps[0].getPkValue());
    }
}

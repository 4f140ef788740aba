// Stand-in of the talent-development shared library: operation log entries of a page.
package kd.tdc.tdcs.bussiness.application.external;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.form.IFormView;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.servicehelper.log.LogServiceHelper;

public class BosLogService {

    public static void recordLocalStringOpLogWithNoOp(IFormView view, String opKey, MultiLangEnumBridge opName, MultiLangEnumBridge message) {
        LogServiceHelper.addLog(view, opName == null ? opKey : opName.loadKDString(), message.loadKDString());
    }

    public static void recordLocalStringOpLogWithOp(IFormView view, AbstractOperate operate, MultiLangEnumBridge message) {
        LogServiceHelper.addLog(view, operate.getOperateKey(), message.loadKDString());
    }
}

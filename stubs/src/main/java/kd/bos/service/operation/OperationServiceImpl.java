// Stand-in of the host platform: runs the save operation on the store, checking each row's required fields.
package kd.bos.service.operation;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class OperationServiceImpl {

    private static final String TALENT_FILE = "tdcs_talentfile";

    public OperationResult localInvokeOperation(String operateKey, DynamicObject[] rows, OperateOption option) {
        // Only the save operation runs in this stub, and any other key, such as submit, audit or
        // delete, throws, whereas the platform runs those operations too.
        if (!"save".equals(operateKey)) {
            throw new UnsupportedOperationException(operateKey);
        }
        OperationResult result = new OperationResult();
        for (DynamicObject row : rows) {
            ValidateResult validate = new ValidateResult();
            for (String field : row.getDynamicObjectType().getRequired()) {
                Object value = row.get(field);
                if (value == null || value.toString().isEmpty()) {
                    validate.getAllErrorInfo().add(new OperateErrorInfo(ResManager.loadKDString(
                            "“{0}”不能为空。", "OperationServiceImpl_0", "bos-stub", field)));
                }
            }
            if (!validate.getAllErrorInfo().isEmpty()) {
                result.getValidateResult().getValidateErrors().add(validate);
                result.getAllErrorOrValidateInfo().addAll(validate.getAllErrorInfo());
            }
        }
        if (!result.getAllErrorOrValidateInfo().isEmpty()) {
            result.setSuccess(false);
            result.setMessage(ResManager.loadKDString("保存失败，{0}行数据未通过校验。", "OperationServiceImpl_1", "bos-stub",
                    result.getValidateResult().getValidateErrors().size()));
            return result;
        }
        List<DynamicObject> written = new ArrayList<>();
        for (DynamicObject row : rows) {
            boolean isTalentFile = TALENT_FILE.equals(row.getDynamicObjectType().getName());
            if (isTalentFile && row.getPkValue() == null && "1".equals(option.getVariableValue("type"))) {
                QFilter effective = new QFilter("empposrel", "=", row.get("empposrel")).and("datastatus", "=", "1");
                for (DynamicObject file : DataStore.get().query(TALENT_FILE, new QFilter[]{effective}, null)) {
                    file.set("datastatus", "0");
                    file.set("enddate", row.get("enddate"));
                    written.add(file);
                }
                continue;
            }
            if (isTalentFile && row.getPkValue() == null) {
                row.set("datastatus", "1");
            }
            written.add(row);
        }
        written.forEach(DataStore.get()::save);
        return result;
    }
}

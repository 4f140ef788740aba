// Stand-in of the host platform: an error of an operation, naming the field at fault.
package kd.bos.entity.operate.result;

public class OperateErrorInfo implements IOperateInfo {

    private final String field;
    private final String message;

    public OperateErrorInfo(String field, String message) {
        this.field = field;
        this.message = message;
    }

    public String getField() {
        return field;
    }

    @Override
    public String getMessage() {
        return message;
    }
}

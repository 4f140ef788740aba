// Stand-in of the HR base library: the result of a service call, success or failure with a message.
package kd.hr.hbp.common.mservice;

public class HRMServiceResult {

    private final boolean success;
    private final String message;

    private HRMServiceResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public static HRMServiceResult fail(String message) {
        return new HRMServiceResult(false, message);
    }

    public static HRMServiceResult success() {
        return new HRMServiceResult(true, null);
    }
}

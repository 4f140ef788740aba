// Stand-in of the host platform: the status of a page.
package kd.bos.bill;

public enum OperationStatus {
    EDIT, VIEW
}

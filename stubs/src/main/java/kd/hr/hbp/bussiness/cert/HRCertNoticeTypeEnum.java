// Stand-in of the HR base library: the kinds of licence notice.
package kd.hr.hbp.bussiness.cert;

public enum HRCertNoticeTypeEnum {
    WARNING, EXCEED, FORBIDDEN;

    public String getName() {
        return name();
    }
}

// Stand-in of the talent-development shared library: why a talent file cannot be created.
package kd.tdc.tdcs.enums.talentfile;

public enum InsertTalentFileErrorEnum {
    CERT_FORBIDDEN("人才管理许可已禁用"), FILE_EXIST("已存在生效中的人才档案"), CERT_EXCEPT("人才管理许可校验异常");

    private final String desc;

    InsertTalentFileErrorEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}

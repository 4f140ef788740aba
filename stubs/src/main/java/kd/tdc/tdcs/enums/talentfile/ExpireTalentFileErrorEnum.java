// Stand-in of the talent-development shared library: why a talent file cannot be ended.
package kd.tdc.tdcs.enums.talentfile;

public enum ExpireTalentFileErrorEnum {
    NO_EXIST("无人才档案"), NO_EFFECT("无生效中的人才档案");

    private final String desc;

    ExpireTalentFileErrorEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}

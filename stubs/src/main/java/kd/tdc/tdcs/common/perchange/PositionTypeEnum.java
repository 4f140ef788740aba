// Stand-in of the talent-development shared library: how an employment record names its post.
package kd.tdc.tdcs.common.perchange;

public enum PositionTypeEnum {
    POSITION("0"), JOB("1"), STANDARD_POSITION("2");

    private final String number;

    PositionTypeEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}

/*
 * Builds the style that the metadata controls drawn at run time take.
 */
package kd.tdc.tlmg.common.utils;

import kd.bos.metadata.form.Style;

/**
 * 控件样式构建器
 */
public final class StyleBuilder {

    private String marginTop;

    private String marginRight;

    private String marginBottom;

    private String marginLeft;

    /**
     * Records whether withMargin was called, so build sets no margin at all rather than four null
     * sides.
     */
    private boolean hasMargin;

    /**
     * The constructor is private, so instances come only from createStyleBuilder.
     */
    private StyleBuilder() {
    }

    /**
     * 创建构建器
     */
    public static StyleBuilder createStyleBuilder() {
        return new StyleBuilder();
    }

    /**
     * 外边距，如 "0px"
     */
    public StyleBuilder withMargin(String top, String right, String bottom, String left) {
        // Each call replaces all four sides at once, so the last call wins.
        this.marginTop = top;
        this.marginRight = right;
        this.marginBottom = bottom;
        this.marginLeft = left;
        this.hasMargin = true;
        return this;
    }

    /**
     * 生成样式；未设置外边距时不带外边距
     */
    public Style build() {
        Style style = new Style();
        if (hasMargin) {
            style.setMargin(marginTop, marginRight, marginBottom, marginLeft);
        }
        return style;
    }
}

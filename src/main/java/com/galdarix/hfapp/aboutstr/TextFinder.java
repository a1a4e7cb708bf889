/*
 * Base for finders: stores the text and direction that subclasses read, and both setters return
 * this for chaining.
 */
package com.galdarix.hfapp.aboutstr;

/**
 * 文本查找器基类：保存被查找的文本和查找方向
 */
public abstract class TextFinder implements Finder {

    protected CharSequence text;
    protected boolean negative;

    /**
     * 设置被查找的文本
     */
    public TextFinder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    /**
     * 设置是否反向查找
     */
    public TextFinder setNegative(boolean negative) {
        this.negative = negative;
        return this;
    }

    /**
     * 查找的边界：正向为文本长度，反向为 -1
     */
    protected int getValidEndIndex() {
        // Exclusive stop index; a forward call needs text set first, or length() throws.
        return negative ? -1 : text.length();
    }
}

/*
 * Pairs a watermark text with an EdgeBean of four edge values (left, top, right, bottom). Both
 * classes are Serializable holders with plain accessors and no validation.
 */
package com.galdarix.hfapp.bean.watermark;

import java.io.Serializable;
import java.util.List;

/**
 * A watermark line and the picture edges it is placed against.
 */
public class WaterMarkBean implements Serializable {
    private String text;
    /**
     * Null until setEdge is called.
     */
    private EdgeBean edge;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public EdgeBean getEdge() {
        return edge;
    }

    public void setEdge(EdgeBean edge) {
        this.edge = edge;
    }

    public static class EdgeBean implements Serializable {
        /**
         * All four edges are boxed Integers, so an edge that was never set stays null. Unboxing it
         * into an int throws NullPointerException.
         */
        private Integer left;
        private Integer top;
        private Integer right;
        private Integer bottom;

        public Integer getLeft() {
            return left;
        }

        public void setLeft(Integer left) {
            this.left = left;
        }

        public Integer getTop() {
            return top;
        }

        public void setTop(Integer top) {
            this.top = top;
        }

        public Integer getRight() {
            return right;
        }

        public void setRight(Integer right) {
            this.right = right;
        }

        public Integer getBottom() {
            return bottom;
        }

        public void setBottom(Integer bottom) {
            this.bottom = bottom;
        }
    }
}

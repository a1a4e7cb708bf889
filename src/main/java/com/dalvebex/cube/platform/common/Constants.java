/*
 * Gathers fixed strings into nested interfaces so callers use them by name. Fields in an interface
 * are implicitly public static final, so each is a compile-time constant and can serve as a switch
 * case label.
 */
package com.dalvebex.cube.platform.common;

public class Constants {
    /**
     * These are the same strings that Boolean.toString gives for true and false.
     */
    public interface BooleanString {
        String CK_TRUE = "true";
        String CK_FALSE = "false";
    }

    public interface NodeParam {
        String NODE_WRAPPERVIEW_ID = "viewId";
        String NODE_INSTANCE_ID = "instanceId";
        String NODE_ID = "vNodeId";
    }

    public interface NodeCss {
        // backgroundColor
        String NODE_CSS_BACKGROUND_COLOR = "backgroundColor";
        // alpha
        String NODE_CSS_ALPHA = "alpha";
        // border
        String NODE_CSS_BORDER = "border";
        /**
         * Several of these short keys have the same strings as other constants, such as
         * NODE_CSS_BORDER_WIDTH and NODE_CSS_SHADOW_WIDTH ("width") or NODE_CSS_BORDER_COLOR and
         * NODE_CSS_SHADOW_COLOR ("color"), so they compare equal, and a lookup by one also finds
         * an entry stored under the other.
         */
        String NODE_CSS_BORDER_WIDTH = "width";
        String NODE_CSS_BORDER_COLOR = "color";
        String NODE_CSS_BORDER_TOP_STYLE = "topStyle";
        String NODE_CSS_BORDER_BOTTOM_STYLE = "bottomStyle";
        String NODE_CSS_BORDER_RIGHT_STYLE = "rightStyle";
        String NODE_CSS_BORDER_LEFT_STYLE = "leftStyle";
        String NODE_CSS_BORDER_TOP_COLOR = "topColor";
        String NODE_CSS_BORDER_BOTTOM_COLOR = "bottomColor";
        String NODE_CSS_BORDER_RIGHT_COLOR = "rightColor";
        String NODE_CSS_BORDER_LEFT_COLOR = "leftColor";
        String NODE_CSS_BORDER_TOP_WIDTH = "topWidth";
        String NODE_CSS_BORDER_BOTTOM_WIDTH = "bottomWidth";
        String NODE_CSS_BORDER_RIGHT_WIDTH = "rightWidth";
        String NODE_CSS_BORDER_LEFT_WIDTH = "leftWidth";
        // cornerRadius
        String NODE_CSS_CORNER_RADIUS = "cornerRadius";
        String NODE_CSS_CORNER_RADIUS_TOP_LEFT = "topLeft";
        String NODE_CSS_CORNER_RADIUS_TOP_RIGHT = "topRight";
        String NODE_CSS_CORNER_RADIUS_BOTTOM_LEFT = "bottomLeft";
        String NODE_CSS_CORNER_RADIUS_BOTTOM_RIGHT = "bottomRight";
        // position
        String NODE_CSS_LEFT = "left";
        String NODE_CSS_TOP = "top";
        String NODE_CSS_RIGHT = "right";
        String NODE_CSS_BOTTOM = "bottom";
        // shadow
        String NODE_CSS_SHADOW = "shadow";
        String NODE_CSS_SHADOW_WIDTH = "width";
        String NODE_CSS_SHADOW_HEIGHT = "height";
        String NODE_CSS_SHADOW_RADIUS = "radius";
        String NODE_CSS_SHADOW_OPACITY = "opacity";
        String NODE_CSS_SHADOW_COLOR = "color";
        // margin
        String NODE_CSS_MARGIN_TOP = "marginTop";
        String NODE_CSS_MARGIN_BOTTOM = "marginBottom";
        String NODE_CSS_MARGIN_LEFT = "marginLeft";
        String NODE_CSS_MARGIN_RIGHT = "marginRight";
        String NODE_CSS_MARGIN = "margin";

        // padding
        String NODE_CSS_PADDING_TOP = "paddingTop";
        String NODE_CSS_PADDING_BOTTOM = "paddingBottom";
        String NODE_CSS_PADDING_LEFT = "paddingLeft";
        String NODE_CSS_PADDING_RIGHT = "paddingRight";
        String NODE_CSS_PADDING = "padding";
        // hidden
        String NODE_CSS_HIDDEN = "hidden";
        // transform
        String NODE_CSS_NO_VALUE = "none";
        /**
         * The hyphen is part of the value, so compare with the whole string rather than a
         * camel-case form.
         */
        String NODE_CSS_TRANSFORM_STYLE_3D = "preserve-3d";
    }

    /**
     * Each constant holds only the scheme name, with no "://", so compare it with the scheme part
     * of a URI, not with the start of the full string.
     */
    public interface Scheme {
        String FILE = "file";
        String LOCAL = "local";
        String HTTPS = "https";
        String HTTP = "http";
    }

    public interface Page {
        String IS_ARGB_COLOR_MODE = "isARGBColorMode";
    }
}

/*
 * Groups the enum types that describe text and border styling: alignment, font weight and style,
 * decoration, truncation, line breaking and border style. Only the decoration enum carries data
 * beyond its ordinal.
 */
package com.dalvebex.cube.cubecore.layout.style;

public class CKStyle {
    public enum CKTextAlignment {
        MFTEXT_ALIGNMENT_Left, MFTEXT_ALIGNMENT_Right, MFTEXT_ALIGNMENT_Center, MFTEXT_ALIGNMENT_JUSTIFY, MFTEXT_ALIGNMENT_AUTO;

        CKTextAlignment() {
        }
    }

    public enum CKFontWeight {
        /**
         * Constants are in ascending order, so ordinal i names weight (i+1)*100; for example,
         * ordinal 3 is MFFONT_WEIGHT_400.
         */
        MFFONT_WEIGHT_100, MFFONT_WEIGHT_200, MFFONT_WEIGHT_300, MFFONT_WEIGHT_400, MFFONT_WEIGHT_500, MFFONT_WEIGHT_600, MFFONT_WEIGHT_700, MFFONT_WEIGHT_800, MFFONT_WEIGHT_900;

        CKFontWeight() {
        }
    }

    public enum CKFontStyle {
        CKFONT_NORMAL, MFFONT_ITALIC;

        CKFontStyle() {
        }
    }

    public enum CKTextDecoration {
        /**
         * Each value is a distinct power of two, so values OR together into one mask; for example,
         * Underline 2 | Linethrough 4 = 6.
         */
        MFTEXT_DECORATION_None(1), MFTEXT_DECORATION_Underline(2), MFTEXT_DECORATION_Linethrough(4), MFTEXT_DECORATION_Overline(8);

        int value;

        public int value() {
            return this.value;
        }

        CKTextDecoration(int value) {
            this.value = value;
        }
    }

    public enum CKLineTruncateMode {
        MFLINE_TRUNCATE_MODE_CLIPPING, MFLINE_TRUNCATE_MODE_HEAD, MFLINE_TRUNCATE_MODE_TAIL, MFLINE_TRUNCATE_MODE_MIDDLE;

        CKLineTruncateMode() {
        }
    }

    public enum CKLineBreakMode {
        MFLINE_BREAK_MODE_WORD_WRAPPING, MFLINE_BREAK_MODE_WORD_WRAP_OVERFLOW, MFLINE_BREAK_MODE_CHAR_WRAP;

        CKLineBreakMode() {
        }
    }

    public enum CKBorderStyle {
        MFBorder_NONE, MFBorder_SOLID, MFBorder_DASHED, MFBorder_DOTTED;

        CKBorderStyle() {
        }
    }
}

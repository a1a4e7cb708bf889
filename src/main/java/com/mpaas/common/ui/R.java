package com.mpaas.common.ui;

public final class R {

    private R() {
        // empty constructor
    }

    public static final class attr {
        public static final int dynamicTextSize = 0x7f040185;
        public static final int emojiMaxRenderLength = 0x7f040190;
        public static final int emojiSize = 0x7f040191;
        public static final int supportEmoji = 0x7f04047d;
        public static final int supportEmotion = 0x7f04047e;

        private attr() {
        }
    }

    public static final class color {
        public static final int backgroudColor = 0x7f060077;
        public static final int blueColor = 0x7f060081;
        public static final int colorBlack = 0x7f060099;
        public static final int transparent = 0x7f06027c;

        private color() {
        }
    }

    public static final class dimen {
        public static final int big_font_size = 0x7f0700e2;
        public static final int default_dialog_text_margin = 0x7f07010e;
        public static final int default_margin = 0x7f070114;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int dialog_btn_press_radius_shape = 0x7f080114;
        public static final int notice_dialog_btn_selector = 0x7f0802a6;
        public static final int white_corner_bg = 0x7f0803c8;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_negative = 0x7f090110;
        public static final int btn_positive = 0x7f090114;
        public static final int button_ll = 0x7f090119;
        public static final int container = 0x7f0901ad;
        public static final int dialog_bg = 0x7f0901f7;
        public static final int title = 0x7f090825;

        private id() {
        }
    }

    public static final class layout {
        public static final int ap_alert_dialog = 0x7f0c006f;

        private layout() {
        }
    }

    public static final class string {
        public static final int cancel = 0x7f1100b2;
        public static final int confirm = 0x7f1100ce;
        public static final int pwd_input_dialog_titile = 0x7f11041c;

        private string() {
        }
    }

    public static final class style {
        public static final int dialog_with_no_title_style_trans_bg = 0x7f1202f6;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] emojiAttr = new int[]{
            0x7f040185, 0x7f040190, 0x7f040191, 0x7f04047d, 0x7f04047e
        };
        public static final int emojiAttr_dynamicTextSize = 0;
        public static final int emojiAttr_emojiMaxRenderLength = 1;
        public static final int emojiAttr_emojiSize = 2;
        public static final int emojiAttr_supportEmoji = 3;
        public static final int emojiAttr_supportEmotion = 4;

        private styleable() {
        }
    }
}

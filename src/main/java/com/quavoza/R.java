package com.quavoza;

public final class R {
    public static final class drawable {
        public static final int dialog_bg_cover = 0x7f070069;
        public static final int dialog_button_negative = 0x7f07006a;
        public static final int dialog_button_positive = 0x7f07006b;
        public static final int dialog_title_bg = 0x7f07006c;
    };

    public static final class layout {
        public static final int dialog_message_layout = 0x7f0a0033;
    };

    public static final class dimen {
        public static final int empty_space = 0x7f06007b;
        public static final int font_large = 0x7f06007f;
        public static final int font_medium = 0x7f060080;
        public static final int font_small = 0x7f060081;
        public static final int font_x_large = 0x7f060082;
        public static final int large_space = 0x7f06008e;
        public static final int line_space = 0x7f06008f;
        public static final int medium_space = 0x7f0600ba;
        public static final int small_space = 0x7f0600d1;
        public static final int xlarge_space = 0x7f0600de;
        public static final int xxlarge_space = 0x7f0600df;
    }


    public static final class color {
        public static final int app_green_color = 0x7f05001b;
        public static final int app_orange_color = 0x7f05001c;
        public static final int app_primary_color = 0x7f05001d;
        public static final int app_primary_color_dark = 0x7f05001e;
        public static final int dialog_bg_border = 0x7f050048;
        public static final int dialog_bg_color = 0x7f050049;
        public static final int dialog_bg_color_dark = 0x7f05004a;
        public static final int text_color_bright = 0x7f0500a9;
        public static final int text_color_dark = 0x7f0500aa;
        public static final int transparent = 0x7f0500ae;
    };


    public static final class id {
        public static final int btn_negative = 0x7f08003b;
        public static final int btn_positive = 0x7f08003c;
        public static final int dialog_content = 0x7f080064;
        public static final int tv_message = 0x7f080126;
        public static final int tv_title = 0x7f080129;
    }

    public static final class anim {
        public static final int out_down = 0x7f01001c;
        public static final int out_up = 0x7f01001d;
        public static final int slide_down = 0x7f010020;
        public static final int slide_up = 0x7f010021;
    };


    public static final class style {
        public static final int CustomDialog = 0x7f0e00a8;
        public static final int DialogAnimationSlideDown = 0x7f0e00a9;
        public static final int DialogAnimationSlideUp = 0x7f0e00aa;
        public static final int SimpleDialog = 0x7f0e00d4;
        public static final int dialog_button_negative = 0x7f0e01a2;
        public static final int dialog_button_positive = 0x7f0e01a3;
        public static final int dialog_title = 0x7f0e01a4;
        public static final int dialog_title_with_bg = 0x7f0e01a5;
        public static final int app_setting_dialog = 0x7f0e01a0;
    }
};

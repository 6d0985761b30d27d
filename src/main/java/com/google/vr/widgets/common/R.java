package com.google.vr.widgets.common;

public final class R {

    private R() {
    }

    public static final class dimen {
        public static final int button_padding = 2131165289;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int quantum_ic_cardboard_white_24 = 2131232255;
        public static final int quantum_ic_close_white_24 = 2131232259;
        public static final int quantum_ic_fullscreen_white_24 = 2131232266;
        public static final int quantum_ic_info_white_24 = 2131232267;
        private drawable() {
        }
    }

    public static final class id {
        public static final int control_layout;
        public static final int fullscreen_back_button;
        public static final int fullscreen_button;
        public static final int info_button;
        public static final int vr_mode_button;
        public static final int vrwidget_inner_view;

        static {
            control_layout = 2131363291;
            fullscreen_back_button = 2131363714;
            fullscreen_button = 2131363715;
            info_button = 2131364090;
            vr_mode_button = 2131366454;
            vrwidget_inner_view = 2131366455;
        }

        private id() {
        }
    }

    public static final class layout {
        public static final int ui_view_embed;

        static {
            ui_view_embed = 2131559577;
        }

        private layout() {
        }
    }

    public static final class style {
        public static final int ControlButton = 2131951858;

        private style() {
        }
    }
}

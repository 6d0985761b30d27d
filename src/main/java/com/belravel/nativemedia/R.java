package com.belravel.nativemedia;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131886751;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131951626;
        public static final int AppTheme = 2131951627;

        private style() {
        }
    }

    public static final class drawable {
        public static final int ycxrm_ic_launcher = 2131232534;

        private drawable() {
        }
    }
}

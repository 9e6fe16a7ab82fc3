package com.alibaba.wireless.security;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int sg_apk_path = 2132082691;

        private xml() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820763;
        public static final int sg_app_store_not_exist = 2131821494;
        public static final int sg_app_store_select = 2131821495;
        public static final int sg_dialog_ok = 2131821496;
        public static final int sg_permission_failed = 2131821497;

        private string() {
        }
    }

    public static final class drawable {
        public static final int sg_rounded_top = 2131231806;

        private drawable() {
        }
    }

    public static final class anim {
        public static final int sg_bottom_slide_in = 2130772031;
        public static final int sg_bottom_slide_out = 2130772032;

        private anim() {
        }
    }
}

package com.taobao.android.ugcvision.template;

/**
 * Resource ids of the UGC template screens, grouped by kind; each field points at the generated R entry
 * of the same name.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class IdResources {
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_confirm = R.id.btn_confirm;
        public static final int iv_display = R.id.iv_display;
        public static final int tv_clip_duration = R.id.tv_clip_duration;
    }

    public static final class LayoutResources {
        public static final int activity_template_photopreview = R.layout.activity_template_photopreview;
    }

    public static final class StringIds {
        public static final int str_mediapick_missing_params = R.string.str_mediapick_missing_params;
    }
}

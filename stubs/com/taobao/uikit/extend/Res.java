// Stand-in for outside code: the UI kit's resource table, pointing at the app's resources.
package com.taobao.uikit.extend;

import com.taobao.tixel.magicwand.R;

/** The kit's resource ids, as the app's R gives them. */
public final class Res {
    private Res() {
    }

    public static final class Attr {
        public static final int colorControlNormal = androidx.appcompat.R.attr.colorControlNormal;
    }

    public static final class Color2 {
        public static final int uik_ringColor = R.color.uik_ringColor;
        public static final int uik_progressTextColor = R.color.uik_progressTextColor;
    }

    public static final class Dimen {
        public static final int uik_ringWidth = R.dimen.uik_ringWidth;
        public static final int uik_ringSize = R.dimen.uik_ringSize;
        public static final int uik_progressTextSize = R.dimen.uik_progressTextSize;
        public static final int uik_progress_light_width = R.dimen.uik_progress_light_width;
        public static final int uik_progress_light_height = R.dimen.uik_progress_light_height;
    }

    public static final class Drawable2 {
        public static final int uik_progress_drawable = R.drawable.uik_progress_drawable;
        public static final int uik_progress_light = R.drawable.uik_progress_light;
        public static final int uik_shape_waitview = R.drawable.uik_shape_waitview;
        public static final int abc_btn_check_material = androidx.appcompat.R.drawable.abc_btn_check_material;
        public static final int abc_btn_radio_material = androidx.appcompat.R.drawable.abc_btn_radio_material;
    }

    public static final class Id {
        public static final int uik_circularProgress = R.id.uik_circularProgress;
        public static final int uik_progressText = R.id.uik_progressText;
    }

    public static final class Layout2 {
        public static final int uik_circular_progress = R.layout.uik_circular_progress;
    }

    public static final class Styleable {
        public static final int[] TBCircularProgress = R.styleable.TBCircularProgress;
        public static final int TBCircularProgress_uik_ringColor = R.styleable.TBCircularProgress_uik_ringColor;
        public static final int TBCircularProgress_uik_ringWidth = R.styleable.TBCircularProgress_uik_ringWidth;
        public static final int TBCircularProgress_uik_ringSize = R.styleable.TBCircularProgress_uik_ringSize;
        public static final int TBCircularProgress_uik_progressText = R.styleable.TBCircularProgress_uik_progressText;
        public static final int TBCircularProgress_uik_progressTextSize = R.styleable.TBCircularProgress_uik_progressTextSize;
        public static final int TBCircularProgress_uik_progressTextColor = R.styleable.TBCircularProgress_uik_progressTextColor;
        public static final int TBCircularProgress_uik_progressAlpha = R.styleable.TBCircularProgress_uik_progressAlpha;
        public static final int TBCircularProgress_uik_progressBackground = R.styleable.TBCircularProgress_uik_progressBackground;
    }
}

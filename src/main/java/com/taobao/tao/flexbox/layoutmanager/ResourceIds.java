/*
 * Re-exposes selected R resource values under engine-side names, grouped by resource kind. Engine
 * code reaches ids, layouts, colours, dimensions, drawables and styleables through these nested
 * classes instead of through R. Each field is assigned the value of the R field with the same
 * name.
 */
package com.taobao.tao.flexbox.layoutmanager;

import com.taobao.tixel.magicwand.R;

/**
 * The layout engine's resource ids, as the app's R gives them.
 */
public final class ResourceIds {
    /**
     * Private, so the holder cannot be instantiated; only its nested classes carry values.
     */
    private ResourceIds() {
    }

    public static final class IdRes2 {
        public static final int layout_manager_share_element_original_alpha = R.id.layout_manager_share_element_original_alpha;
        public static final int tnode_error_title = R.id.tnode_error_title;
        public static final int tnode_error_subTitle = R.id.tnode_error_subTitle;
        public static final int layout_manager_banner_fake_position_id = R.id.layout_manager_banner_fake_position_id;
        public static final int layout_manager_banner_real_position_id = R.id.layout_manager_banner_real_position_id;
        public static final int layout_manager_cell_tag_id = R.id.layout_manager_cell_tag_id;
        public static final int tnode_circularProgress = R.id.tnode_circularProgress;
        public static final int tnode_progressText = R.id.tnode_progressText;
    }

    /**
     * Layout ids, passed to a LayoutInflater to build the view.
     */
    public static final class LayoutRes2 {
        public static final int layoutmanager_error_view = R.layout.layoutmanager_error_view;
        public static final int tnode_circular_progress = R.layout.tnode_circular_progress;
    }

    public static final class ColorRes2 {
        /**
         * These are colour resource ids, not colour values; resolve them through a Context or
         * Resources before use.
         */
        public static final int tnode_progressTextColor = R.color.tnode_progressTextColor;
        public static final int tnode_ringColor = R.color.tnode_ringColor;
    }

    public static final class DimenRes2 {
        /**
         * Dimension resource ids; the pixel size comes from Resources.getDimension or
         * getDimensionPixelSize.
         */
        public static final int tnode_progressTextSize = R.dimen.tnode_progressTextSize;
        public static final int tnode_ringSize = R.dimen.tnode_ringSize;
        public static final int tnode_ringWidth = R.dimen.tnode_ringWidth;
    }

    public static final class DrawableRes2 {
        public static final int tnode_shape_waitview = R.drawable.tnode_shape_waitview;
    }

    public static final class StyleableRes {
        /**
         * This refers to the same attribute array as R, not a copy. The index constants below are
         * positions in that array, used to read values from the TypedArray that
         * obtainStyledAttributes returns for it.
         */
        public static final int[] TNodeCircularProgress = R.styleable.TNodeCircularProgress;
        public static final int TNodeCircularProgress_tnode_progressAlpha = R.styleable.TNodeCircularProgress_tnode_progressAlpha;
        public static final int TNodeCircularProgress_tnode_progressBackground = R.styleable.TNodeCircularProgress_tnode_progressBackground;
        public static final int TNodeCircularProgress_tnode_progressText = R.styleable.TNodeCircularProgress_tnode_progressText;
        public static final int TNodeCircularProgress_tnode_progressTextColor = R.styleable.TNodeCircularProgress_tnode_progressTextColor;
        public static final int TNodeCircularProgress_tnode_progressTextSize = R.styleable.TNodeCircularProgress_tnode_progressTextSize;
        public static final int TNodeCircularProgress_tnode_ringColor = R.styleable.TNodeCircularProgress_tnode_ringColor;
        public static final int TNodeCircularProgress_tnode_ringSize = R.styleable.TNodeCircularProgress_tnode_ringSize;
        public static final int TNodeCircularProgress_tnode_ringWidth = R.styleable.TNodeCircularProgress_tnode_ringWidth;
    }
}

/*
 * Gathers the ui kit's resource ids into nested holders by kind (drawables, strings, view ids,
 * layouts, styleables), each field copied from the matching R entry when its holder class is first
 * loaded, so callers read these names instead of R directly.
 */
package com.taobao.tixel.piuikit;

/**
 * The resources the ui kit's views use, grouped by kind.
 */
public final class UiResources {

    /**
     * Private so the holder is never instantiated; only its static members are for use.
     */
    private UiResources() {
    }

    public static final class Drawables {
        public static final int app_seek_bar_thumb_disable = R.drawable.app_seek_bar_thumb_disable;
        public static final int app_seek_bar_thumb_white = R.drawable.app_seek_bar_thumb_white;
        /**
         * Shares its name with StringResources.empty_hint but holds a drawable id; the nested
         * class decides the resource kind.
         */
        public static final int empty_hint = R.drawable.empty_hint;
        public static final int ic_black_back = R.drawable.ic_black_back;
        public static final int ic_load_more = R.drawable.ic_load_more;
        public static final int icon_back_white = R.drawable.icon_back_white;
        public static final int shoot_mine_empty = R.drawable.shoot_mine_empty;
        public static final int text_edit_cancel = R.drawable.text_edit_cancel;
        public static final int text_edit_input = R.drawable.text_edit_input;
        public static final int text_edit_scale = R.drawable.text_edit_scale;
    }

    public static final class StringResources {
        public static final int add_music = R.string.add_music;
        public static final int empty_hint = R.string.empty_hint;
        /**
         * The field name differs from the resource it copies, ui_error_hint.
         */
        public static final int error_hint = R.string.ui_error_hint;
        public static final int loading = R.string.loading;
        public static final int retry = R.string.retry;
    }

    public static final class Ids {
        public static final int activity_back_id = R.id.activity_back_id;
        public static final int fl_bubble = R.id.fl_bubble;
        public static final int im_bubble_close = R.id.im_bubble_close;
        public static final int iv_triangle = R.id.iv_triangle;
        public static final int ll_bubble = R.id.ll_bubble;
    }

    public static final class Layouts {
        public static final int layout_bubble_common_container_bottom = R.layout.layout_bubble_common_container_bottom;
        public static final int layout_bubble_common_container_right = R.layout.layout_bubble_common_container_right;
        public static final int layout_bubble_common_container_top = R.layout.layout_bubble_common_container_top;
    }

    public static final class StyleableResources {
        /**
         * The attribute id array to pass to obtainStyledAttributes; the index constant below picks
         * paint_color out of the returned TypedArray.
         */
        public static final int[] SoundPlayAnimationView = R.styleable.SoundPlayAnimationView;
        public static final int SoundPlayAnimationView_paint_color = R.styleable.SoundPlayAnimationView_paint_color;
    }
}

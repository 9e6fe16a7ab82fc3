/*
 * Gathers a fixed set of resource ids from com.taobao.tixel.magicwand.R into nested classes named
 * like R's own groups, so callers write ResourceIds.id.btn_back where they would write
 * R.id.btn_back. Each field takes the value of the R field with the same group and name. If that R
 * field is a compile-time constant, the value is copied in when this class is compiled; otherwise
 * it is read when the class is first initialised. The class holds only constants and has no
 * methods.
 */
package com.taobao.umipublish;

import com.taobao.tixel.magicwand.R;

/**
 * The publish kit's resource ids, as the app's R gives them.
 */
public final class ResourceIds {
    /**
     * Private so no instance is ever made; callers use only the static fields.
     */
    private ResourceIds() {
    }

    /**
     * View ids, each equal to the R.id field of the same name, for findViewById.
     */
    public static final class id {
        public static final int weex_container = R.id.weex_container;
        public static final int btn_back = R.id.btn_back;
        public static final int ll_title_root = R.id.ll_title_root;
        public static final int search_et = R.id.search_et;
        public static final int search_tv = R.id.search_tv;
        public static final int search_iv_cancel = R.id.search_iv_cancel;
        public static final int search_iv_icon = R.id.search_iv_icon;
        public static final int tp_duke_topic_list = R.id.tp_duke_topic_list;
        public static final int tv_topic_error = R.id.tv_topic_error;
        public static final int img_share_back = R.id.img_share_back;
        public static final int tv_topic_title = R.id.tv_topic_title;
        public static final int tv_topic_desc = R.id.tv_topic_desc;
        public static final int tv_checked = R.id.tv_checked;
        public static final int message = R.id.message;
        public static final int fl_tnode_container = R.id.fl_tnode_container;
        public static final int umi_publish_loading_view = R.id.umi_publish_loading_view;
        public static final int umi_activity_root_view = R.id.umi_activity_root_view;
    }

    /**
     * Layout ids for inflating, each equal to the R.layout field of the same name.
     */
    public static final class layout {
        public static final int lay_umi_float_weex_fragment_main = R.layout.lay_umi_float_weex_fragment_main;
        public static final int lay_umi_poi_activity = R.layout.lay_umi_poi_activity;
        public static final int lay_umi_location_item = R.layout.lay_umi_location_item;
        public static final int lay_umi_location_item_no_option = R.layout.lay_umi_location_item_no_option;
        public static final int lay_umi_location_item_footer = R.layout.lay_umi_location_item_footer;
        public static final int lay_umi_loading = R.layout.lay_umi_loading;
        public static final int activity_umi_tnode_publish = R.layout.activity_umi_tnode_publish;
    }

    /**
     * Style and theme ids, each equal to the R.style field of the same name.
     */
    public static final class style {
        public static final int DialogCommonTheme = R.style.DialogCommonTheme;
        public static final int UmiCommonProgressDialog = R.style.UmiCommonProgressDialog;
        public static final int UmiFullScreenTheme = R.style.UmiFullScreenTheme;
    }

    /**
     * String ids, resolved to text through a Context or Resources.
     */
    public static final class string {
        public static final int str_umi_publish_cancel_query = R.string.str_umi_publish_cancel_query;
        public static final int str_umi_publish_confirm = R.string.str_umi_publish_confirm;
        public static final int str_umi_publish_cancel = R.string.str_umi_publish_cancel;
    }

    public static final class color {
        /**
         * A color id, not a color value; it must be resolved through Resources before use.
         */
        public static final int cl_umi_publish_action_bar_color = R.color.cl_umi_publish_action_bar_color;
    }

    public static final class dimen {
        /**
         * A dimension id, to be resolved to pixels through Resources.
         */
        public static final int dimen_umi_publish_dialog_width = R.dimen.dimen_umi_publish_dialog_width;
    }

    public static final class drawable {
        /**
         * A drawable id, loaded through Resources or a Context.
         */
        public static final int dw_umi_poi_divider = R.drawable.dw_umi_poi_divider;
    }
}

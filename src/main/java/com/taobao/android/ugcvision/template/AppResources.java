/*
 * Maps generated R entries to public int constants in nested groups, so callers name resources
 * through one table. Each field holds the value of the R field of the same name. The groups split
 * ids by resource kind: animation, drawable, view id, layout and string. The split does not change
 * any value. Ids of every kind are plain ints the compiler can't tell apart, so an id must go only
 * to an API that expects its kind. The class keeps no state and has no methods.
 */
package com.taobao.android.ugcvision.template;

/**
 * Resource ids of the UGC template screens, grouped by kind; each field points at the generated R entry
 * of the same name.
 */
public final class AppResources {

    /**
     * Private so the outer class can't be instantiated; only its nested groups carry values.
     */
    private AppResources() {
    }

    /**
     * Animation resources under R.anim, for APIs that load an animation by id; a drawable or
     * layout id passed there fails at run time, not at compile time.
     */
    public static final class AnimIds {
        public static final int anim_template_mediapick_rotate_down = R.anim.anim_template_mediapick_rotate_down;
        public static final int anim_template_mediapick_rotate_up = R.anim.anim_template_mediapick_rotate_up;
        public static final int anim_template_mediapick_top_in = R.anim.anim_template_mediapick_top_in;
        public static final int anim_template_mediapick_top_out = R.anim.anim_template_mediapick_top_out;
    }

    /**
     * Drawable resources under R.drawable. Together with DrawableResources they form one kind,
     * split over two classes.
     */
    public static final class DrawableIds {
        public static final int dw_template_input_ok_bg_disable = R.drawable.dw_template_input_ok_bg_disable;
        public static final int dw_template_input_ok_bg_enable = R.drawable.dw_template_input_ok_bg_enable;
        public static final int icon_template_cant_edit = R.drawable.icon_template_cant_edit;
    }

    /**
     * Also R.drawable entries. Each drawable name appears in only one of this class and
     * DrawableIds, so look a name up in the class that holds it.
     */
    public static final class DrawableResources {
        /**
         * Play and pause are two separate ids; nothing here tracks which one is shown, so toggling
         * means the caller sets the other id.
         */
        public static final int icon_template_pause = R.drawable.icon_template_pause;
        public static final int icon_template_play = R.drawable.icon_template_play;
        /**
         * Each _enable and _disable entry, here and in DrawableIds, is its own drawable id;
         * nothing here switches between them, so the caller sets the one it needs.
         */
        public static final int dw_template_mediapick_confirm_disable = R.drawable.dw_template_mediapick_confirm_disable;
        public static final int dw_template_mediapick_confirm_enable = R.drawable.dw_template_mediapick_confirm_enable;
        /**
         * Three separate holder drawables; as with the confirm pair, choosing among them is left
         * to the caller.
         */
        public static final int dw_template_mediapick_holder_focus = R.drawable.dw_template_mediapick_holder_focus;
        public static final int dw_template_mediapick_holder_normal = R.drawable.dw_template_mediapick_holder_normal;
        public static final int dw_template_mediapick_holder_seted = R.drawable.dw_template_mediapick_holder_seted;
    }

    /**
     * View ids under R.id, for findViewById on an inflated layout. An id finds a view only in a
     * layout that declares it; findViewById returns null otherwise.
     */
    public static final class IdResources {
        /**
         * Each entry reads the R.id field of the same name. Renaming the resource changes R and
         * breaks compilation at that entry, so update the field name here and its callers
         * together.
         */
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_confirm = R.id.btn_confirm;
        public static final int fl_folderlist_container = R.id.fl_folderlist_container;
        public static final int fl_medialist_container = R.id.fl_medialist_container;
        public static final int iv_camera = R.id.iv_camera;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_disable = R.id.iv_disable;
        public static final int iv_display = R.id.iv_display;
        public static final int iv_thumbnail = R.id.iv_thumbnail;
        public static final int ll_bottomview = R.id.ll_bottomview;
        public static final int ll_folder = R.id.ll_folder;
        public static final int lay_preview = R.id.lay_preview;
        public static final int ll_holder_container = R.id.ll_holder_container;
        public static final int rb_image = R.id.rb_image;
        public static final int rb_video = R.id.rb_video;
        public static final int rg_mediaptype_tab = R.id.rg_mediaptype_tab;
        public static final int tv_clip_duration = R.id.tv_clip_duration;
        public static final int tv_duration = R.id.tv_duration;
        public static final int tv_folder_count = R.id.tv_folder_count;
        public static final int tv_folder_name = R.id.tv_folder_name;
        public static final int tv_index = R.id.tv_index;
        public static final int tv_pick_hint = R.id.tv_pick_hint;
        public static final int tv_selected_mark = R.id.tv_selected_mark;
        public static final int tv_video_duration = R.id.tv_video_duration;
        public static final int v_delete = R.id.v_delete;
        public static final int v_folder_more = R.id.v_folder_more;
        public static final int v_mask = R.id.v_mask;
        public static final int audio = R.id.audio;
        public static final int back = R.id.back;
        public static final int bottom_bar = R.id.bottom_bar;
        public static final int btn_option_clip = R.id.btn_option_clip;
        /**
         * Reads the same R.id entry as ViewIds.btn_option_replace, so both constants always hold
         * the same value and a lookup through either finds the same view.
         */
        public static final int btn_option_replace = R.id.btn_option_replace;
        public static final int btn_template_edit_text_ok = R.id.btn_template_edit_text_ok;
        public static final int cut = R.id.cut;
        public static final int icon = R.id.icon;
        public static final int info_template_edit_text_count = R.id.info_template_edit_text_count;
        public static final int input_template_edit_text_input = R.id.input_template_edit_text_input;
        public static final int item = R.id.item;
        public static final int lay_template_edit_text_bar = R.id.lay_template_edit_text_bar;
        public static final int ll_cut_options = R.id.ll_cut_options;
        public static final int name = R.id.name;
        public static final int panel_container = R.id.panel_container;
        public static final int play_icon = R.id.play_icon;
        public static final int preview_container = R.id.preview_container;
        public static final int sb_bgm = R.id.sb_bgm;
        public static final int sb_src = R.id.sb_src;
        public static final int sure = R.id.sure;
        public static final int template_editor_container = R.id.template_editor_container;
        public static final int template_editor_sub_container = R.id.template_editor_sub_container;
        public static final int text = R.id.text;
        public static final int tv_bgm = R.id.tv_bgm;
        public static final int tv_cut_hint = R.id.tv_cut_hint;
        public static final int tv_src = R.id.tv_src;
    }

    /**
     * More R.id view ids, kept in a group of their own; a lookup through ViewIds behaves just like
     * one through IdResources.
     */
    public static final class ViewIds {
        public static final int btn_option_delete = R.id.btn_option_delete;
        public static final int btn_option_replace = R.id.btn_option_replace;
        public static final int lay_product_add = R.id.lay_product_add;
        public static final int lay_product_replace_and_delete = R.id.lay_product_replace_and_delete;
        public static final int txt_add_multi_product = R.id.txt_add_multi_product;
        public static final int txt_add_one_product = R.id.txt_add_one_product;
    }

    /**
     * Layout resources under R.layout, for inflation or setContentView; LayoutResources holds
     * further layouts of the same kind.
     */
    public static final class LayoutIds {
        public static final int activity_template_mediapick = R.layout.activity_template_mediapick;
        public static final int lay_template_editor_product = R.layout.lay_template_editor_product;
    }

    /**
     * More R.layout entries; no layout name appears both here and in LayoutIds.
     */
    public static final class LayoutResources {
        /**
         * activity_ and lay_ layouts are alike to the resource system and inflate the same way.
         */
        public static final int activity_template_photopreview = R.layout.activity_template_photopreview;
        public static final int activity_template_editor = R.layout.activity_template_editor;
        public static final int activity_template_releatedgoods = R.layout.activity_template_releatedgoods;
        public static final int lay_template_editor_panel_audio = R.layout.lay_template_editor_panel_audio;
        public static final int lay_template_editor_panel_cut = R.layout.lay_template_editor_panel_cut;
        public static final int lay_template_editor_panel_text = R.layout.lay_template_editor_panel_text;
        public static final int lay_template_editor_panel_text_hit = R.layout.lay_template_editor_panel_text_hit;
        /**
         * Holder, folder, image and video item layouts are separate ids; a caller that shows
         * several kinds must pick the id for each kind.
         */
        public static final int lay_template_mediapick_holder = R.layout.lay_template_mediapick_holder;
        public static final int lay_template_mediapick_item_folder = R.layout.lay_template_mediapick_item_folder;
        public static final int lay_template_mediapick_item_image = R.layout.lay_template_mediapick_item_image;
        public static final int lay_template_mediapick_item_video = R.layout.lay_template_mediapick_item_video;
    }

    /**
     * String resources under R.string, to be resolved with getString or passed to APIs that take a
     * string id.
     */
    public static final class StringIds {
        /**
         * These four icon_ entries come from R.string, not R.drawable, so they are read as
         * strings.
         */
        public static final int icon_template_panel_audio = R.string.icon_template_panel_audio;
        public static final int icon_template_panel_cut = R.string.icon_template_panel_cut;
        public static final int icon_template_panel_item = R.string.icon_template_panel_item;
        public static final int icon_template_panel_text = R.string.icon_template_panel_text;
        public static final int str_template_edit_close_tip = R.string.str_template_edit_close_tip;
        public static final int str_template_panel_cut_clip = R.string.str_template_panel_cut_clip;
        public static final int str_template_panel_cut_preview = R.string.str_template_panel_cut_preview;
        public static final int str_template_panel_product_time_limit = R.string.str_template_panel_product_time_limit;
        public static final int str_template_panel_text_max_tip = R.string.str_template_panel_text_max_tip;
        public static final int str_template_panel_text_min_tip = R.string.str_template_panel_text_min_tip;
        public static final int str_template_select_goods_tips = R.string.str_template_select_goods_tips;
        public static final int str_template_select_goods_tips_done = R.string.str_template_select_goods_tips_done;
        public static final int str_template_select_goods_tips_goods = R.string.str_template_select_goods_tips_goods;
        public static final int str_template_timeline_cantedit = R.string.str_template_timeline_cantedit;
        public static final int str_template_timeline_goodtitle = R.string.str_template_timeline_goodtitle;
        public static final int str_template_timeline_maxgoodstip = R.string.str_template_timeline_maxgoodstip;
        public static final int str_template_timeline_mintimetips = R.string.str_template_timeline_mintimetips;
        public static final int str_template_timeline_timetitle = R.string.str_template_timeline_timetitle;
        /**
         * Entries from here on share the str_mediapick_ prefix; they sit in the same class as the
         * template strings and resolve the same way.
         */
        public static final int str_mediapick_bottom_hint = R.string.str_mediapick_bottom_hint;
        public static final int str_mediapick_cancel = R.string.str_mediapick_cancel;
        public static final int str_mediapick_click_crop = R.string.str_mediapick_click_crop;
        public static final int str_mediapick_click_preview = R.string.str_mediapick_click_preview;
        public static final int str_mediapick_clip = R.string.str_mediapick_clip;
        public static final int str_mediapick_close_tip = R.string.str_mediapick_close_tip;
        public static final int str_mediapick_confirm = R.string.str_mediapick_confirm;
        public static final int str_mediapick_empty_photo = R.string.str_mediapick_empty_photo;
        public static final int str_mediapick_empty_video = R.string.str_mediapick_empty_video;
        public static final int str_mediapick_enough_media = R.string.str_mediapick_enough_media;
        public static final int str_mediapick_insufficient_length = R.string.str_mediapick_insufficient_length;
        public static final int str_mediapick_missing_params = R.string.str_mediapick_missing_params;
        public static final int str_mediapick_not_enough_media = R.string.str_mediapick_not_enough_media;
        public static final int str_mediapick_storage_permission_denied = R.string.str_mediapick_storage_permission_denied;
    }
}

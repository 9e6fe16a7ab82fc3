/*
 * Exposes resource ids as int constants held in nested classes grouped by resource kind. R is the
 * one in this package, since it is not imported. Several entries appear in more than one group,
 * and each copy holds the same int. The lower-case groups drawable, id, layout, string and style
 * use the same names as R's own nested classes. A caller therefore writes
 * AppResources.string.cancel where it would write R.string.cancel. Nothing here is computed.
 */
package com.taobao.tixel.pibusiness;

/**
 * Resource ids of the pi business screens, grouped by kind; each field points at the generated R entry
 * of the same name, but for the adjust and beauty panels, whose pi layouts (pi_*) hold the piuikit widgets
 * that these screens cast to (the app's layouts of those names hold magicwand's).
 */
public final class AppResources {

    /**
     * No instances; only the nested classes' static fields are read.
     */
    private AppResources() {
    }

    /**
     * View ids, each the R.id entry of the same name. None of them appears in another id group
     * here.
     */
    public static final class AppIds {
        public static final int progress = R.id.progress;
        public static final int publish_hashtag_context = R.id.publish_hashtag_context;
        public static final int publish_hashtag_flag = R.id.publish_hashtag_flag;
        public static final int publish_hashtag_popular = R.id.publish_hashtag_popular;
        public static final int publish_hashtag_recommend_flag = R.id.publish_hashtag_recommend_flag;
        public static final int publish_title_container = R.id.publish_title_container;
        public static final int publish_title_context = R.id.publish_title_context;
        /**
         * rb_apply, rv_beauty, sb_beauty and tv_reset are separate ids from rb_adjust_apply,
         * rv_adjust, sb_adjust and tv_adjust_reset in IdRes, so each has its own value.
         */
        public static final int rb_apply = R.id.rb_apply;
        public static final int rv_beauty = R.id.rv_beauty;
        public static final int sb_beauty = R.id.sb_beauty;
        public static final int tv_reset = R.id.tv_reset;
        /**
         * These four view ids share the webview_ prefix with AppLayouts.webview_layout, which is a
         * layout of another resource type and value.
         */
        public static final int webview_back = R.id.webview_back;
        public static final int webview_back_container = R.id.webview_back_container;
        public static final int webview_container = R.id.webview_container;
        public static final int webview_title = R.id.webview_title;
    }

    /**
     * Layout ids. Every field carries its R entry's name, except the two container fields, which
     * read pi_ layouts.
     */
    public static final class AppLayouts {
        public static final int comment_dialog_loading = R.layout.comment_dialog_loading;
        public static final int dialog_common = R.layout.dialog_common;
        /**
         * The R.layout entry; IdRes.fragment_container is R.id.fragment_container, a view id with
         * the same name but another type and value.
         */
        public static final int fragment_container = R.layout.fragment_container;
        /**
         * The field name differs from its source: this reads R.layout.pi_layout_adjust_container.
         * Renaming the pi_ layout breaks this line, and the app's own layout_adjust_container is
         * never reached through this field.
         */
        public static final int layout_adjust_container = R.layout.pi_layout_adjust_container;
        /**
         * Like the adjust container, this reads R.layout.pi_layout_beauty_container and not the
         * layout named after the field.
         */
        public static final int layout_beauty_container = R.layout.pi_layout_beauty_container;
        /**
         * The layout entry is spelled layoyt_item_adjust, and the field keeps that spelling.
         */
        public static final int layoyt_item_adjust = R.layout.layoyt_item_adjust;
        public static final int permission_tips_layout = R.layout.permission_tips_layout;
        public static final int prepublish_video_detail_layout = R.layout.prepublish_video_detail_layout;
        public static final int publish_alternative_layout_new = R.layout.publish_alternative_layout_new;
        public static final int publish_suggest_hashtag_item_layout = R.layout.publish_suggest_hashtag_item_layout;
        public static final int publish_suggest_title_item_layout = R.layout.publish_suggest_title_item_layout;
        public static final int shop_video_detail_layout = R.layout.shop_video_detail_layout;
        /**
         * Layouts.video_seekbar reads the same R.layout entry, so both fields hold one value.
         */
        public static final int video_seekbar = R.layout.video_seekbar;
        public static final int webview_layout = R.layout.webview_layout;
    }

    /**
     * Both drawables of this group are also in DrawableRes2, read from the same R entries.
     */
    public static final class DrawableIds {
        public static final int ic_camera_safearea = R.drawable.ic_camera_safearea;
        public static final int ic_camera_safearea_close = R.drawable.ic_camera_safearea_close;
    }

    /**
     * Drawables. Of these, ic_editor_menu_identification_word, ic_editor_menu_music,
     * ic_editor_play, ic_editor_stop, ic_load_more, ic_music_small, icon_album_close,
     * icon_qp_white_back, pic_enhance_off, pic_enhance_on and qinpai_ic_close are repeated in
     * DrawableRes2.
     */
    public static final class DrawableRes {
        public static final int ic_adjust_picture = R.drawable.ic_adjust_picture;
        public static final int ic_bottom_back = R.drawable.ic_bottom_back;
        /**
         * The ic_editor_menu_ entries run in name order from addmusic to word_template.
         * DrawableRes2 adds effect and sound_open, which are not in this group.
         */
        public static final int ic_editor_menu_addmusic = R.drawable.ic_editor_menu_addmusic;
        public static final int ic_editor_menu_addsticker = R.drawable.ic_editor_menu_addsticker;
        public static final int ic_editor_menu_addtext = R.drawable.ic_editor_menu_addtext;
        public static final int ic_editor_menu_aitext = R.drawable.ic_editor_menu_aitext;
        public static final int ic_editor_menu_animation = R.drawable.ic_editor_menu_animation;
        public static final int ic_editor_menu_beauty = R.drawable.ic_editor_menu_beauty;
        public static final int ic_editor_menu_copy = R.drawable.ic_editor_menu_copy;
        public static final int ic_editor_menu_crop = R.drawable.ic_editor_menu_crop;
        public static final int ic_editor_menu_cut = R.drawable.ic_editor_menu_cut;
        public static final int ic_editor_menu_delete = R.drawable.ic_editor_menu_delete;
        public static final int ic_editor_menu_fade = R.drawable.ic_editor_menu_fade;
        public static final int ic_editor_menu_filter = R.drawable.ic_editor_menu_filter;
        /**
         * identification_subtitles and identification_word are two separate drawables; only the
         * latter is also in DrawableRes2.
         */
        public static final int ic_editor_menu_identification_subtitles = R.drawable.ic_editor_menu_identification_subtitles;
        public static final int ic_editor_menu_identification_word = R.drawable.ic_editor_menu_identification_word;
        public static final int ic_editor_menu_longleg = R.drawable.ic_editor_menu_longleg;
        public static final int ic_editor_menu_music = R.drawable.ic_editor_menu_music;
        public static final int ic_editor_menu_replace = R.drawable.ic_editor_menu_replace;
        public static final int ic_editor_menu_soundeffect = R.drawable.ic_editor_menu_soundeffect;
        public static final int ic_editor_menu_speed = R.drawable.ic_editor_menu_speed;
        public static final int ic_editor_menu_split = R.drawable.ic_editor_menu_split;
        public static final int ic_editor_menu_sticker = R.drawable.ic_editor_menu_sticker;
        public static final int ic_editor_menu_tone = R.drawable.ic_editor_menu_tone;
        /**
         * The drawable entry is spelled volumn, and the field keeps that spelling.
         */
        public static final int ic_editor_menu_volumn = R.drawable.ic_editor_menu_volumn;
        public static final int ic_editor_menu_word = R.drawable.ic_editor_menu_word;
        public static final int ic_editor_menu_word_effect = R.drawable.ic_editor_menu_word_effect;
        public static final int ic_editor_menu_word_template = R.drawable.ic_editor_menu_word_template;
        /**
         * The same R entry is read in DrawableRes2 and drawable, so all three fields hold one
         * value.
         */
        public static final int ic_editor_play = R.drawable.ic_editor_play;
        public static final int ic_editor_record = R.drawable.ic_editor_record;
        public static final int ic_editor_stop = R.drawable.ic_editor_stop;
        public static final int ic_frame_adaption = R.drawable.ic_frame_adaption;
        public static final int ic_frame_full = R.drawable.ic_frame_full;
        public static final int ic_load_more = R.drawable.ic_load_more;
        public static final int ic_music_small = R.drawable.ic_music_small;
        public static final int ic_proportion = R.drawable.ic_proportion;
        /**
         * Four ratio drawables under the ic_ratio_ prefix. DrawableRes2 reads other entries for
         * ratios: six under icon_ratio_ and four under ratio_, each with its own value.
         */
        public static final int ic_ratio_16_9 = R.drawable.ic_ratio_16_9;
        public static final int ic_ratio_1_1 = R.drawable.ic_ratio_1_1;
        public static final int ic_ratio_3_4 = R.drawable.ic_ratio_3_4;
        public static final int ic_ratio_9_16 = R.drawable.ic_ratio_9_16;
        /**
         * Also read in DrawableRes2 and drawable.
         */
        public static final int icon_album_close = R.drawable.icon_album_close;
        public static final int icon_landscape = R.drawable.icon_landscape;
        public static final int icon_qp_white_back = R.drawable.icon_qp_white_back;
        public static final int nd_safe_area = R.drawable.nd_safe_area;
        /**
         * pic_enhance_off and pic_enhance_on here are drawables. StringRes2 has strings with the
         * same names, and the string pic_enhance is a third entry.
         */
        public static final int pic_enhance_off = R.drawable.pic_enhance_off;
        public static final int pic_enhance_on = R.drawable.pic_enhance_on;
        /**
         * qinpai_ic_close is read in four groups: DrawableRes, DrawableRes2, Drawables and
         * drawable.
         */
        public static final int qinpai_ic_close = R.drawable.qinpai_ic_close;
        public static final int qn_list_empty = R.drawable.qn_list_empty;
        /**
         * Twelve selector_adjust_ drawables, followed by three selector_beauty_ ones; none of them
         * is repeated in another group.
         */
        public static final int selector_adjust_brightness = R.drawable.selector_adjust_brightness;
        public static final int selector_adjust_color_temperature = R.drawable.selector_adjust_color_temperature;
        public static final int selector_adjust_contrast = R.drawable.selector_adjust_contrast;
        public static final int selector_adjust_fade = R.drawable.selector_adjust_fade;
        public static final int selector_adjust_highlight = R.drawable.selector_adjust_highlight;
        public static final int selector_adjust_light_soft_light = R.drawable.selector_adjust_light_soft_light;
        public static final int selector_adjust_particle = R.drawable.selector_adjust_particle;
        public static final int selector_adjust_saturation = R.drawable.selector_adjust_saturation;
        public static final int selector_adjust_shadow = R.drawable.selector_adjust_shadow;
        public static final int selector_adjust_sharpen = R.drawable.selector_adjust_sharpen;
        public static final int selector_adjust_tint = R.drawable.selector_adjust_tint;
        public static final int selector_adjust_vignetting = R.drawable.selector_adjust_vignetting;
        public static final int selector_beauty_smoothing = R.drawable.selector_beauty_smoothing;
        public static final int selector_beauty_thin_face = R.drawable.selector_beauty_thin_face;
        public static final int selector_beauty_whitening = R.drawable.selector_beauty_whitening;
        public static final int word_style_icon = R.drawable.word_style_icon;
    }

    /**
     * The largest drawable group, in name order. Its entries overlap with DrawableIds,
     * DrawableRes, Drawables and drawable, and each overlap reads one R entry.
     */
    public static final class DrawableRes2 {
        public static final int app_seek_bar_thumb_white = R.drawable.app_seek_bar_thumb_white;
        /**
         * collect and ic_collect are two separate drawables, each with its own value.
         */
        public static final int collect = R.drawable.collect;
        public static final int comment = R.drawable.comment;
        public static final int comment_msg_bg = R.drawable.comment_msg_bg;
        public static final int cover_reset = R.drawable.cover_reset;
        /**
         * The cutedit tab drawables come as select and unselect pairs, one pair for the text tab
         * and one for the video tab.
         */
        public static final int cutedit_text_tab_select = R.drawable.cutedit_text_tab_select;
        public static final int cutedit_text_tab_unselect = R.drawable.cutedit_text_tab_unselect;
        public static final int cutedit_video_tab_select = R.drawable.cutedit_video_tab_select;
        public static final int cutedit_video_tab_unselect = R.drawable.cutedit_video_tab_unselect;
        public static final int dialog_warn_icon = R.drawable.dialog_warn_icon;
        public static final int ic_add_music = R.drawable.ic_add_music;
        public static final int ic_adjust_reset = R.drawable.ic_adjust_reset;
        public static final int ic_album_arrow_down = R.drawable.ic_album_arrow_down;
        public static final int ic_album_arrow_up = R.drawable.ic_album_arrow_up;
        public static final int ic_ask = R.drawable.ic_ask;
        public static final int ic_audio_record = R.drawable.ic_audio_record;
        public static final int ic_audio_tts = R.drawable.ic_audio_tts;
        public static final int ic_autoword_checkbox = R.drawable.ic_autoword_checkbox;
        public static final int ic_autoword_orange_checkbox = R.drawable.ic_autoword_orange_checkbox;
        public static final int ic_autoword_uncheckbox = R.drawable.ic_autoword_uncheckbox;
        public static final int ic_back = R.drawable.ic_back;
        public static final int ic_black_back = R.drawable.ic_black_back;
        public static final int ic_bold_font = R.drawable.ic_bold_font;
        /**
         * This entry and ic_camera_safearea_close are also in DrawableIds.
         */
        public static final int ic_camera_safearea = R.drawable.ic_camera_safearea;
        public static final int ic_camera_safearea_close = R.drawable.ic_camera_safearea_close;
        public static final int ic_close_black = R.drawable.ic_close_black;
        public static final int ic_close_sound_white = R.drawable.ic_close_sound_white;
        public static final int ic_collect = R.drawable.ic_collect;
        public static final int ic_editor_add = R.drawable.ic_editor_add;
        public static final int ic_editor_menu_effect = R.drawable.ic_editor_menu_effect;
        /**
         * ic_editor_menu_identification_word and ic_editor_menu_music are the two menu drawables
         * this group shares with DrawableRes.
         */
        public static final int ic_editor_menu_identification_word = R.drawable.ic_editor_menu_identification_word;
        public static final int ic_editor_menu_music = R.drawable.ic_editor_menu_music;
        public static final int ic_editor_menu_sound_open = R.drawable.ic_editor_menu_sound_open;
        public static final int ic_editor_play = R.drawable.ic_editor_play;
        public static final int ic_editor_save = R.drawable.ic_editor_save;
        public static final int ic_editor_stop = R.drawable.ic_editor_stop;
        /**
         * Four transition drawables: add and unadd, each in a plain and a _select form.
         */
        public static final int ic_editor_transition_add = R.drawable.ic_editor_transition_add;
        public static final int ic_editor_transition_add_select = R.drawable.ic_editor_transition_add_select;
        public static final int ic_editor_transition_unadd = R.drawable.ic_editor_transition_unadd;
        public static final int ic_editor_transition_unadd_select = R.drawable.ic_editor_transition_unadd_select;
        public static final int ic_edittext_clear = R.drawable.ic_edittext_clear;
        public static final int ic_forbidden = R.drawable.ic_forbidden;
        public static final int ic_fullscreen_exit = R.drawable.ic_fullscreen_exit;
        public static final int ic_good_loading = R.drawable.ic_good_loading;
        public static final int ic_good_unselect = R.drawable.ic_good_unselect;
        public static final int ic_italic_font = R.drawable.ic_italic_font;
        public static final int ic_load_more = R.drawable.ic_load_more;
        public static final int ic_music_small = R.drawable.ic_music_small;
        public static final int ic_onekey_adjust = R.drawable.ic_onekey_adjust;
        public static final int ic_onekey_template = R.drawable.ic_onekey_template;
        public static final int ic_onekey_template_enter = R.drawable.ic_onekey_template_enter;
        public static final int ic_open_sound = R.drawable.ic_open_sound;
        public static final int ic_play_big = R.drawable.ic_play_big;
        public static final int ic_progress_thumb_line = R.drawable.ic_progress_thumb_line;
        public static final int ic_qp_selected = R.drawable.ic_qp_selected;
        public static final int ic_qp_unselect = R.drawable.ic_qp_unselect;
        public static final int ic_search = R.drawable.ic_search;
        /**
         * The three antibanding drawables are named 50hz, 60hz and auto; StringRes2 has the
         * strings shoot_50hz, shoot_60hz and auto under other names.
         */
        public static final int ic_shoot_antibanding_50hz = R.drawable.ic_shoot_antibanding_50hz;
        public static final int ic_shoot_antibanding_60hz = R.drawable.ic_shoot_antibanding_60hz;
        public static final int ic_shoot_antibanding_auto = R.drawable.ic_shoot_antibanding_auto;
        public static final int ic_shoot_big_eye = R.drawable.ic_shoot_big_eye;
        public static final int ic_shoot_color_temperature = R.drawable.ic_shoot_color_temperature;
        public static final int ic_shoot_cut_face = R.drawable.ic_shoot_cut_face;
        public static final int ic_shoot_edit = R.drawable.ic_shoot_edit;
        public static final int ic_shoot_exposure = R.drawable.ic_shoot_exposure;
        public static final int ic_shoot_scale = R.drawable.ic_shoot_scale;
        public static final int ic_shoot_skin = R.drawable.ic_shoot_skin;
        public static final int ic_shoot_thin_face = R.drawable.ic_shoot_thin_face;
        public static final int ic_shootcut_title_bg = R.drawable.ic_shootcut_title_bg;
        public static final int ic_shut_down_sound = R.drawable.ic_shut_down_sound;
        /**
         * ic_solid_pause and ic_solid_play are also read in Drawables.
         */
        public static final int ic_solid_pause = R.drawable.ic_solid_pause;
        public static final int ic_solid_play = R.drawable.ic_solid_play;
        public static final int ic_sound_effect = R.drawable.ic_sound_effect;
        public static final int ic_sound_effect_download = R.drawable.ic_sound_effect_download;
        public static final int ic_sound_effect_play = R.drawable.ic_sound_effect_play;
        public static final int ic_switch_text = R.drawable.ic_switch_text;
        public static final int ic_temp_more = R.drawable.ic_temp_more;
        public static final int ic_without = R.drawable.ic_without;
        /**
         * icon_album_close is also in DrawableRes and drawable; icon_album_selected on the next
         * line is also in Drawables.
         */
        public static final int icon_album_close = R.drawable.icon_album_close;
        public static final int icon_album_selected = R.drawable.icon_album_selected;
        public static final int icon_album_template_play = R.drawable.icon_album_template_play;
        /**
         * Also read in Drawables and drawable, so all three fields hold one value.
         */
        public static final int icon_back_white = R.drawable.icon_back_white;
        public static final int icon_checked_blue = R.drawable.icon_checked_blue;
        public static final int icon_checked_orange = R.drawable.icon_checked_orange;
        public static final int icon_close_gray = R.drawable.icon_close_gray;
        public static final int icon_common_music_cut_indicator = R.drawable.icon_common_music_cut_indicator;
        /**
         * icon_complete is also in Drawables and drawable.
         */
        public static final int icon_complete = R.drawable.icon_complete;
        public static final int icon_cut_white = R.drawable.icon_cut_white;
        public static final int icon_edit = R.drawable.icon_edit;
        /**
         * icon_fullscreen is a separate entry from drawable.ic_fullscreen.
         */
        public static final int icon_fullscreen = R.drawable.icon_fullscreen;
        public static final int icon_qp_image_delete = R.drawable.icon_qp_image_delete;
        public static final int icon_qp_image_edit = R.drawable.icon_qp_image_edit;
        public static final int icon_qp_segment_select = R.drawable.icon_qp_segment_select;
        public static final int icon_qp_video_replace = R.drawable.icon_qp_video_replace;
        public static final int icon_qp_white_back = R.drawable.icon_qp_white_back;
        /**
         * Six icon_ratio_ drawables, including 4_3 and origin, which the other ratio sets lack.
         */
        public static final int icon_ratio_16_9 = R.drawable.icon_ratio_16_9;
        public static final int icon_ratio_1_1 = R.drawable.icon_ratio_1_1;
        public static final int icon_ratio_3_4 = R.drawable.icon_ratio_3_4;
        public static final int icon_ratio_4_3 = R.drawable.icon_ratio_4_3;
        public static final int icon_ratio_9_16 = R.drawable.icon_ratio_9_16;
        public static final int icon_ratio_origin = R.drawable.icon_ratio_origin;
        public static final int icon_selected = R.drawable.icon_selected;
        public static final int icon_uncheck_white = R.drawable.icon_uncheck_white;
        public static final int icon_unselected = R.drawable.icon_unselected;
        public static final int items = R.drawable.items;
        public static final int like = R.drawable.like;
        public static final int material_download = R.drawable.material_download;
        public static final int no_item = R.drawable.no_item;
        public static final int pause_small = R.drawable.pause_small;
        public static final int permission_icon_micro = R.drawable.permission_icon_micro;
        public static final int pic_enhance_off = R.drawable.pic_enhance_off;
        public static final int pic_enhance_on = R.drawable.pic_enhance_on;
        public static final int pick_page_close = R.drawable.pick_page_close;
        public static final int pick_tab_local_option_select = R.drawable.pick_tab_local_option_select;
        public static final int pick_tab_local_option_unselect = R.drawable.pick_tab_local_option_unselect;
        public static final int pick_tab_local_select = R.drawable.pick_tab_local_select;
        public static final int pick_tab_local_unselect = R.drawable.pick_tab_local_unselect;
        public static final int play_small = R.drawable.play_small;
        public static final int qinpai_ic_close = R.drawable.qinpai_ic_close;
        /**
         * Four ratio_ drawables. StringRes2.ratio_1_1, ratio_3_4 and ratio_9_16 are strings with
         * these names but another type and value.
         */
        public static final int ratio_16_9 = R.drawable.ratio_16_9;
        public static final int ratio_1_1 = R.drawable.ratio_1_1;
        public static final int ratio_3_4 = R.drawable.ratio_3_4;
        public static final int ratio_9_16 = R.drawable.ratio_9_16;
        public static final int share = R.drawable.share;
        public static final int shoot_save = R.drawable.shoot_save;
        /**
         * shoot_save_check and shoot_save_uncheck are separate from drawable.shoot_auto_select and
         * shoot_auto_unselect.
         */
        public static final int shoot_save_check = R.drawable.shoot_save_check;
        public static final int shoot_save_uncheck = R.drawable.shoot_save_uncheck;
        public static final int template_player_play = R.drawable.template_player_play;
        public static final int template_recommend_arrow = R.drawable.template_recommend_arrow;
        public static final int tnode_error_pic = R.drawable.tnode_error_pic;
    }

    /**
     * Seven drawables. All except pick_tab_new are also read in another group.
     */
    public static final class Drawables {
        public static final int ic_solid_pause = R.drawable.ic_solid_pause;
        public static final int ic_solid_play = R.drawable.ic_solid_play;
        public static final int icon_album_selected = R.drawable.icon_album_selected;
        public static final int icon_back_white = R.drawable.icon_back_white;
        public static final int icon_complete = R.drawable.icon_complete;
        /**
         * pick_tab_new is read only here; the pick_tab_local_ drawables are in DrawableRes2.
         */
        public static final int pick_tab_new = R.drawable.pick_tab_new;
        public static final int qinpai_ic_close = R.drawable.qinpai_ic_close;
    }

    /**
     * View ids. activity_back_id is also in Ids and id. fragment_container here is the R.id entry,
     * not the layout in AppLayouts.
     */
    public static final class IdRes {
        public static final int activity_back_id = R.id.activity_back_id;
        public static final int fragment_container = R.id.fragment_container;
        /**
         * The adjust ids rb_adjust_apply, rv_adjust, sb_adjust and tv_adjust_reset are distinct
         * from the unprefixed ones in AppIds.
         */
        public static final int rb_adjust_apply = R.id.rb_adjust_apply;
        public static final int rv_adjust = R.id.rv_adjust;
        public static final int sb_adjust = R.id.sb_adjust;
        public static final int tv_adjust_reset = R.id.tv_adjust_reset;
        /**
         * An id; DrawableRes2.ic_onekey_adjust is a drawable with a related name but another
         * resource type.
         */
        public static final int tv_onekey_adjust = R.id.tv_onekey_adjust;
    }

    /**
     * A group with a single id that no other group repeats.
     */
    public static final class IdRes2 {
        public static final int dialog_content_id = R.id.dialog_content_id;
    }

    /**
     * The largest id group, in name order. Only activity_back_id is also read elsewhere, in IdRes
     * and id.
     */
    public static final class Ids {
        public static final int activity_back_id = R.id.activity_back_id;
        public static final int cl_infos = R.id.cl_infos;
        public static final int cl_item_banner = R.id.cl_item_banner;
        /**
         * Five common_dialog_ ids. IdRes2.dialog_content_id is separate from them, as is the
         * layout AppLayouts.dialog_common.
         */
        public static final int common_dialog_close = R.id.common_dialog_close;
        public static final int common_dialog_container = R.id.common_dialog_container;
        public static final int common_dialog_content = R.id.common_dialog_content;
        public static final int common_dialog_desc = R.id.common_dialog_desc;
        public static final int common_dialog_title = R.id.common_dialog_title;
        public static final int content_layout = R.id.content_layout;
        public static final int creator_container = R.id.creator_container;
        public static final int fl_top_container = R.id.fl_top_container;
        public static final int fl_video_click_area = R.id.fl_video_click_area;
        public static final int fl_videoview_container = R.id.fl_videoview_container;
        public static final int iv_adjust_icon = R.id.iv_adjust_icon;
        public static final int iv_author_avatar = R.id.iv_author_avatar;
        public static final int iv_full_entry = R.id.iv_full_entry;
        public static final int iv_goods_entrance = R.id.iv_goods_entrance;
        public static final int iv_normal_entry = R.id.iv_normal_entry;
        public static final int iv_permission_icon = R.id.iv_permission_icon;
        public static final int iv_play_btn = R.id.iv_play_btn;
        public static final int iv_video_cover = R.id.iv_video_cover;
        public static final int iv_video_play_btn = R.id.iv_video_play_btn;
        public static final int ll_play_control_container = R.id.ll_play_control_container;
        public static final int ri_item_icon = R.id.ri_item_icon;
        /**
         * sb_progress is a separate id from AppIds.progress and sb_video_seekbar.
         */
        public static final int sb_progress = R.id.sb_progress;
        public static final int sb_video_seekbar = R.id.sb_video_seekbar;
        public static final int tv_adjust_content = R.id.tv_adjust_content;
        public static final int tv_collect = R.id.tv_collect;
        public static final int tv_comment = R.id.tv_comment;
        public static final int tv_content_summary = R.id.tv_content_summary;
        /**
         * tv_dialog_no and tv_dialog_yes are view ids; StringRes2.no and yes are strings.
         */
        public static final int tv_dialog_no = R.id.tv_dialog_no;
        public static final int tv_dialog_yes = R.id.tv_dialog_yes;
        public static final int tv_goods_count = R.id.tv_goods_count;
        public static final int tv_item_name = R.id.tv_item_name;
        public static final int tv_like = R.id.tv_like;
        public static final int tv_permission_desc = R.id.tv_permission_desc;
        public static final int tv_permission_title = R.id.tv_permission_title;
        /**
         * tv_play_cur_time and tv_play_total_time are a pair of time labels.
         */
        public static final int tv_play_cur_time = R.id.tv_play_cur_time;
        public static final int tv_play_total_time = R.id.tv_play_total_time;
        public static final int tv_price = R.id.tv_price;
        public static final int tv_share = R.id.tv_share;
        public static final int tv_shop_name = R.id.tv_shop_name;
        public static final int tv_summary = R.id.tv_summary;
    }

    /**
     * Its only entry repeats AppLayouts.video_seekbar.
     */
    public static final class Layouts {
        public static final int video_seekbar = R.layout.video_seekbar;
    }

    /**
     * Strings. adjust, beauty, changespeed, data_load_fail, edit, pic_enhance,
     * publish_title_rank_noselectgoods, sound_effect, sticker, volume, word, word_animation and
     * word_effect are repeated in StringRes2, each reading the same entry.
     */
    public static final class StringRes {
        public static final int adaption = R.string.adaption;
        /**
         * add is also in Strings; StringRes2.add_audio is a separate string.
         */
        public static final int add = R.string.add;
        public static final int adjust = R.string.adjust;
        public static final int ai_text = R.string.ai_text;
        public static final int audio = R.string.audio;
        public static final int audio_fade_in_out = R.string.audio_fade_in_out;
        public static final int beauty = R.string.beauty;
        public static final int change = R.string.change;
        public static final int changespeed = R.string.changespeed;
        public static final int changetone = R.string.changetone;
        public static final int copy = R.string.copy;
        public static final int crop = R.string.crop;
        /**
         * cut and delete are also read in the lower-case string group.
         */
        public static final int cut = R.string.cut;
        /**
         * Read in StringRes, StringRes2 and string, so all three fields hold one value.
         */
        public static final int data_load_fail = R.string.data_load_fail;
        public static final int delete = R.string.delete;
        public static final int edit = R.string.edit;
        public static final int favorite = R.string.favorite;
        public static final int filter = R.string.filter;
        public static final int full = R.string.full;
        public static final int good_sticker = R.string.good_sticker;
        /**
         * A string; the drawable ic_editor_menu_identification_word is another type.
         */
        public static final int identification_word = R.string.identification_word;
        public static final int intensity = R.string.intensity;
        public static final int local = R.string.local;
        public static final int long_leg = R.string.long_leg;
        public static final int music_lib = R.string.music_lib;
        public static final int pic_enhance = R.string.pic_enhance;
        public static final int publish_title_rank_noselectgoods = R.string.publish_title_rank_noselectgoods;
        public static final int ratio = R.string.ratio;
        /**
         * ratio_apply_all is a separate entry from StringRes2.apply_all.
         */
        public static final int ratio_apply_all = R.string.ratio_apply_all;
        public static final int record_audio = R.string.record_audio;
        public static final int replace = R.string.replace;
        public static final int save_local_success = R.string.save_local_success;
        public static final int set_cover_tips = R.string.set_cover_tips;
        public static final int sound_effect = R.string.sound_effect;
        public static final int split = R.string.split;
        public static final int sticker = R.string.sticker;
        public static final int sticker_collect_empty = R.string.sticker_collect_empty;
        public static final int sticker_collect_tip = R.string.sticker_collect_tip;
        public static final int video_exporting = R.string.video_exporting;
        public static final int volume = R.string.volume;
        public static final int word = R.string.word;
        public static final int word_animation = R.string.word_animation;
        public static final int word_effect = R.string.word_effect;
        public static final int word_read = R.string.word_read;
        public static final int word_template = R.string.word_template;
    }

    /**
     * The largest string group, in name order. It repeats thirteen StringRes entries, plus
     * album_select_finish from Strings and auto, auto_save_draft_message, cancel, data_load_fail,
     * empty_hint, topic_image_limited_tips and video_process_hint from string.
     */
    public static final class StringRes2 {
        public static final int add_audio = R.string.add_audio;
        public static final int adjust = R.string.adjust;
        public static final int album_added = R.string.album_added;
        public static final int album_picture = R.string.album_picture;
        public static final int album_select_finish = R.string.album_select_finish;
        public static final int album_video = R.string.album_video;
        public static final int antibanding = R.string.antibanding;
        /**
         * apply_all, apply_all_already and apply_whole are three separate strings.
         */
        public static final int apply_all = R.string.apply_all;
        public static final int apply_all_already = R.string.apply_all_already;
        public static final int apply_whole = R.string.apply_whole;
        /**
         * auto is also in string; auto_save_draft_message on the next line is too.
         */
        public static final int auto = R.string.auto;
        public static final int auto_save_draft_message = R.string.auto_save_draft_message;
        public static final int beauty = R.string.beauty;
        public static final int beauty_big_eye = R.string.beauty_big_eye;
        public static final int beauty_cut_face = R.string.beauty_cut_face;
        public static final int beauty_smooth = R.string.beauty_smooth;
        public static final int beauty_thin_face = R.string.beauty_thin_face;
        public static final int beauty_whiten = R.string.beauty_whiten;
        public static final int best_resolution_tips_720 = R.string.best_resolution_tips_720;
        public static final int bold_italic = R.string.bold_italic;
        /**
         * cancel is also read in string.
         */
        public static final int cancel = R.string.cancel;
        public static final int cancel_collect_success = R.string.cancel_collect_success;
        public static final int change_volume = R.string.change_volume;
        public static final int changespeed = R.string.changespeed;
        public static final int choose_template = R.string.choose_template;
        public static final int click_edit = R.string.click_edit;
        public static final int close = R.string.close;
        public static final int close_sound = R.string.close_sound;
        public static final int cloud_album = R.string.cloud_album;
        public static final int collect_bubble_tip = R.string.collect_bubble_tip;
        public static final int collect_success = R.string.collect_success;
        public static final int color_temperature = R.string.color_temperature;
        public static final int complete = R.string.complete;
        public static final int confirm = R.string.confirm;
        public static final int confirm_select = R.string.confirm_select;
        public static final int cover_select_album = R.string.cover_select_album;
        public static final int cover_select_album_change = R.string.cover_select_album_change;
        public static final int cover_select_manual = R.string.cover_select_manual;
        public static final int cover_select_smart = R.string.cover_select_smart;
        public static final int custom_sticker = R.string.custom_sticker;
        public static final int cutedit_text_tab = R.string.cutedit_text_tab;
        public static final int cutedit_video_tab = R.string.cutedit_video_tab;
        public static final int data_load_fail = R.string.data_load_fail;
        public static final int direct_publish = R.string.direct_publish;
        public static final int edit = R.string.edit;
        public static final int edit_publish = R.string.edit_publish;
        /**
         * empty_hint is also in string.
         */
        public static final int empty_hint = R.string.empty_hint;
        public static final int export = R.string.export;
        public static final int export_fail = R.string.export_fail;
        public static final int export_orso_size = R.string.export_orso_size;
        public static final int exposure = R.string.exposure;
        public static final int extend_music = R.string.extend_music;
        public static final int file_delete_retry_select = R.string.file_delete_retry_select;
        /**
         * filter_data_load_fail, load_fail and sticker_data_load_fail are separate strings from
         * data_load_fail.
         */
        public static final int filter_data_load_fail = R.string.filter_data_load_fail;
        public static final int font = R.string.font;
        public static final int frame_rate = R.string.frame_rate;
        public static final int generate_video_cover_fail = R.string.generate_video_cover_fail;
        public static final int give_up = R.string.give_up;
        public static final int go_recover = R.string.go_recover;
        public static final int good_sticker_search_hint = R.string.good_sticker_search_hint;
        public static final int goto_taobao_tips = R.string.goto_taobao_tips;
        public static final int image_auto_compress = R.string.image_auto_compress;
        public static final int input_hint = R.string.input_hint;
        public static final int keyboard = R.string.keyboard;
        public static final int load_fail = R.string.load_fail;
        public static final int loading = R.string.loading;
        public static final int make_cover = R.string.make_cover;
        public static final int material_importing = R.string.material_importing;
        public static final int max_photo_select_tips = R.string.max_photo_select_tips;
        public static final int max_video_select_tips = R.string.max_video_select_tips;
        public static final int next_step = R.string.next_step;
        /**
         * no, ok, sure, confirm and yes are five separate strings, each with its own value.
         */
        public static final int no = R.string.no;
        public static final int ok = R.string.ok;
        public static final int onekey_adjust_result_tip = R.string.onekey_adjust_result_tip;
        public static final int onekey_edit = R.string.onekey_edit;
        public static final int onekey_template_ai_text = R.string.onekey_template_ai_text;
        public static final int onekey_template_ai_text_cancel = R.string.onekey_template_ai_text_cancel;
        public static final int onekey_template_ai_text_desc = R.string.onekey_template_ai_text_desc;
        public static final int onekey_template_ai_text_empty = R.string.onekey_template_ai_text_empty;
        public static final int onekey_template_loading = R.string.onekey_template_loading;
        public static final int open_sound = R.string.open_sound;
        public static final int orgsound = R.string.orgsound;
        public static final int outline = R.string.outline;
        public static final int outline_size = R.string.outline_size;
        public static final int pellucidity = R.string.pellucidity;
        public static final int pic_enhance = R.string.pic_enhance;
        /**
         * These are strings; DrawableRes and DrawableRes2 have drawables named pic_enhance_off and
         * pic_enhance_on.
         */
        public static final int pic_enhance_off = R.string.pic_enhance_off;
        public static final int pic_enhance_on = R.string.pic_enhance_on;
        public static final int please_select_suitable_ratio = R.string.please_select_suitable_ratio;
        public static final int prepublish_direct_publish = R.string.prepublish_direct_publish;
        public static final int prepublish_downloading = R.string.prepublish_downloading;
        public static final int previous_step = R.string.previous_step;
        public static final int publish_alternative_remote_common = R.string.publish_alternative_remote_common;
        public static final int publish_guide_common_deny = R.string.publish_guide_common_deny;
        public static final int publish_hashtag_flag_desc = R.string.publish_hashtag_flag_desc;
        public static final int publish_history_title_new = R.string.publish_history_title_new;
        public static final int publish_recommend_title = R.string.publish_recommend_title;
        public static final int publish_title_history_nodata = R.string.publish_title_history_nodata;
        public static final int publish_title_rank_noselectgoods = R.string.publish_title_rank_noselectgoods;
        public static final int qinpai_posted = R.string.qinpai_posted;
        public static final int qn_request_permission_microphone_deny = R.string.qn_request_permission_microphone_deny;
        public static final int qn_request_permission_microphone_desc = R.string.qn_request_permission_microphone_desc;
        public static final int qn_request_permission_microphone_title = R.string.qn_request_permission_microphone_title;
        /**
         * Strings for three ratios, with no 16_9 string; the drawables named ratio_ are in
         * DrawableRes2.
         */
        public static final int ratio_1_1 = R.string.ratio_1_1;
        public static final int ratio_3_4 = R.string.ratio_3_4;
        public static final int ratio_9_16 = R.string.ratio_9_16;
        public static final int read = R.string.read;
        public static final int recent = R.string.recent;
        public static final int recent_album_things = R.string.recent_album_things;
        public static final int recommend_template = R.string.recommend_template;
        public static final int recover_edit_msg = R.string.recover_edit_msg;
        public static final int recover_edit_title = R.string.recover_edit_title;
        public static final int refresh = R.string.refresh;
        public static final int request_permission_camera = R.string.request_permission_camera;
        public static final int request_permission_storage_desc = R.string.request_permission_storage_desc;
        /**
         * reset and reset_tip are separate from string.reset_all.
         */
        public static final int reset = R.string.reset;
        public static final int reset_tip = R.string.reset_tip;
        public static final int resolution = R.string.resolution;
        public static final int resolution_low = R.string.resolution_low;
        public static final int routine = R.string.routine;
        public static final int s_default = R.string.s_default;
        public static final int save = R.string.save;
        public static final int save_draft_ask_msg = R.string.save_draft_ask_msg;
        public static final int save_to_draft = R.string.save_to_draft;
        public static final int save_to_draft_subtitle = R.string.save_to_draft_subtitle;
        public static final int scale = R.string.scale;
        public static final int segment_replace = R.string.segment_replace;
        public static final int segment_select = R.string.segment_select;
        public static final int select_images = R.string.select_images;
        public static final int select_segment = R.string.select_segment;
        public static final int set_cover = R.string.set_cover;
        public static final int shadow = R.string.shadow;
        public static final int shoot_50hz = R.string.shoot_50hz;
        public static final int shoot_60hz = R.string.shoot_60hz;
        public static final int shoot_adjust_reset_msg = R.string.shoot_adjust_reset_msg;
        public static final int shoot_beauty = R.string.shoot_beauty;
        public static final int shoot_not_support_antibanding = R.string.shoot_not_support_antibanding;
        public static final int shop_video_load_fail = R.string.shop_video_load_fail;
        public static final int sort = R.string.sort;
        public static final int sort_tip = R.string.sort_tip;
        public static final int sound_effect = R.string.sound_effect;
        public static final int speech_delete_duration = R.string.speech_delete_duration;
        /**
         * sst_title, start_stt and stt_clear_pre are used under these names as they stand.
         */
        public static final int sst_title = R.string.sst_title;
        public static final int start_stt = R.string.start_stt;
        public static final int sticker = R.string.sticker;
        public static final int sticker_animation = R.string.sticker_animation;
        public static final int sticker_data_load_fail = R.string.sticker_data_load_fail;
        public static final int stt_clear_pre = R.string.stt_clear_pre;
        public static final int sure = R.string.sure;
        public static final int tab_pick_local = R.string.tab_pick_local;
        public static final int tab_template = R.string.tab_template;
        public static final int template_duration = R.string.template_duration;
        public static final int template_time = R.string.template_time;
        public static final int template_video_count = R.string.template_video_count;
        public static final int tnode_error_tips = R.string.tnode_error_tips;
        public static final int tnode_error_tips_desc = R.string.tnode_error_tips_desc;
        public static final int tnode_error_title = R.string.tnode_error_title;
        /**
         * Also read in string. string.topic_video_limited_tips has no copy here.
         */
        public static final int topic_image_limited_tips = R.string.topic_image_limited_tips;
        public static final int video_crop_hint = R.string.video_crop_hint;
        public static final int video_duration_not_enough = R.string.video_duration_not_enough;
        public static final int video_edit_again = R.string.video_edit_again;
        public static final int video_invalid_for_duration_guang = R.string.video_invalid_for_duration_guang;
        /**
         * video_process_hint is also in string.
         */
        public static final int video_process_hint = R.string.video_process_hint;
        public static final int volume = R.string.volume;
        public static final int whole_change_speed = R.string.whole_change_speed;
        public static final int word = R.string.word;
        public static final int word_animation = R.string.word_animation;
        public static final int word_animation_in = R.string.word_animation_in;
        public static final int word_animation_loop = R.string.word_animation_loop;
        public static final int word_animation_out = R.string.word_animation_out;
        public static final int word_effect = R.string.word_effect;
        public static final int word_effect_collect_empty = R.string.word_effect_collect_empty;
        public static final int word_effect_collect_tip = R.string.word_effect_collect_tip;
        public static final int word_size = R.string.word_size;
        public static final int word_style = R.string.word_style;
        public static final int yes = R.string.yes;
    }

    /**
     * Three strings: add is also in StringRes, album_select_finish also in StringRes2, and preview
     * is read only here.
     */
    public static final class Strings {
        public static final int add = R.string.add;
        public static final int album_select_finish = R.string.album_select_finish;
        public static final int preview = R.string.preview;
    }

    /**
     * Two styles that no other style group repeats.
     */
    public static final class Style {
        public static final int CommentWindowAnim = R.style.CommentWindowAnim;
        public static final int Theme_CommentDialog = R.style.Theme_CommentDialog;
    }

    /**
     * DialogTransparentTheme is also read in Styles and style, so the three fields hold one value.
     */
    public static final class StyleRes2 {
        public static final int DialogTransparentTheme = R.style.DialogTransparentTheme;
    }

    /**
     * Three styles; DialogTransparentTheme and bottomDialogAnim are repeated in style.
     */
    public static final class Styles {
        public static final int DialogCommonTheme = R.style.DialogCommonTheme;
        public static final int DialogTransparentTheme = R.style.DialogTransparentTheme;
        public static final int bottomDialogAnim = R.style.bottomDialogAnim;
    }

    /**
     * Lower-case like R.drawable. ic_adjust_reset, ic_editor_play, ic_qp_selected, ic_qp_unselect,
     * icon_album_close, icon_back_white, icon_complete and qinpai_ic_close are repeated in other
     * groups.
     */
    public static final class drawable {
        public static final int bottom_menu_dialog_bg = R.drawable.bottom_menu_dialog_bg;
        public static final int draft_play_icon = R.drawable.draft_play_icon;
        public static final int ic_adjust_reset = R.drawable.ic_adjust_reset;
        public static final int ic_edit_error = R.drawable.ic_edit_error;
        public static final int ic_editor_play = R.drawable.ic_editor_play;
        public static final int ic_editor_undo = R.drawable.ic_editor_undo;
        public static final int ic_filter_clean_current = R.drawable.ic_filter_clean_current;
        /**
         * ic_fullscreen is a separate drawable from DrawableRes2.icon_fullscreen.
         */
        public static final int ic_fullscreen = R.drawable.ic_fullscreen;
        public static final int ic_qp_selected = R.drawable.ic_qp_selected;
        public static final int ic_qp_unselect = R.drawable.ic_qp_unselect;
        public static final int ic_shoot_default = R.drawable.ic_shoot_default;
        public static final int icon_album_close = R.drawable.icon_album_close;
        public static final int icon_back_white = R.drawable.icon_back_white;
        public static final int icon_complete = R.drawable.icon_complete;
        public static final int icon_image_preview_delete = R.drawable.icon_image_preview_delete;
        public static final int icon_more = R.drawable.icon_more;
        public static final int qinpai_ic_close = R.drawable.qinpai_ic_close;
        /**
         * shoot_auto_select and shoot_auto_unselect are read only here.
         */
        public static final int shoot_auto_select = R.drawable.shoot_auto_select;
        public static final int shoot_auto_unselect = R.drawable.shoot_auto_unselect;
    }

    /**
     * Lower-case like R.id. Only activity_back_id is also read in IdRes and Ids.
     */
    public static final class id {
        public static final int activity_back_id = R.id.activity_back_id;
        public static final int cutedit_edit = R.id.cutedit_edit;
        public static final int cutedit_edit_container = R.id.cutedit_edit_container;
        public static final int cutedit_edit_done = R.id.cutedit_edit_done;
        public static final int fl_resolution_view = R.id.fl_resolution_view;
        public static final int iv_image = R.id.iv_image;
        public static final int iv_music_bubble_close = R.id.iv_music_bubble_close;
        public static final int iv_music_play_icon = R.id.iv_music_play_icon;
        public static final int lc_record_tab_layout = R.id.lc_record_tab_layout;
        public static final int ll_music_play_container = R.id.ll_music_play_container;
        public static final int public_extra_container = R.id.public_extra_container;
        public static final int publish_cancel_view = R.id.publish_cancel_view;
        public static final int publish_local_tv = R.id.publish_local_tv;
        public static final int publish_remote_common = R.id.publish_remote_common;
        public static final int qp_mul_lint_marker_container = R.id.qp_mul_lint_marker_container;
        public static final int qp_singe_x_info_tv = R.id.qp_singe_x_info_tv;
        public static final int qp_singe_y_info_tv = R.id.qp_singe_y_info_tv;
        public static final int record_view_pager = R.id.record_view_pager;
        public static final int tab_manager_container = R.id.tab_manager_container;
        /**
         * Unlike the other names it is camel case, and it is a separate id from
         * fl_resolution_view.
         */
        public static final int tvResolution = R.id.tvResolution;
        public static final int tv_apply_music = R.id.tv_apply_music;
        public static final int tv_music_desc = R.id.tv_music_desc;
        public static final int tv_music_title = R.id.tv_music_title;
        public static final int tv_text = R.id.tv_text;
        public static final int view_music_playing = R.id.view_music_playing;
    }

    /**
     * Lower-case like R.layout; none of these five layouts is repeated in AppLayouts.
     */
    public static final class layout {
        public static final int activity_creator = R.layout.activity_creator;
        public static final int cutedit_text_view_layout = R.layout.cutedit_text_view_layout;
        public static final int lay_bubble_recommend_music = R.layout.lay_bubble_recommend_music;
        public static final int layout_bubble_music_entry = R.layout.layout_bubble_music_entry;
        public static final int shoot_settings_item_layout = R.layout.shoot_settings_item_layout;
    }

    /**
     * Lower-case like R.string. edit_video_error_tip, reset_all, speech_editor_entry_hint,
     * template_cut_tag, template_shoot_tag, topic_video_limited_tips and video_min_time are read
     * only here; the rest repeat StringRes or StringRes2.
     */
    public static final class string {
        public static final int auto = R.string.auto;
        public static final int auto_save_draft_message = R.string.auto_save_draft_message;
        public static final int cancel = R.string.cancel;
        public static final int cut = R.string.cut;
        public static final int data_load_fail = R.string.data_load_fail;
        public static final int delete = R.string.delete;
        public static final int edit_video_error_tip = R.string.edit_video_error_tip;
        public static final int empty_hint = R.string.empty_hint;
        public static final int reset_all = R.string.reset_all;
        public static final int speech_editor_entry_hint = R.string.speech_editor_entry_hint;
        public static final int template_cut_tag = R.string.template_cut_tag;
        public static final int template_shoot_tag = R.string.template_shoot_tag;
        public static final int topic_image_limited_tips = R.string.topic_image_limited_tips;
        public static final int topic_video_limited_tips = R.string.topic_video_limited_tips;
        public static final int video_min_time = R.string.video_min_time;
        public static final int video_process_hint = R.string.video_process_hint;
    }

    /**
     * Both styles are also in Styles, and DialogTransparentTheme is in StyleRes2 as well.
     */
    public static final class style {
        public static final int DialogTransparentTheme = R.style.DialogTransparentTheme;
        public static final int bottomDialogAnim = R.style.bottomDialogAnim;
    }
}

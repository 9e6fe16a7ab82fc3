/*
 * Groups int constants by kind into nested final classes for animations, drawables, strings,
 * layouts and views. Each field is a static final int set from a literal, so Java copies the value
 * into any class that reads it at compile time, and a changed number reaches those readers only
 * after they are recompiled. No two constants in the five groups share a value, and within each
 * group the values rise in declaration order. The file computes nothing at run time.
 */
package com.taobao.tao.update.res;

/**
 * Final, and only static members are reached through it, so callers name the groups as
 * UpdateResources.AnimIds and so on.
 */
public final class UpdateResources {

    /**
     * Four animation constants; the names pair show and hide for a main part and a root part of a
     * dialog.
     */
    public static final class AnimIds {
        public static final int dialog_main_hide_amination = 2130772013;
        public static final int dialog_main_show_amination = 2130772014;
        public static final int dialog_root_hide_amin = 2130772015;
        public static final int dialog_root_show_amin = 2130772016;

    }

    /**
     * Drawable constants, listed alphabetically, covering button, checkbox, progress and shape
     * variants plus a logo and backgrounds.
     */
    public static final class DrawableIds {
        public static final int background_transparent = 2131230878;
        public static final int bundle_bg = 2131230897;
        public static final int button = 2131230898;
        public static final int button_bg_gray = 2131230899;
        public static final int button_bg_normal = 2131230900;
        public static final int button_text_normal = 2131230901;
        public static final int cancel = 2131230903;
        public static final int checkbox = 2131230905;
        public static final int checkbox_locked = 2131230906;
        public static final int checkbox_locked_unchecked = 2131230907;
        public static final int checkbox_normal = 2131230908;
        public static final int checkbox_on = 2131230909;
        public static final int custorm_button = 2131230930;
        public static final int dialog_background = 2131230950;
        public static final int progress = 2131231669;
        public static final int progress_bg = 2131231671;
        public static final int progress_drawable = 2131231672;
        public static final int progress_horizontal_bg = 2131231673;
        public static final int shape_button_gray_dw = 2131231818;
        public static final int shape_button_gray_nm = 2131231819;
        public static final int shape_button_normal_ds = 2131231820;
        public static final int shape_button_normal_dw = 2131231821;
        public static final int shape_button_normal_gray_dw = 2131231822;
        public static final int shape_button_normal_gray_nm = 2131231823;
        public static final int shape_button_normal_nm = 2131231824;
        public static final int update_logo = 2131232177;

    }

    /**
     * String constants for update prompts, notifications and error notices. Each is a compile-time
     * constant, so a caller's copy stays fixed until it is recompiled.
     */
    public static final class StringIds {
        public static final int atlasdd_deploy_sucess_tip = 2131820773;
        public static final int confirm_forceupdate_cancel = 2131820888;
        public static final int confirm_forceupdate_install = 2131820889;
        public static final int confirm_install_hint = 2131820890;
        public static final int confirm_install_hint1 = 2131820891;
        public static final int dialog_message_update_newversion = 2131820956;
        public static final int dialog_title_update_progress = 2131820957;
        public static final int exit = 2131821003;
        public static final int install = 2131821089;
        public static final int notice_errorupdate = 2131821240;
        public static final int notice_noupdate = 2131821241;
        public static final int notice_undercapacity = 2131821242;
        public static final int notice_update_app = 2131821243;
        public static final int notice_update_checking = 2131821244;
        public static final int notice_update_err_io = 2131821245;
        public static final int notice_update_err_md5 = 2131821246;
        public static final int notice_update_err_network = 2131821247;
        public static final int notice_update_err_nonetwork = 2131821248;
        public static final int notice_update_err_url = 2131821249;
        public static final int notice_update_service_err = 2131821250;
        public static final int updata_lephone_text = 2131822785;
        public static final int updata_shakira_text = 2131822786;
        public static final int update_no_network = 2131822787;
        public static final int update_no_sdcard = 2131822788;
        public static final int update_no_sdcard_space = 2131822789;
        public static final int update_notification_downloading = 2131822790;
        public static final int update_notification_error = 2131822791;
        public static final int update_notification_fail = 2131822792;
        public static final int update_notification_finish = 2131822793;
        public static final int update_notification_start = 2131822794;

    }

    /**
     * Four layout constants for dialog and notification screens.
     */
    public static final class LayoutIds {
        public static final int custom_update_dialog = 2131492962;
        public static final int update_coerce = 2131493441;
        public static final int update_dialog = 2131493442;
        public static final int update_notification = 2131493443;

    }
    /**
     * View constants for dialog parts, buttons, text fields and the download progress widgets; as
     * in the other groups, each value is unique across the whole file.
     */
    public static final class ViewIds {
        public static final int card_view = 2131296603;
        public static final int close_btn = 2131296645;
        public static final int downloadBar = 2131296764;
        public static final int downloadImage = 2131296765;
        public static final int downloadText = 2131296766;
        public static final int image_button = 2131297013;
        public static final int line = 2131297174;
        public static final int message_scrollView = 2131297283;
        public static final int pb1 = 2131297410;
        public static final int shape_bacground = 2131297657;
        public static final int text_content = 2131297825;
        public static final int text_title = 2131297834;
        public static final int title_image = 2131297853;
        public static final int tvUpdatePercent = 2131297952;
        public static final int update_button_accept = 2131298201;
        public static final int update_button_cancel = 2131298202;
        public static final int update_contentDialog = 2131298203;
        public static final int update_dialog_content = 2131298204;
        public static final int update_dialog_rootView = 2131298205;
        public static final int update_message = 2131298206;
        public static final int update_rootDialog = 2131298207;
        public static final int update_title = 2131298208;

    }
}

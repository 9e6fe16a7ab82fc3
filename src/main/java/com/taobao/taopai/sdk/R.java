package com.taobao.taopai.sdk;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int font = 2130969019;

        public static final int fontProviderAuthority = 2130969021;

        public static final int fontProviderCerts = 2130969022;

        public static final int fontProviderFetchStrategy = 2130969023;

        public static final int fontProviderFetchTimeout = 2130969024;

        public static final int fontProviderPackage = 2130969025;

        public static final int fontProviderQuery = 2130969026;

        public static final int fontStyle = 2130969028;

        public static final int fontWeight = 2130969030;
    }

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 2131099971;

        public static final int notification_icon_bg_color = 2131099972;

        public static final int notification_material_background_media_default_color = 2131099973;

        public static final int primary_text_default_material_dark = 2131099979;

        public static final int ripple_material_light = 2131100072;

        public static final int secondary_text_default_material_dark = 2131100073;

        public static final int secondary_text_default_material_light = 2131100074;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2131165359;

        public static final int compat_button_inset_vertical_material = 2131165360;

        public static final int compat_button_padding_horizontal_material = 2131165361;

        public static final int compat_button_padding_vertical_material = 2131165362;

        public static final int compat_control_corner_material = 2131165363;

        public static final int notification_action_icon_size = 2131165666;

        public static final int notification_action_text_size = 2131165667;

        public static final int notification_big_circle_margin = 2131165668;

        public static final int notification_content_margin_start = 2131165669;

        public static final int notification_large_icon_height = 2131165670;

        public static final int notification_large_icon_width = 2131165671;

        public static final int notification_main_column_padding_top = 2131165672;

        public static final int notification_media_narrow_margin = 2131165673;

        public static final int notification_right_icon_size = 2131165674;

        public static final int notification_right_side_padding_top = 2131165675;

        public static final int notification_small_icon_background_padding = 2131165676;

        public static final int notification_small_icon_size_as_large = 2131165677;

        public static final int notification_subtext_size = 2131165678;

        public static final int notification_top_pad = 2131165679;

        public static final int notification_top_pad_large_text = 2131165680;
    }

    public static final class drawable {
        private drawable() {}

        public static final int notification_action_background = 2131231636;

        public static final int notification_bg = 2131231637;

        public static final int notification_bg_low = 2131231638;

        public static final int notification_bg_low_normal = 2131231639;

        public static final int notification_bg_low_pressed = 2131231640;

        public static final int notification_bg_normal = 2131231641;

        public static final int notification_bg_normal_pressed = 2131231642;

        public static final int notification_icon_background = 2131231643;

        public static final int notification_template_icon_bg = 2131231644;

        public static final int notification_template_icon_low_bg = 2131231645;

        public static final int notification_tile_bg = 2131231646;

        public static final int notify_panel_notification_icon_bg = 2131231647;
    }

    public static final class id {
        private id() {}

        public static final int action0 = 2131296308;

        public static final int action_container = 2131296317;

        public static final int action_divider = 2131296319;

        public static final int action_image = 2131296321;

        public static final int action_text = 2131296332;

        public static final int actions = 2131296334;

        public static final int async = 2131296511;

        public static final int blocking = 2131296525;

        public static final int cancel_action = 2131296601;

        public static final int chronometer = 2131296629;

        public static final int end_padder = 2131296850;

        public static final int forever = 2131296929;

        public static final int icon = 2131296996;

        public static final int icon_group = 2131296998;

        public static final int info = 2131297054;

        public static final int italic = 2131297061;

        public static final int line1 = 2131297175;

        public static final int line3 = 2131297176;

        public static final int media_actions = 2131297274;

        public static final int normal = 2131297370;

        public static final int notification_background = 2131297373;

        public static final int notification_main_column = 2131297374;

        public static final int notification_main_column_container = 2131297375;

        public static final int right_icon = 2131297532;

        public static final int right_side = 2131297535;

        public static final int status_bar_latest_event_content = 2131297714;

        public static final int text = 2131297817;

        public static final int text2 = 2131297818;

        public static final int time = 2131297844;

        public static final int title = 2131297849;
    }

    public static final class integer {
        private integer() {}

        public static final int cancel_button_image_alpha = 2131361796;

        public static final int status_bar_notification_info_maxnum = 2131361824;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_action = 2131493157;

        public static final int notification_action_tombstone = 2131493158;

        public static final int notification_media_action = 2131493159;

        public static final int notification_media_cancel_action = 2131493160;

        public static final int notification_template_big_media = 2131493161;

        public static final int notification_template_big_media_custom = 2131493162;

        public static final int notification_template_big_media_narrow = 2131493163;

        public static final int notification_template_big_media_narrow_custom = 2131493164;

        public static final int notification_template_custom_big = 2131493165;

        public static final int notification_template_icon_group = 2131493166;

        public static final int notification_template_lines_media = 2131493167;

        public static final int notification_template_media = 2131493168;

        public static final int notification_template_media_custom = 2131493169;

        public static final int notification_template_part_chronometer = 2131493170;

        public static final int notification_template_part_time = 2131493171;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131820763;

        public static final int status_bar_notification_info_overflow = 2131821597;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 2131886529;

        public static final int TextAppearance_Compat_Notification_Info = 2131886530;

        public static final int TextAppearance_Compat_Notification_Info_Media = 2131886531;

        public static final int TextAppearance_Compat_Notification_Line2 = 2131886532;

        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886533;

        public static final int TextAppearance_Compat_Notification_Media = 2131886534;

        public static final int TextAppearance_Compat_Notification_Time = 2131886535;

        public static final int TextAppearance_Compat_Notification_Time_Media = 2131886536;

        public static final int TextAppearance_Compat_Notification_Title = 2131886537;

        public static final int TextAppearance_Compat_Notification_Title_Media = 2131886538;

        public static final int Widget_Compat_NotificationActionContainer = 2131886806;

        public static final int Widget_Compat_NotificationActionText = 2131886807;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] FontFamily = {
            2130969021,
            2130969022,
            2130969023,
            2130969024,
            2130969025,
            2130969026,
            2130969027
        };

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFetchStrategy = 2;

        public static final int FontFamily_fontProviderFetchTimeout = 3;

        public static final int FontFamily_fontProviderPackage = 4;

        public static final int FontFamily_fontProviderQuery = 5;

        public static final int FontFamily_fontProviderSystemFontFamily = 6;

        public static final int[] FontFamilyFont = {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969019,
            2130969028,
            2130969029,
            2130969030,
            2130969879
        };

        public static final int FontFamilyFont_android_font = 0;

        public static final int FontFamilyFont_android_fontStyle = 2;

        public static final int FontFamilyFont_android_fontVariationSettings = 4;

        public static final int FontFamilyFont_android_fontWeight = 1;

        public static final int FontFamilyFont_android_ttcIndex = 3;

        public static final int FontFamilyFont_font = 5;

        public static final int FontFamilyFont_fontStyle = 6;

        public static final int FontFamilyFont_fontVariationSettings = 7;

        public static final int FontFamilyFont_fontWeight = 8;

        public static final int FontFamilyFont_ttcIndex = 9;
    }
}

/*
 * Holds integer dimension resource ids for the immersive package. The inset layouts here read
 * uik_immersive_action_bar_height from it and pass it to Resources.getDimension as their default
 * bar height.
 */
package com.taobao.uikit.immersive;

public final class ImmersiveIds {
    /**
     * Every field except the last is static final with a literal initialiser, which makes it a
     * compile-time constant that javac copies into each class that reads it. A changed value
     * therefore reaches another class only after that class is recompiled.
     */
    public static final class Dimens {
        public static final int abc_action_bar_content_inset_material=2131165185;
        public static final int abc_action_bar_content_inset_with_nav=2131165186;
        public static final int abc_action_bar_default_height_material=2131165188;
        public static final int abc_action_bar_default_padding_end_material=2131165189;
        public static final int abc_action_bar_default_padding_start_material=2131165190;
        public static final int abc_action_bar_elevation_material=2131165191;
        public static final int abc_action_bar_icon_vertical_padding_material=2131165193;
        public static final int abc_action_bar_overflow_padding_end_material=2131165194;
        public static final int abc_action_bar_overflow_padding_start_material=2131165195;
        public static final int abc_action_bar_stacked_max_height=2131165196;
        public static final int abc_action_bar_stacked_tab_max_width=2131165197;
        public static final int abc_action_bar_subtitle_bottom_margin_material=2131165199;
        public static final int abc_action_bar_subtitle_top_margin_material=2131165202;
        public static final int abc_action_button_min_height_material=2131165204;
        public static final int abc_action_button_min_width_material=2131165206;
        public static final int abc_action_button_min_width_overflow_material=2131165207;
        public static final int abc_alert_dialog_button_bar_height=2131165208;
        public static final int abc_button_inset_horizontal_material=2131165210;
        public static final int abc_button_inset_vertical_material=2131165211;
        public static final int abc_button_padding_horizontal_material=2131165212;
        public static final int abc_button_padding_vertical_material=2131165213;
        public static final int abc_cascading_menus_min_smallest_width=2131165214;
        public static final int abc_config_prefDialogWidth=2131165215;
        public static final int abc_control_corner_material=2131165216;
        public static final int abc_control_inset_material=2131165217;
        public static final int abc_control_padding_material=2131165218;
        public static final int abc_dialog_fixed_height_major=2131165220;
        public static final int abc_dialog_fixed_height_minor=2131165221;
        public static final int abc_dialog_fixed_width_major=2131165222;
        public static final int abc_dialog_fixed_width_minor=2131165223;
        public static final int abc_dialog_list_padding_bottom_no_buttons=2131165224;
        public static final int abc_dialog_list_padding_top_no_title=2131165225;
        public static final int abc_dialog_min_width_major=2131165226;
        public static final int abc_dialog_min_width_minor=2131165227;
        public static final int abc_dialog_padding_material=2131165228;
        public static final int abc_dialog_padding_top_material=2131165229;
        public static final int abc_dialog_title_divider_material=2131165230;
        public static final int abc_disabled_alpha_material_dark=2131165231;
        public static final int abc_disabled_alpha_material_light=2131165232;
        public static final int abc_dropdownitem_icon_width=2131165234;
        public static final int abc_dropdownitem_text_padding_left=2131165235;
        public static final int abc_dropdownitem_text_padding_right=2131165236;
        public static final int abc_edit_text_inset_bottom_material=2131165237;
        public static final int abc_edit_text_inset_horizontal_material=2131165238;
        public static final int abc_edit_text_inset_top_material=2131165239;
        public static final int abc_floating_window_z=2131165240;
        public static final int abc_list_item_padding_horizontal_material=2131165244;
        public static final int abc_panel_menu_list_width=2131165247;
        public static final int abc_progress_bar_height_material=2131165248;
        public static final int abc_search_view_preferred_height=2131165249;
        public static final int abc_search_view_preferred_width=2131165250;
        public static final int abc_seekbar_track_background_height_material=2131165251;
        public static final int abc_seekbar_track_progress_height_material=2131165252;
        public static final int abc_select_dialog_padding_start_material=2131165253;
        public static final int abc_switch_padding=2131165257;
        public static final int abc_text_size_body_1_material=2131165258;
        public static final int abc_text_size_body_2_material=2131165259;
        public static final int abc_text_size_button_material=2131165260;
        public static final int abc_text_size_caption_material=2131165261;
        public static final int abc_text_size_display_1_material=2131165262;
        public static final int abc_text_size_display_2_material=2131165263;
        public static final int abc_text_size_display_3_material=2131165264;
        public static final int abc_text_size_display_4_material=2131165265;
        public static final int abc_text_size_headline_material=2131165266;
        public static final int abc_text_size_large_material=2131165267;
        public static final int abc_text_size_medium_material=2131165268;
        public static final int abc_text_size_menu_header_material=2131165269;
        public static final int abc_text_size_menu_material=2131165270;
        public static final int abc_text_size_small_material=2131165271;
        public static final int abc_text_size_subhead_material=2131165272;
        public static final int abc_text_size_subtitle_material_toolbar=2131165273;
        public static final int abc_text_size_title_material=2131165274;
        public static final int abc_text_size_title_material_toolbar=2131165275;
        public static final int disabled_alpha_material_dark=2131165416;
        public static final int disabled_alpha_material_light=2131165417;
        public static final int highlight_alpha_material_colored=2131165421;
        public static final int highlight_alpha_material_dark=2131165422;
        public static final int highlight_alpha_material_light=2131165423;
        public static final int hint_alpha_material_dark=2131165424;
        public static final int hint_alpha_material_light=2131165425;
        public static final int hint_pressed_alpha_material_dark=2131165426;
        public static final int hint_pressed_alpha_material_light=2131165427;
        public static final int notification_action_icon_size=2131165666;
        public static final int notification_action_text_size=2131165667;
        public static final int notification_big_circle_margin=2131165668;
        public static final int notification_content_margin_start=2131165669;
        public static final int notification_large_icon_height=2131165670;
        public static final int notification_large_icon_width=2131165671;
        public static final int notification_main_column_padding_top=2131165672;
        public static final int notification_media_narrow_margin=2131165673;
        public static final int notification_right_icon_size=2131165674;
        public static final int notification_right_side_padding_top=2131165675;
        public static final int notification_small_icon_background_padding=2131165676;
        public static final int notification_small_icon_size_as_large=2131165677;
        public static final int notification_subtext_size=2131165678;
        public static final int notification_top_pad=2131165679;
        public static final int notification_top_pad_large_text=2131165680;
        /**
         * A blank final: the compiler requires exactly one assignment, which the static block
         * below makes while Dimens is initialised.
         */
        public static final int uik_immersive_action_bar_height;

        // Assigned in a static block, so it is not a compile-time constant
        static {
            // Because this field is read at run time, onMeasure in the inset layouts loads Dimens
            // on first use and sees the value set here without needing to be recompiled.
            uik_immersive_action_bar_height=2131165882;
        }
    }
}

// Stand-in for the media SDK's resource ids, as the app's R gives them.
package com.taobao.avsdk.resources;

import com.taobao.tixel.magicwand.R;

/** The media SDK's layouts, ids, drawables and colours, found in the app's resources. */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class layout {
        public static final int tbavsdk_hiv_video_top_controller = R.layout.tbavsdk_hiv_video_top_controller;
        public static final int dw_hiv_player_control_top_bar_full_screen = R.layout.dw_hiv_player_control_top_bar_full_screen;
    }

    public static final class id {
        public static final int dw_controller_back_bt = R.id.dw_controller_back_bt;
        public static final int dw_event_view_container = R.id.dw_event_view_container;
        public static final int img_player_control_video_ext_data_share = R.id.img_player_control_video_ext_data_share;
        public static final int ll_player_control_top_bar_enter_shop = R.id.ll_player_control_top_bar_enter_shop;
        public static final int rl_player_control_top_bar_btn_group_container = R.id.rl_player_control_top_bar_btn_group_container;
        public static final int tv_player_control_top_bar_enter_shop = R.id.tv_player_control_top_bar_enter_shop;
        public static final int tv_player_control_top_bar_user_nick = R.id.tv_player_control_top_bar_user_nick;
        public static final int video_controller_close = R.id.video_controller_close;
    }

    public static final class drawable {
        public static final int dw_notify_bar_bg = R.drawable.dw_notify_bar_bg;
        public static final int hiv_alarm_icon = R.drawable.hiv_alarm_icon;
        public static final int hiv_menu_window_bg = R.drawable.hiv_menu_window_bg;
        public static final int hiv_share_icon = R.drawable.hiv_share_icon;
    }

    public static final class color {
        public static final int detail_action_bar_divider_bg = R.color.detail_action_bar_divider_bg;
    }
}

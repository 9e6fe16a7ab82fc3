// Stand-in for the interactive video SDK's resource ids, as the app's R gives them.
package com.taobao.interactive.sdk;

import com.taobao.tixel.magicwand.R;

/** The interactive SDK's layouts, ids and colours, found in the app's resources. */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class layout {
        public static final int dw_goodslist_indicator_layout = R.layout.dw_goodslist_indicator_layout;
        public static final int dw_goodslist_layout = R.layout.dw_goodslist_layout;
        public static final int dw_goodslist_portriatfull_layout = R.layout.dw_goodslist_portriatfull_layout;
    }

    public static final class id {
        public static final int dw_goodslist_close_icon = R.id.dw_goodslist_close_icon;
        public static final int dw_goodslist_govideo_icon = R.id.dw_goodslist_govideo_icon;
        public static final int dw_goodslist_indicator_layout = R.id.dw_goodslist_indicator_layout;
        public static final int dw_goodslist_recyclerview = R.id.dw_goodslist_recyclerview;
        public static final int dw_goodslist_viewpager_layout = R.id.dw_goodslist_viewpager_layout;
    }

    public static final class color {
        public static final int dw_interactive_sdk_gray_a = R.color.dw_interactive_sdk_gray_a;
    }
}

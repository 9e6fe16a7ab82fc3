package com.taobao.tao.flexbox.layoutmanager;

import com.taobao.tixel.magicwand.R;

/**
 * The layout engine's resource ids, as the app's R gives them.
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class IdRes2 {
        public static final int layout_manager_share_element_original_alpha = R.id.layout_manager_share_element_original_alpha;
    }
}

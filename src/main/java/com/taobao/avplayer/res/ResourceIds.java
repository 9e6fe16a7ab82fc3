package com.taobao.avplayer.res;

import com.taobao.tixel.magicwand.R;

/**
 * The video player kit's resource ids, as the app's R gives them.
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class string {
        public static final int addcart_fail = R.string.addcart_fail;
    }
}

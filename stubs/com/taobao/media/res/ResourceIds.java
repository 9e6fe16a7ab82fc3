// Stand-in for the media SDK's resource ids, as the app's R gives them.
package com.taobao.media.res;

import com.taobao.tixel.magicwand.R;

/** The media SDK's front cover layout and its cover image, found in the app's resources. */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class layout {
        public static final int dw_gif_frontcover = R.layout.dw_gif_frontcover;
    }

    public static final class id {
        public static final int dw_gif_frontcover_cover = R.id.dw_gif_frontcover_cover;
    }
}

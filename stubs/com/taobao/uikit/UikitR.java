// Stand-in for outside code: the UI kit's styleable table, pointing at the app's resources.
package com.taobao.uikit;

import com.taobao.tixel.magicwand.R;

/** The kit's styleable ids, as the app's R gives them. */
public final class UikitR {
    private UikitR() {
    }

    public static final class Styleable {
        public static final int[] BrickLayout = R.styleable.BrickLayout;
        public static final int BrickLayout_uik_brickMaxLines = R.styleable.BrickLayout_uik_brickMaxLines;
        public static final int BrickLayout_uik_brickGap = R.styleable.BrickLayout_uik_brickGap;
        public static final int[] GifView = R.styleable.GifView;
        public static final int GifView_uik_auto_play = R.styleable.GifView_uik_auto_play;
        public static final int GifView_uik_gif_src = R.styleable.GifView_uik_gif_src;
    }
}

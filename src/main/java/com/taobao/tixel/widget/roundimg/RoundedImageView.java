package com.taobao.tixel.widget.roundimg;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rounded image view under the app pages' package; same as
 * {@link com.taobao.tixel.piuikit.roundimg.RoundedImageView}.
 */
public class RoundedImageView extends com.taobao.tixel.piuikit.roundimg.RoundedImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

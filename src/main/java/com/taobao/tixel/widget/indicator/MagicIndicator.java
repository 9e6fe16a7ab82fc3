package com.taobao.tixel.widget.indicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The indicator of the app pages; see {@link com.taobao.tixel.piuikit.widget.indicator.MagicIndicator}.
 */
public class MagicIndicator extends com.taobao.tixel.piuikit.widget.indicator.MagicIndicator {

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.alibaba.aliweex.adapter.view;

import android.content.Context;
import android.widget.FrameLayout;

/** The content view of a mask: what the page puts inside the full-screen overlay. */
public class WXMaskView extends FrameLayout {
    public WXMaskView(Context context) {
        super(context);
    }
}

// Stand-in for outside code: the weex runtime (no JS engine in this build), written from its callers.
package com.taobao.weex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The view a page is rendered into. */
public class RenderContainer extends FrameLayout {
    private WXSDKInstance instance;

    public RenderContainer(Context context) {
        super(context);
    }

    public RenderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSDKInstance(WXSDKInstance instance) {
        this.instance = instance;
    }

    public WXSDKInstance getSDKInstance() {
        return instance;
    }
}

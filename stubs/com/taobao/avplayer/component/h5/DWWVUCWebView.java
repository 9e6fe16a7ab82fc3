// Stand-in for the video SDK's web layer view (a WindVane web view bound to one video component).
package com.taobao.avplayer.component.h5;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.ViewGroup;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.core.component.DWComponent;

/** A web page shown over the video for one component, inside its layer (the parent it fills). */
public class DWWVUCWebView extends WVUCWebView {
    private final DWComponent component;
    private final ViewGroup layer;
    private DWContext dwContext;

    public DWWVUCWebView(Context context, DWComponent component, ViewGroup layer) {
        super(context);
        this.component = component;
        this.layer = layer;
    }

    public void setDWContext(DWContext dwContext) {
        this.dwContext = dwContext;
    }

    public DWContext getDWContext() {
        return dwContext;
    }

    /** Whether the outside web core renders this view; here the system web view does. */
    public static boolean getUCSDKSupport() {
        return false;
    }
}

// Stand-in for the video SDK's interactive component base (one overlay of a video for one screen type).
package com.taobao.avplayer.core.component;

import android.view.View;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;

/**
 * One interactive overlay of a video, made for one screen type and rendered by its component
 * instance; it shows only while the video is in that screen type.
 */
public abstract class DWComponent {
    protected DWContext mDWContext;
    protected DWVideoScreenType mScreenType;
    protected IDWComponentInstance mComponentInstance;
    protected View mComponentView;

    public DWComponent(DWContext context, DWVideoScreenType screenType) {
        this.mDWContext = context;
        this.mScreenType = screenType;
    }

    public DWContext getDWContext() {
        return mDWContext;
    }

    public DWVideoScreenType screenType() {
        return mScreenType;
    }

    public IDWComponentInstance getDWComponentInstance() {
        return mComponentInstance;
    }

    public void setDWComponentInstance(IDWComponentInstance instance) {
        this.mComponentInstance = instance;
    }

    /** Gives the component new data (a JSON string) from a twin on another screen type. */
    public abstract void refreshComponent(String data);

    /** Shows the view when the video is in this component's screen type, hides it otherwise. */
    public void show(boolean animate, DWVideoScreenType type) {
        if (mComponentView != null) {
            mComponentView.setVisibility(type == mScreenType ? View.VISIBLE : View.GONE);
        }
    }

    public void hide(boolean animate) {
        if (mComponentView != null) {
            mComponentView.setVisibility(View.GONE);
        }
    }
}

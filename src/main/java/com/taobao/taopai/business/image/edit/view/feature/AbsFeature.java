package com.taobao.taopai.business.image.edit.view.feature;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A piece of behaviour added to a host view: the host calls constructor once it is attached to
 * it, and hands its drawing and touches on to the callbacks the feature implements.
 */
public abstract class AbsFeature<T extends View> {

    private T mHost;

    public void setHost(T host) {
        mHost = host;
    }

    public T getHost() {
        return mHost;
    }

    /** Called with the host's construction arguments when the feature is added. */
    public abstract void constructor(Context context, AttributeSet attrs, int defStyle);
}

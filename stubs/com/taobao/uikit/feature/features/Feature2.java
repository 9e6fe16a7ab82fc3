// Stand-in for outside code: the UI kit's view feature base, written from its callers.
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A behaviour added to a view of the kit (clipping, pull-to-refresh ...). The view calls the
 * callback interfaces a feature implements; setHost ties the feature to its view.
 */
public abstract class Feature2<T extends View> {
    protected T mHost;

    /** Reads the feature's settings from the view's XML attributes. */
    public abstract void constructor(Context context, AttributeSet attrs, int defStyleAttr);

    public void setHost(T host) {
        mHost = host;
    }

    public T getHost() {
        return mHost;
    }
}

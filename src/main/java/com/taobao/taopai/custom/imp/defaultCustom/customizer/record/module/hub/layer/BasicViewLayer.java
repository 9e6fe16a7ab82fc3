package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.layer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * A part of the record hub's view: the layer works on the views under its content view.
 */
public abstract class BasicViewLayer {

    private final Context mContext;
    private final View mContentView;

    public BasicViewLayer(Context context, View contentView) {
        this.mContext = context;
        this.mContentView = contentView;
    }

    public final Context getContext() {
        return mContext;
    }

    public final View getContentView() {
        return mContentView;
    }

    public final <T extends View> T findViewById(int id) {
        return mContentView.findViewById(id);
    }

    /** The activity the layer's context belongs to, or null. */
    public final Activity getActivity() {
        Context context = mContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

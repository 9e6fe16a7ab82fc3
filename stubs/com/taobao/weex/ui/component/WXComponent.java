// Stand-in for outside code: the weex runtime (no JS engine in this build), written from its callers.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.Map;

/** A native view the page places; subclasses make the host view. */
public abstract class WXComponent<T extends View> implements Destroyable {
    private final WXSDKInstance instance;
    private final WXVContainer parent;
    private final BasicComponentData data;
    protected T mHost;
    private final java.util.List<OnClickListener> clickListeners = new java.util.ArrayList<>();

    /** Told when the host view is clicked. */
    public interface OnClickListener {
        void onHostViewClick();
    }
    protected Context mContext;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData data) {
        this.instance = instance;
        this.parent = parent;
        this.data = data;
        this.mContext = instance == null ? null : instance.getContext();
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData data) {
        this(instance, parent, data);
    }

    protected abstract T initComponentHostView(Context context);

    protected void onHostViewInitialized(T host) {
    }

    /** Makes the host view once; clicks on it go to the click listeners. */
    public T createView() {
        if (mHost == null && mContext != null) {
            mHost = initComponentHostView(mContext);
            mHost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (OnClickListener listener : new java.util.ArrayList<>(clickListeners)) {
                        listener.onHostViewClick();
                    }
                }
            });
            onHostViewInitialized(mHost);
        }
        return mHost;
    }

    public void addClickListener(OnClickListener listener) {
        if (listener != null) {
            clickListeners.add(listener);
        }
    }

    public void removeClickListener(OnClickListener listener) {
        clickListeners.remove(listener);
    }

    public T getHostView() {
        return mHost;
    }

    public WXSDKInstance getInstance() {
        return instance;
    }

    public String getInstanceId() {
        return instance == null ? null : instance.getInstanceId();
    }

    public Context getContext() {
        return mContext;
    }

    public WXVContainer getParent() {
        return parent;
    }

    public BasicComponentData getBasicComponentData() {
        return data;
    }

    public String getRef() {
        return data == null ? null : data.mRef;
    }

    public Map<String, Object> getAttrs() {
        return data == null ? null : data.getAttrs();
    }

    /** The event names the page listens to on this component. */
    public java.util.Set<String> getEvents() {
        return data == null ? java.util.Collections.<String>emptySet() : data.getEvents();
    }

    public Map<String, Object> getStyles() {
        return data == null ? null : data.getStyles();
    }

    /** Sends an event of this component to the page; there is no page script in this build. */
    public void fireEvent(String type, Map<String, Object> params) {
        if (instance != null) {
            instance.fireEvent(getRef(), type, params);
        }
    }

    public void fireEvent(String type) {
        fireEvent(type, null);
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }

    @Override
    public void destroy() {
        mHost = null;
    }
}

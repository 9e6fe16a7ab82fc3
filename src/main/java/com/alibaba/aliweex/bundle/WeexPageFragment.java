package com.alibaba.aliweex.bundle;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A fragment that shows one weex page, loaded from a bundle url. The page is rendered when the
 * fragment's view is made, and again on reload() or on a {@link #ACTION_RELOAD} local broadcast.
 * The outcome of each render reaches the listener set with setRenderListener (with the runtime of
 * this build that is onException, as it has no script engine). The instance follows the
 * fragment's resume, pause and destroy.
 */
public class WeexPageFragment extends Fragment {
    public static final String FRAGMENT_TAG = "weex_page";
    public static final String ARG_URI = "arg_uri";
    public static final String ARG_BUNDLE_URL = "arg_bundle_url";
    public static final String ARG_CUSTOM_OPT = "arg_custom_opt";
    public static final String ARG_INIT_DATA = "arg_init_data";
    /** Local broadcast that makes every live page reload. */
    public static final String ACTION_RELOAD = "com.alibaba.aliweex.bundle.RELOAD";

    /** An IWXRenderListener that does nothing; override what you need. */
    public static class WXRenderListenerAdapter implements IWXRenderListener {
        @Override
        public void onViewCreated(WXSDKInstance instance, View view) {
        }

        @Override
        public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        }

        @Override
        public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        }

        @Override
        public void onException(WXSDKInstance instance, String errCode, String msg) {
        }
    }

    private WXSDKInstance instance;
    private FrameLayout container;
    private IWXRenderListener userListener;
    private WeexPageReloadReceiver reloadReceiver;

    /**
     * Makes the fragment for the page and puts it in the activity's container view. Returns the
     * fragment, or null when the activity cannot hold fragments.
     *
     * @param url       the page's address, shown to the page as its url
     * @param renderUrl where the bundle is loaded from
     * @param options   render options, may be null
     * @param initData  the page's initial data as JSON, may be null
     */
    public static Fragment newInstanceWithUrl(Activity activity, Class<? extends WeexPageFragment> clazz,
                                              String url, String renderUrl, HashMap<String, Object> options,
                                              String initData, int containerViewId) {
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        FragmentActivity host = (FragmentActivity) activity;
        Fragment existing = host.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (existing != null) {
            return existing;
        }
        WeexPageFragment fragment;
        try {
            fragment = clazz.newInstance();
        } catch (Exception e) {
            fragment = new WeexPageFragment();
        }
        Bundle args = new Bundle();
        args.putString(ARG_URI, url);
        args.putString(ARG_BUNDLE_URL, renderUrl);
        if (options != null) {
            args.putSerializable(ARG_CUSTOM_OPT, options);
        }
        args.putString(ARG_INIT_DATA, initData);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction()
                .add(containerViewId, fragment, FRAGMENT_TAG)
                .commitAllowingStateLoss();
        return fragment;
    }

    public void setRenderListener(IWXRenderListener listener) {
        this.userListener = listener;
    }

    public WXSDKInstance getWXSDKInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContext() != null) {
            reloadReceiver = new WeexPageReloadReceiver(this);
            LocalBroadcastManager.getInstance(getContext())
                    .registerReceiver(reloadReceiver, new IntentFilter(ACTION_RELOAD));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        container = new FrameLayout(inflater.getContext());
        render();
        return container;
    }

    /** Throws the current page away and renders it again. */
    public void reload() {
        if (container == null) {
            return;
        }
        render();
    }

    private void render() {
        if (instance != null) {
            instance.destroy();
        }
        container.removeAllViews();
        instance = new WXSDKInstance(getContext());
        instance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance inst, View view) {
                if (container != null && view != null && view.getParent() == null) {
                    container.addView(view);
                }
                if (userListener != null) {
                    userListener.onViewCreated(inst, view);
                }
            }

            @Override
            public void onRenderSuccess(WXSDKInstance inst, int width, int height) {
                if (userListener != null) {
                    userListener.onRenderSuccess(inst, width, height);
                }
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance inst, int width, int height) {
                if (userListener != null) {
                    userListener.onRefreshSuccess(inst, width, height);
                }
            }

            @Override
            public void onException(WXSDKInstance inst, String errCode, String msg) {
                if (userListener != null) {
                    userListener.onException(inst, errCode, msg);
                }
            }
        });
        Bundle args = getArguments();
        String url = args == null ? null : args.getString(ARG_URI);
        String bundleUrl = args == null ? null : args.getString(ARG_BUNDLE_URL);
        String initData = args == null ? null : args.getString(ARG_INIT_DATA);
        Map<String, Object> options = new HashMap<>();
        Serializable custom = args == null ? null : args.getSerializable(ARG_CUSTOM_OPT);
        if (custom instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) custom).entrySet()) {
                options.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        if (url != null) {
            options.put("bundleUrl", url);
        }
        instance.renderByUrl(url, bundleUrl != null ? bundleUrl : url, options, initData,
                WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (instance != null) {
            instance.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (instance != null) {
            instance.onActivityPause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (instance != null) {
            instance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (reloadReceiver != null && getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(reloadReceiver);
        }
        reloadReceiver = null;
        if (instance != null) {
            instance.onActivityDestroy();
            instance.destroy();
            instance = null;
        }
        container = null;
    }
}

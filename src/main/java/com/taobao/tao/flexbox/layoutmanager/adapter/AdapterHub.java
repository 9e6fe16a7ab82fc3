/*
 * A single shared registry that the engine reads its host adapters from, with getInstance handing
 * out the one instance. Each getter returns whatever the field holds at that moment, so a setter
 * called later changes what every later lookup sees, while references fetched earlier stay as they
 * were. The config, experiment, render, scale, page callback, tracking, resource and image
 * adapters start with built-in fallbacks. The hook, helper, factory, profile, login, lifecycle and
 * event-source fields start null until the host sets them, and their setters return the hub so
 * calls can be chained.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter;

import android.content.Context;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.AbTestAdapter;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.DeviceProfile;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.HostContextProvider;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.PageCallbacks;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.PageTracker;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.RenderAdapter;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.RenderHook;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ResourceLoader;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ScaleProvider;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ValueProvider;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ViewFactory;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ViewHelper;
import com.taobao.tao.flexbox.layoutmanager.adapter.navigation.NavigationHook;
import com.taobao.tao.flexbox.layoutmanager.adapter.impl.DefaultPageTracker;
import com.taobao.tao.flexbox.layoutmanager.adapter.impl.DefaultResourceLoader;
import com.taobao.tao.flexbox.layoutmanager.adapter.impl.GlideImageLoader;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ImageLoader2;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.LifecycleRegistry;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.LoginProvider;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ModuleFactory;
import com.taobao.tao.flexbox.layoutmanager.module.notify.NotifyCenter;

import java.util.Map;

/**
 * Holds the adapters through which the layout engine reaches its host: config and experiments,
 * tracking, resource loading, views and device facts. The host sets its own before the first page
 * renders; what it leaves unset works with the engine's defaults (config and experiment values are
 * the defaults asked for, tracking goes to the log, resources load from files and http, images
 * through Glide), or is null where the engine checks for it.
 */
public class AdapterHub {
    /**
     * Built during class initialization, so every getInstance call returns this same object and
     * all callers share its fields.
     */
    private static final AdapterHub INSTANCE = new AdapterHub();

    /**
     * Fallback config lookup that hands back the caller's default unchanged; for example,
     * fetch("k", 5) yields 5.
     */
    private ValueProvider configAdapter = new ValueProvider() {
        @Override
        public Object fetch(String key, Object defaultValue) {
            return defaultValue;
        }
    };
    /**
     * Fallback experiment lookup that works the same way: the default passed in is the answer.
     */
    private AbTestAdapter abTestAdapter = new AbTestAdapter() {
        @Override
        public Object getValue(String key, Object defaultValue) {
            return defaultValue;
        }
    };
    /**
     * The fallback reports the legacy path as off, so the current render path is used unless the
     * host supplies its own adapter.
     */
    private RenderAdapter renderAdapter = new RenderAdapter() {
        @Override
        public boolean isLegacyRenderEnabled() {
            return false;
        }
    };
    /**
     * Reads deviceProfile on each call rather than once at construction, so a profile set after
     * startup is still picked up. With no profile the scale is 1.0; a profile reporting 2.0 yields
     * 2.0.
     */
    private ScaleProvider scaleProvider = new ScaleProvider() {
        @Override
        public double getDeviceScale(Context context) {
            return deviceProfile != null ? deviceProfile.getScreenRatio(context) : 1.0;
        }
    };
    /**
     * The fallback callbacks ignore every behaviour event, so callers can invoke them without a
     * null check.
     */
    private PageCallbacks pageCallbacks = new PageCallbacks() {
        @Override
        public void onClick(com.taobao.tao.flexbox.layoutmanager.core.RenderManager engine, Map data) {
        }

        @Override
        public void onWillAppear(com.taobao.tao.flexbox.layoutmanager.core.RenderManager engine, Map data) {
        }

        @Override
        public void onWillDisappear(com.taobao.tao.flexbox.layoutmanager.core.RenderManager engine, Map data) {
        }

        @Override
        public void onScrollIdle(com.taobao.tao.flexbox.layoutmanager.core.RenderManager engine, Map data) {
        }

        @Override
        public void onScrollDragging(com.taobao.tao.flexbox.layoutmanager.core.RenderManager engine, Map data) {
        }

        @Override
        public void onPageAppear(com.taobao.tao.flexbox.layoutmanager.core.RenderManager engine, Map data) {
        }

        @Override
        public void onPageDisappear(com.taobao.tao.flexbox.layoutmanager.core.RenderManager engine, Map data) {
        }
    };
    /**
     * By default, tracking goes only to the debug log.
     */
    private PageTracker pageTracker = new DefaultPageTracker();
    private ResourceLoader resourceLoader = new DefaultResourceLoader();
    private ImageLoader2 imageLoader = new GlideImageLoader();
    /**
     * From here down the fields start null, and callers of their getters must handle null until
     * the host sets them.
     */
    private HostContextProvider hostContextProvider;
    private NavigationHook navigationHook;
    private RenderHook renderHook;
    private ViewHelper viewHelper;
    private ViewFactory viewFactory;
    private DeviceProfile deviceProfile;
    private LoginProvider loginProvider;
    private LifecycleRegistry lifecycleRegistry;
    /**
     * subscribe passes each listener to this object's resolveModule; while it is null,
     * subscriptions are no-ops.
     */
    private ModuleFactory eventSource;

    public static AdapterHub getInstance() {
        return INSTANCE;
    }

    public ValueProvider getConfigAdapter() {
        return configAdapter;
    }

    public AbTestAdapter getAbTestAdapter() {
        return abTestAdapter;
    }

    public RenderAdapter getRenderAdapter() {
        return renderAdapter;
    }

    public ScaleProvider getScaleProvider() {
        return scaleProvider;
    }

    public PageCallbacks getPageCallbacks() {
        return pageCallbacks;
    }

    public PageTracker getPageTracker() {
        return pageTracker;
    }

    /**
     * Returns the same tracker object as getPageTracker.
     */
    public PageTracker getTracker() {
        return pageTracker;
    }

    public ResourceLoader getResourceLoader() {
        return resourceLoader;
    }

    public ImageLoader2 getImageLoader() {
        return imageLoader;
    }

    public HostContextProvider getHostContextProvider() {
        return hostContextProvider;
    }

    public NavigationHook getNavigationHook() {
        return navigationHook;
    }

    public RenderHook getRenderHook() {
        return renderHook;
    }

    public ViewHelper getViewHelper() {
        return viewHelper;
    }

    public ViewFactory getViewFactory() {
        return viewFactory;
    }

    public DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }





    /**
     * Setters return this so that calls chain, for example
     * getInstance().setViewHelper(h).setViewFactory(f).
     */
    public AdapterHub setHostContextProvider(HostContextProvider provider) {
        hostContextProvider = provider;
        return this;
    }



    public AdapterHub setViewHelper(ViewHelper helper) {
        viewHelper = helper;
        return this;
    }

    public AdapterHub setViewFactory(ViewFactory factory) {
        viewFactory = factory;
        return this;
    }

    /** The host's login state, or null when the host set none. */
    public LoginProvider getLoginProvider() {
        return loginProvider;
    }

    public AdapterHub setLoginProvider(LoginProvider provider) {
        loginProvider = provider;
        return this;
    }

    /** The host's app foreground/background states, or null when the host set none. */
    public LifecycleRegistry getLifecycleRegistry() {
        return lifecycleRegistry;
    }

    public AdapterHub setLifecycleRegistry(LifecycleRegistry registry) {
        lifecycleRegistry = registry;
        return this;
    }

    /**
     * Only subscribe reads this field, at the time of each call, so subscriptions made before it
     * is set stay no-ops.
     */
    public AdapterHub setEventSource(ModuleFactory source) {
        eventSource = source;
        return this;
    }

    /**
     * Subscribes to the host's event stream (messages with "event" and "param"); without an event
     * source set by the host, nothing arrives and the subscription does nothing.
     */
    public NotifyCenter.Subscription subscribe(NotifyCenter.EventCallback listener) {
        // The check runs per call, so the same listener subscribed before and after the host sets
        // a source gets a no-op the first time and a real subscription the second.
        if (eventSource != null) {
            return eventSource.resolveModule(listener);
        }
        // A do-nothing subscription instead of null, so callers can always call unregister.
        return new NotifyCenter.Subscription() {
            @Override
            public void unregister() {
            }
        };
    }

    /**
     * This also changes what the fallback scale provider returns, since it reads this field on
     * every call.
     */
    public AdapterHub setDeviceProfile(DeviceProfile profile) {
        deviceProfile = profile;
        return this;
    }
}

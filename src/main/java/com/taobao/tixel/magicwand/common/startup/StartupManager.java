/*
 * Runs the app's startup in a fixed order. Initializers that apply to every process run
 * immediately, a further group runs only in the main process, and two batches are posted to the
 * main looper to run 2 and 5 seconds later. MagicWandApplication.onStartupDone is called at the
 * end of init, before either deferred batch has run.
 */
package com.taobao.tixel.magicwand.common.startup;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.wireless.aliprivacyext.a_2;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.navigation.UrlRouter;
import com.taobao.tixel.magicwand.common.utils.SystemUtils;
import com.taobao.tixel.magicwand.common.view.webview.JsHandlerRegistry;
import com.taobao.tixel.pibusiness.startup.SceneInitializer;
import com.taobao.tixel.pibusiness.common.track.PageSpmTracker;
import com.taobao.tixel.pibusiness.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.jsbridge.JsBridgeDispatcher;

public class StartupManager {
    /**
     * Evaluated once when the class is initialized. AnalyticsInit reads it too, and because init
     * is an instance method here, the value is set before any step below runs.
     */
    public static boolean mainProcess = SystemUtils.isMainProcess();

    public void init() {
        new FirstInstallTracker().init();
        new CacheInit().init();
        new PatchInitializer().init();
        new AnalyticsInit().init();
        new NetworkInitializer().init();
        new LoginWebInitializer().init();
        new OrangeInitializer().init();
        new UploaderInit().init();
        new TLogBootstrap().init();
        new MaterialCenterInitializer().init();
        // Main-process-only work: the environment gate, scene setup, page config provider, JS
        // bridge handlers and URL routing.
        if (mainProcess) {
            new PiBusinessInit().init();
            new ScriptGenInitializer().init();
            SceneInitializer.init("qinpai");
            PageSpmTracker.getInstance().setPageConfigProvider(new PresenterRegistry());
            JsBridgeDispatcher.INSTANCE.registerHandlers(JsHandlerRegistry.instance.getHandlers());
            Navigator.instance.setUrlHandler(new UrlRouter());
        }
        // Both delays count from this point on the main thread's looper. The batches therefore run
        // on the main thread about 2000 ms and 5000 ms later, after init has returned.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> initDeferredFirst(), 2000L);
        handler.postDelayed(() -> initDeferredSecond(), 5000L);
        a_2.aH(MagicWandApplication.getContext());
        MagicWandApplication.onStartupDone();
    }

    private static void initDeferredFirst() {
        new ImageLoaderInitializer().init();
        new BaseLibInit().init();
        new ClassPreloader().init();
        new FavoriteInit().init();
    }

    private static void initDeferredSecond() {
        new ZCacheInit().init();
        new UpdateInit().init();
        new EditTwiceInitializer().init();
        new PushInitializer().init();
        new NoopInit().init();
    }
}

package com.taobao.avplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.view.WindowManager;
import android.widget.EditText;

import com.taobao.avplayer.component.weex.WeexComponentInstance;
import com.taobao.avplayer.component.weex.module.DWInstanceModule;
import com.taobao.avplayer.hivevent.HivEventAdapter;
import com.taobao.avplayer.interactivelifecycle.hiv.request.ContentDetailData;
import com.taobao.avplayer.playercontrol.danmaku.DanmakuPanel;
import com.taobao.avplayer.playercontrol.hiv.DialogActivity;
import com.taobao.avplayer.plugin.InteractVideoPlugin;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.publish.PublishHelper;
import com.taobao.tixel.magicwand.business.settings.WebViewActivity;
import com.taobao.tixel.magicwand.common.startup.WeexInitTask;
import com.taobao.weex.WXSDKEngine;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The interactive video's jobs: adding an item to the cart from the video pauses it and the
 * add-cart proxy's return plays it again (goods list, weex module and hive paths, each through its
 * one-shot receiver); the danmaku dialog hands its text on; the web container finds the H5 plugin through
 * the service the manifest declares for its name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class InteractiveVideoJobsTest {

    /** The video the context plays, as its controls see it (1 playing, 2 paused). */
    static class Video implements IDWVideo {
        int state = 1;
        public int getVideoState() { return state; }
        public int getVideoState2() { return state; }
        public void registerIVideoLifecycleListener(IDWVideoLifecycleListener2 listener) { }
        public void unregisterIVideoLifecycleListener(IDWVideoLifecycleListener2 listener) { }
        public void startVideo() { state = 1; }
        public void playVideo() { state = 1; }
        public void pauseVideo() { state = 2; }
        public void closeVideo() { state = 0; }
        public void retryVideo() { state = 1; }
        public int getCurrentPosition() { return 0; }
        public int getSurfaceWidth() { return 0; }
        public int getSurfaceHeight() { return 0; }
        public void toggleScreen() { }
        public void mute(boolean mute) { }
        public void showOrHideDebugInfoView() { }
    }

    @After
    public void reset() {
        DWAdapterRegistry.eventAdapter = null;
        DialogActivity.inputRef.set(null);
    }

    private DWContext playingContext(Activity host) {
        DWContext context = new DWContext(host);
        context.setVideo(new Video());
        return context;
    }

    /** The add-cart proxy the video opened comes back from the item page. */
    private void proxyReturns(Activity host) {
        Intent proxyIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(AddCartProxyActivity.class.getName(), proxyIntent.getComponent().getClassName());
        assertEquals("42", proxyIntent.getStringExtra("itemId"));
        AddCartProxyActivity proxy = Robolectric.buildActivity(AddCartProxyActivity.class, proxyIntent).setup().get();
        // the item page opens in the app's web view, and the user comes back from it
        WebViewActivity page = ProgramDriver.startedForResult(proxy, 10000, WebViewActivity.class);
        assertEquals("http://a.m.shop.example/sku42.htm", page.getIntent().getStringExtra("url"));
        shadowOf(proxy).callOnActivityResult(10000, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void goodsListAddCartPausesAndResumesAfterProxy() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DWContext context = playingContext(host);
        new DWEventAdapterImpl().addCart(context, null, Collections.singletonMap("itemId", "42"));
        assertEquals(2, context.getVideo().getVideoState());
        proxyReturns(host);
        assertEquals(1, context.getVideo().getVideoState());
    }

    @Test
    public void weexModuleAddCartPausesAndResumesAfterProxy() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DWContext context = playingContext(host);
        // The module as a weex page in the player gets it, once the program has started Weex.
        new WeexInitTask().init();
        DWInstanceModule module = (DWInstanceModule) WXSDKEngine.createModule("dwinstance", new WeexComponentInstance(context));
        Map<String, String> data = new HashMap<>();
        data.put("itemId", "42");
        module.addCart(data);
        assertEquals(2, context.getVideo().getVideoState());
        proxyReturns(host);
        assertEquals(1, context.getVideo().getVideoState());
    }

    @Test
    public void hiveAddCartPausesAndResumesAfterProxy() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DWContext context = playingContext(host);
        new HivEventAdapter().addCart(context, Collections.singletonMap("itemId", "42"), new ContentDetailData());
        assertEquals(2, context.getVideo().getVideoState());
        proxyReturns(host);
        assertEquals(1, context.getVideo().getVideoState());
    }

    @Test
    public void danmakuDialogHandsTypedTextToWaitingPanel() {
        final String[] sent = new String[1];
        DialogActivity.inputRef.set(new DanmakuPanel.SendCallback() {
            @Override
            public void callback(String msg) {
                sent[0] = msg;
            }
        });
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class).setup().get();
        ((EditText) dialog.findViewById(R.id.et_danmaku_input)).setText("nice shot");
        dialog.findViewById(R.id.tv_danmaku_send_btn).performClick();
        assertEquals("nice shot", sent[0]);
        assertTrue(dialog.isFinishing());
        assertNull(DialogActivity.inputRef.get());
    }

    @Test
    public void danmaEditScreenResizesForKeyboard() {
        DWDanmaEditActivity activity = Robolectric.buildActivity(DWDanmaEditActivity.class).setup().get();
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
                activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
    }

    @Test
    public void bridgeLookupFindsTheInteractVideoPlugin() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        // publishing a video sets up Weex and the web container's bridge service before the publish page opens
        PublishHelper.publish(driver.startToMainPage(), "/sdcard/qinpai/clip.mp4", null, "qinpai", null, 1);
        // the web container asks that bridge service, which asks the manifest for the plugin name's service
        assertTrue(WVPluginManager.createPlugin("InteractVideoWVPlugin", driver.app(), null) instanceof InteractVideoPlugin);
        assertNull(WVPluginManager.createPlugin("Other", driver.app(), null));
    }
}

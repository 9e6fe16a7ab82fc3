/*
 * Opens the publish flow's weex screens from their links through the app's navigator and checks
 * that each link resolves to the expected activity. A module made by WXSDKEngine and bound to the
 * screen then delivers the page's answer. The goods picker's test expects a local broadcast of the
 * picked item with its cover, and the generic screen's test expects the raw JSON as its result.
 * The "OnionUtils" module must write the chosen topics to TopicCache, the opener's result and a
 * registered static callback.
 */
package com.taobao.umipublish.biz.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.android.nav.Nav;
import com.taobao.umipublish.biz.TopicCache;
import com.taobao.umipublish.tnode.module.UmiTNodeNavModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The publish flow's weex pages: the links that the publish page and the tag editor build open their
 * screens; a page calls its module ("UmiUtils", "OnionUtils") and the native screen that opened it takes
 * the page's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UmiWeexPagesTest {

    /** The screen that the app's navigator (Nav, as the publish page's navigator uses it) opens for the link. */
    private static <T extends Activity> ActivityController<T> openedFor(Uri link, Class<T> screen) {
        // A blank activity plays the opener, so the navigator has a context whose started
        // activities can be inspected.
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 9999 makes the navigator start the screen for result; toUri returns false
        // if no page matches the link.
        assertTrue(Nav.from(opener).forResult(9999).toUri(link));
        // This takes the intent the navigator started, with its extras and data intact.
        Intent open = shadowOf(opener).getNextStartedActivityForResult().intent;
        // Resolving through the package manager proves that the link maps to the expected screen
        // class, and not merely to some screen.
        assertEquals(screen.getName(), open.resolveActivity(opener.getPackageManager()).getClassName());
        // The screen is rebuilt from that same intent and taken through setup, so it sees the link
        // exactly as the navigator passed it.
        return Robolectric.buildActivity(screen, open).setup();
    }

    @Test
    public void weexPageAnswerBecomesTheScreensResult() {
        // As UmiTNodeNavModule.openUmiWeexPage builds the link.
        Uri link = Uri.parse("http://h5.m.taobao.com/umi/weex_page.html").buildUpon()
                .appendQueryParameter("wxUrl", Uri.encode("https://m.example.test/pick.js?x=1"))
                .appendQueryParameter("scene", "note").build();
        // The wxUrl value is encoded with Uri.encode and then encoded again by
        // appendQueryParameter.
        ActivityController<UmiWeexActivity> controller = openedFor(link, UmiWeexActivity.class);
        UmiWeexActivity activity = controller.get();
        // Idling runs work the screen posted during setup before the module is used.
        shadowOf(Looper.getMainLooper()).idle();

        // The module is bound to an instance whose context is the screen, so closing the page acts
        // on this activity.
        UmiWeexModule module = (UmiWeexModule) WXSDKEngine.createModule(UmiWeexModule.MODULE_NAME, new WXSDKInstance(activity));
        module.setDataAndClosePage("{\"goods\":[{\"id\":\"7\"}]}");

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The JSON string comes back unchanged in the "select_goods" extra.
        assertEquals("{\"goods\":[{\"id\":\"7\"}]}", shadowOf(activity).getResultIntent().getStringExtra("select_goods"));
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    @Test
    public void goodsPickedForAPictureTagAreBroadcastWithTheirCover() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        final List<Intent> heard = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        };
        // The receiver is registered before the picker opens, so no broadcast from it can be
        // missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("broadcast_item_select_action_name"));

        // As TagEditFragment opens the goods picker.
        Uri link = Uri.parse("https://h5.m.taobao.com/umi/goods_tag_select.html?goods_max_count=1");
        ActivityController<UmiGoodSelectWeexActivity> controller = openedFor(link, UmiGoodSelectWeexActivity.class);
        UmiGoodSelectWeexActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        UmiWeexModule module = (UmiWeexModule) WXSDKEngine.createModule(UmiWeexModule.MODULE_NAME, new WXSDKInstance(activity));
        // The payload gives one item with an id and a picUrl; the broadcast must turn picUrl into
        // coverUrl.
        module.setDataAndClosePage("{\"goods\":[{\"id\":\"9\",\"picUrl\":\"https://img.example.test/9.jpg\"}]}");
        // LocalBroadcastManager.sendBroadcast delivers on the main looper, so idling is needed
        // before the receiver has heard anything.
        shadowOf(Looper.getMainLooper()).idle();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);

        // Exactly one broadcast is expected for one picked item.
        assertEquals(1, heard.size());
        JSONObject item = new JSONObject(heard.get(0).getStringExtra("item_select_data"));
        assertEquals("9", item.getString("id"));
        // The receiver's JSON adds result "success" beside the item's own fields.
        assertEquals("success", item.getString("result"));
        assertEquals("https://img.example.test/9.jpg", item.getString("coverUrl"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    @Test
    public void onionModuleHandsTheChosenTopicsBack() throws Exception {
        // Loading the publish page's navigation module registers "OnionUtils".
        Class.forName(UmiTNodeNavModule.class.getName());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> calls = new ArrayList<>();
        // The callback records each call as a key followed by its value, so calls holds pairs in
        // order.
        OnionWeexModule.OnionCallback callback = new OnionWeexModule.OnionCallback() {
            @Override
            public void onWeexCall(int key, Object value) {
                calls.add(key);
                calls.add(value);
            }
        };
        // The callback list is static, so removing the callback in finally keeps it from outliving
        // this test even when the call throws.
        OnionWeexModule.addWeexCallback(callback);
        try {
            OnionWeexModule module = (OnionWeexModule) WXSDKEngine.createModule("OnionUtils", new WXSDKInstance(page));
            module.setOnionPublishTopics("[{\"id\":\"t1\"}]");
        } finally {
            OnionWeexModule.removeWeexCallback(callback);
        }
        assertEquals("[{\"id\":\"t1\"}]", TopicCache.getSelectedTopics());
        // Result code 7 and the "selected_topic" extra are what the opener receives.
        assertEquals(7, shadowOf(page).getResultCode());
        assertEquals("[{\"id\":\"t1\"}]", shadowOf(page).getResultIntent().getStringExtra("selected_topic"));
        assertEquals(OnionWeexModule.KEY_SELECT_TOPICS, calls.get(0));
        assertEquals("[{\"id\":\"t1\"}]", calls.get(1));
    }
}

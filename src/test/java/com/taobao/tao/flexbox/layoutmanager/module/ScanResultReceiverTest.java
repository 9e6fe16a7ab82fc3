/*
 * Checks that a ScanResultReceiver registered for the "guangguang_scan" action answers a module
 * callback just once. A page is loaded from a temporary JSON file into a TNodeView, and a
 * DispatchEvent bound to that page is handed to the receiver together with a recording callback.
 * The same scan broadcast is then sent twice. Each send is followed by idling the main looper, so
 * delivery has happened before the next step and the answer count can be checked at the end.
 */
package com.taobao.tao.flexbox.layoutmanager.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.scancode.common.object.ScancodeResult;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeView;
import com.taobao.tao.flexbox.layoutmanager.core.df;
import com.taobao.tixel.magicwand.ProgramDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A page's scan call waits for the scanner's "guangguang_scan" broadcast: the receiver answers the
 * page's call with the scanned url (or a failure) once, then lets go of the broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScanResultReceiverTest {
    @Test
    public void scanBroadcastAnswersThePageOnce() throws Exception {
        // TNodeView.a takes the page as a file path, so the page definition is written to a
        // temporary file first.
        File page = File.createTempFile("page", ".json");
        FileOutputStream out = new FileOutputStream(page);
        out.write("{\".\":{\"md5\":\"s1\",\"version\":2},\"main\":{\"name\":\"view\",\"children\":[{\"name\":\"text\",\"attrs\":{\"text\":\"Scan\"}}]}}"
                .getBytes(StandardCharsets.UTF_8));
        out.close();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        df engine = new df();
        TNodeView view = TNodeView.a(activity, engine, page.getAbsolutePath(), new JSONObject(), new HashMap<String, String>(), null);
        activity.setContentView(view);
        // Waits, with a bound of 300, until the engine has a current page, because the call below
        // needs that page as its node.
        ProgramDriver.idleWhile(300, () -> engine.getCurrentPage() == null);

        // Every data value passed to respond is collected here, so the list size counts how many
        // times the page was answered.
        final List<Object> answers = new ArrayList<Object>();
        EngineHost.ModuleCallback callback = new EngineHost.ModuleCallback() {
            @Override
            public void respond(EngineHost.DispatchEvent event, Object data) {
                answers.add(data);
            }
        };
        EngineHost.DispatchEvent call = new EngineHost.DispatchEvent(engine.getAcManager(), new JSONObject(), callback);
        // The call is tied to the loaded page, as a call made by the page itself would be.
        call.node = engine.getCurrentPage();
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app, which is why the
        // intent below sets this app's package.
        activity.registerReceiver(new ScanResultReceiver(callback, call), new IntentFilter("guangguang_scan"), Context.RECEIVER_NOT_EXPORTED);

        ScancodeResult result = new ScancodeResult();
        result.code = "https://m.app.example/item?id=7";
        Intent scanned = new Intent("guangguang_scan").setPackage(activity.getPackageName()).putExtra("callback_result", result);
        activity.sendBroadcast(scanned);
        shadowOf(Looper.getMainLooper()).idle();
        // The identical second broadcast could only be answered if the receiver stayed registered,
        // and the count of 1 below shows it was not.
        activity.sendBroadcast(scanned);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("answered once, then unregistered", 1, answers.size());
        JSONObject answer = (JSONObject) answers.get(0);
        assertEquals("https://m.app.example/item?id=7", answer.getString("url"));
        assertTrue(answer.getBooleanValue("succeed"));
    }
}

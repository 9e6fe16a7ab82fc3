/*
 * Registers an AsyncSubmitReceiver on the publish service's form-submit action and sends, twice, a
 * form broadcast whose only extra is "inputs_info". The page's callback must be answered exactly
 * once, with a CallbackError of code "1000". Its data must mark stage "upload" and return the
 * page's own inputInfo as "backInputInfo".
 */
package com.taobao.umipublish.tnode.submit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * On the async-merge path the page's submit waits for the publish service's form broadcast; a
 * broadcast without the form's inputs fails the page's call as an upload failure carrying the page's
 * own inputs, once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AsyncSubmitReceiverTest {

    @Test
    public void incompleteFormBroadcastFailsTheSubmitOnce() {
        Context app = RuntimeEnvironment.getApplication();
        final List<Object> answers = new ArrayList<>();
        // The callback records each response, so the list's size counts how many times the page
        // was answered.
        EngineHost.ModuleCallback callback = new EngineHost.ModuleCallback() {
            @Override
            public void respond(EngineHost.DispatchEvent event, Object data) {
                answers.add(data);
            }
        };
        JSONObject inputInfo = JSONObject.parseObject("{\"video\":\"/sdcard/umi/a.mp4\"}");
        // The call carries no first argument and empty params; only its callback matters to this
        // test.
        EngineHost.DispatchEvent call = new EngineHost.DispatchEvent(null, new JSONObject(), callback);
        // As PublishSubmitter.submit registers it before starting the publish service.
        LocalBroadcastManager.getInstance(app).registerReceiver(new AsyncSubmitReceiver(new PublishSubmitter(),
                new HashMap<String, String>(), call, "mtop.umi.publish", "1.0", "submit", new JSONObject(), inputInfo),
                new IntentFilter("com.taobao.umipublish.ayscpublish.asyncPublishFormSubmit"));

        // The broadcast carries only "inputs_info", whose title differs from the page's inputInfo.
        Intent form = new Intent("com.taobao.umipublish.ayscpublish.asyncPublishFormSubmit").putExtra("inputs_info", "{\"title\":\"t\"}");
        LocalBroadcastManager.getInstance(app).sendBroadcast(form);
        // A second, identical broadcast checks that the page's call is answered only once.
        LocalBroadcastManager.getInstance(app).sendBroadcast(form);
        // LocalBroadcastManager delivers on the main looper, so both broadcasts reach the receiver
        // only during this idle.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        EngineHost.CallbackError error = (EngineHost.CallbackError) answers.get(0);
        assertEquals("1000", error.code);
        JSONObject data = (JSONObject) error.data;
        assertEquals("upload", data.getString("stage"));
        // backInputInfo must be the inputInfo given to the receiver, not the inputs from the
        // broadcast.
        assertEquals(inputInfo, data.get("backInputInfo"));
    }
}

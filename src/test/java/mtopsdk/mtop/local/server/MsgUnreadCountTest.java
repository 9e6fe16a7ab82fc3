/*
 * Turns the message entry on through remote config and signs in a new user, then asks
 * UnreadCountStore for the count and reads the answer from a local broadcast. After two
 * publications through ContentApis, both the broadcast and getUnreadCount are expected to give 2.
 */
package mtopsdk.mtop.local.server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.ConfigCenter;
import com.taobao.tixel.magicwand.business.main.home.item.msg.UnreadCountStore;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.intf.Mtop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The message tab's unread count, as the home screen asks it: each new publication is one more unread notice. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MsgUnreadCountTest {

    /**
     * Polls up to 1200 times at 25 ms, about 30 s, draining the main looper each time. It returns
     * null if nothing arrives.
     */
    private static Integer await(AtomicReference<Integer> ref) throws InterruptedException {
        for (int i = 0; i < 1200 && ref.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }

    /** Asks the count the way the app does and returns what it broadcasts. */
    private static int requestCount() throws InterruptedException {
        AtomicReference<Integer> got = new AtomicReference<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra gives -1, so an answer without a count cannot be mistaken for 0.
                got.set(intent.getIntExtra("count", -1));
            }
        };
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // The receiver is registered before the request, so an answer broadcast at once is not
        // missed.
        lbm.registerReceiver(receiver, new IntentFilter("action.msg.unread.count.change"));
        try {
            UnreadCountStore.requestUnreadCount();
            Integer count = await(got);
            // Checks for null first, so a missing answer fails with this message rather than a
            // NullPointerException when unboxing on the next line.
            assertEquals("the count arrives", true, count != null);
            return count;
        } finally {
            // Unregistered even on failure, so a later request does not write into this call's
            // reference.
            lbm.unregisterReceiver(receiver);
        }
    }

    @Test
    public void eachNewPublicationIsOneMoreUnreadNotice() throws Exception {
        // the message entry is on (remote config) and the user is signed in
        ConfigCenter.getInstance().putConfigs("qinpai", Collections.singletonMap("msg_show_strategy", "1"));
        // Runs any main-looper work that the config change posted before the user signs in.
        shadowOf(Looper.getMainLooper()).idle();
        // nanoTime makes a new user on each run, so there are no earlier publications and the
        // first count is 0.
        Mtop.instance(null).registerSessionInfo("sid-msg", "msg_user_" + System.nanoTime());

        assertEquals(0, requestCount());

        JSONObject p = new JSONObject();
        p.put("title", "first clip");
        ContentApis.publish("mtop.taobao.content.publish.native.submit", p);
        p.put("title", "second clip");
        ContentApis.publish("mtop.taobao.content.publish.native.submit", p);

        // 0 before, plus one per publication, gives 2.
        assertEquals(2, requestCount());
        assertEquals(2, UnreadCountStore.getUnreadCount());
    }
}

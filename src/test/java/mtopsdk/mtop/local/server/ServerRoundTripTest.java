/*
 * Each test drives the app's own request code against the local server and reads the effect back
 * through the same code. One adds an item to the cart from a video page and expects the taoke
 * count to rise by one. Another writes a config file and expects the Orange initializer to apply
 * it. A third publishes content and expects a signed-in account to get a notification and an
 * unread badge. The last reports a shoot clip and expects it to be listed until it is removed.
 * Callback answers are awaited by polling the main looper with short sleeps.
 */
package mtopsdk.mtop.local.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWEventAdapterImpl;
import com.taobao.avplayer.DWNetworkAdapter;
import com.taobao.avplayer.common.IDWNetworkListener;
import com.taobao.avplayer.core.model.DWResponse;
import com.taobao.login4android.Login;
import com.taobao.orange.ConfigCenter;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.business.main.shootcut.combine.request.ShootCutMoreVideoParams;
import com.taobao.tixel.magicwand.business.main.shootcut.combine.request.ShootCutMoreVideoResponseData;
import com.taobao.tixel.magicwand.business.shootcut.LiveBeginResponseData;
import com.taobao.tixel.magicwand.business.shootcut.LiveHighlight;
import com.taobao.tixel.magicwand.business.shootcut.ShootCutDataModel;
import com.taobao.tixel.magicwand.common.config.QinpaiConfig;
import com.taobao.tixel.magicwand.common.startup.OrangeInitializer;
import com.taobao.tixel.magicwand.common.network.live.LiveBean;
import com.uc.push.dispatcher.PushHandlerService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import mtopsdk.mtop.intf.Mtop;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Server data that the jobs write and read back through the program's own request code. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ServerRoundTripTest {

    /**
     * Queries the interactive data through the context's network adapter and returns the data
     * object of the successful response, polling up to 200 times at 25 ms, about 5 s.
     */
    private static JSONObject interactiveData(DWContext context) throws InterruptedException {
        AtomicReference<DWResponse> got = new AtomicReference<>();
        context.queryInteractiveData(new IDWNetworkListener() {
            @Override
            public void onSuccess(DWResponse response) {
                got.set(response);
            }

            @Override
            public void onError(DWResponse response) {
                throw new AssertionError(String.valueOf(response));
            }
        }, true);
        for (int i = 0; i < 200 && got.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.get().data;
    }

    @Test
    public void addingAShopVideosItemToTheCartRecordsItsCommissionRelation() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DWContext context = new DWContext(host);
        context.mNetworkAdapter = new DWNetworkAdapter();
        // Video id and content id "7000" select the server record the test reads and changes.
        context.mVideoId = "7000";
        context.mContentId = "7000";
        JSONObject before = interactiveData(context);
        assertTrue(before.has("taokeRelation"));
        // The item added to the cart is the first one the server lists for this video.
        String itemId = before.getJSONArray("items").getJSONObject(0).getString("itemId");

        new DWEventAdapterImpl().addCart(context, null, Collections.singletonMap("itemId", itemId));

        int count = before.getInt("taokeCount");
        // Queries again up to 40 times, stopping at the first count that differs from before,
        // because the cart add may only be recorded after addCart returns.
        for (int i = 0; i < 40 && count == before.getInt("taokeCount"); i++) {
            count = interactiveData(context).getInt("taokeCount");
        }
        // Exactly one more relation is expected, so a double count fails.
        assertEquals(before.getInt("taokeCount") + 1, count);
    }

    @Test
    public void aConfigChangedOnTheConfigServerReachesTheAppAtItsNextCheck() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Saved so the finally block can put the qinpai configs back for later tests.
        Map<String, String> before = ConfigCenter.getInstance().getConfigs("qinpai");
        File file = new File(app.getFilesDir(), "orange/config.json");
        try {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write("{\"qinpai\":{\"shootcut_upload_expired_time\":\"12345\"}}".getBytes(StandardCharsets.UTF_8));
            }
            // The initializer runs after the file is written, so it reads the new value.
            new OrangeInitializer().init();
            shadowOf(Looper.getMainLooper()).idle();
            // The string "12345" from the file is read back as the long 12345.
            assertEquals(12345L, QinpaiConfig.getShootcutUploadExpiredTime());
        } finally {
            file.delete();
            // A null earlier value is restored as an empty map.
            ConfigCenter.getInstance().putConfigs("qinpai", before == null ? new HashMap<>() : before);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aSignedInAccountIsToldOfItsPublicationByPush() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        driver.serve(PushHandlerService.class);
        // the deferred start registers the app for push; signing in binds the account to it
        driver.startToMainPage();
        driver.logIn("push" + System.nanoTime()); // a new account: an earlier test's may have publications
        try {
            String user = Login.getUserId();
            // Waits up to 200 rounds, each a 25 ms sleep plus 25 ms of driver idling, until the
            // server holds a push binding for this user, so the publication below has an account
            // to push to.
            for (int i = 0; i < 200 && Store.list("pushBindings", user).isEmpty(); i++) {
                Thread.sleep(25);
                driver.idle(25);
            }
            com.alibaba.fastjson.JSONObject p = new com.alibaba.fastjson.JSONObject();
            p.put("title", "harbour at dusk");
            ContentApis.publish("mtop.taobao.content.publish.native.submit", p);
            // the push service hands the message to the app's push handling, which shows a notification
            driver.runStartedServices();
            NotificationManager nm = (NotificationManager) driver.app().getSystemService(Context.NOTIFICATION_SERVICE);
            // Idles until a notification is shown, with 500 as the limit passed to idleWhile.
            ProgramDriver.idleWhile(500, () -> shadowOf(nm).getAllNotifications().isEmpty());
            Notification shown = shadowOf(nm).getAllNotifications().get(0);
            // The notification text is the title of the publication.
            assertEquals("harbour at dusk", shown.extras.getString(Notification.EXTRA_TEXT));

            // a tap opens the message tab, which shows the unread publication
            shown.contentIntent.send();
            driver.idle(1500);
            List<String> texts = ProgramDriver.texts(driver.idle(1000));
            // The entry right after the "Messages" label is expected to be the badge "1", for the
            // one unread publication; the full text list is the failure message.
            assertEquals(texts.toString(), "1", texts.get(texts.indexOf("Messages") + 1));
        } finally {
            // Logs out even on failure, so the next test starts signed out.
            Login.logout();
        }
    }

    /** Waits for a callback's answer (held in a one-element array, so that null answers count). */
    private static <T> T answer(AtomicReference<Object[]> got) throws InterruptedException {
        for (int i = 0; i < 200 && got.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails on timeout only; a null inside the array is still returned to the caller.
        assertNotNull("the answer arrives", got.get());
        @SuppressWarnings("unchecked")
        T t = (T) got.get()[0];
        return t;
    }

    /**
     * Fetches the videos for one live id and returns whether any clip has the given id.
     */
    private static boolean listed(long liveId, String clipId) throws InterruptedException {
        ShootCutMoreVideoParams params = new ShootCutMoreVideoParams();
        params.setLiveId(liveId);
        AtomicReference<Object[]> got = new AtomicReference<>();
        ShootCutDataModel.INSTANCE.fetchMoreVideos(params, data -> {
            got.set(new Object[] {data});
            // The callback is a Kotlin function type, so the Java lambda has to return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        ShootCutMoreVideoResponseData data = answer(got);
        assertNotNull(data);
        for (LiveBean clip : data.getResult()) {
            if (clipId.equals(clip.id)) return true;
        }
        return false;
    }

    @Test
    public void aReportedShootClipIsListedUntilRemoved() throws Exception {
        // A new session user on each run keeps clips from earlier runs out of this live.
        Mtop.instance(null).registerSessionInfo("sid-shoot", "shoot_user_" + System.nanoTime());
        try {
            AtomicReference<Object[]> begun = new AtomicReference<>();
            // Starts a live to obtain the live id that the clip report and the listing use.
            ShootCutDataModel.requestLiveBegin(data -> {
                begun.set(new Object[] {data});
                return Unit.INSTANCE;
            });
            LiveBeginResponseData live = answer(begun);
            assertNotNull(live);

            AtomicReference<Object[]> reported = new AtomicReference<>();
            ShootCutDataModel.reportHighlight(live.getLiveId(), 1, "f1", "file:///clip1.mp4", 2_500_000L, 1, clip -> {
                reported.set(new Object[] {clip});
                return Unit.INSTANCE;
            });
            LiveHighlight clip = answer(reported);
            assertNotNull(clip);
            // The reported clip shows up in the listing of its live.
            assertTrue(listed(live.getLiveId(), clip.getId()));

            ShootCutDataModel.INSTANCE.removeContent(clip.getId());
            boolean still = true;
            // Lists again up to 40 times, because the removal may take effect after removeContent
            // returns.
            for (int i = 0; i < 40 && still; i++) {
                still = listed(live.getLiveId(), clip.getId());
            }
            assertTrue("the removed clip is no longer listed", !still);
        } finally {
            // Ends the session even on failure, so later tests do not run as this user.
            Mtop.instance(null).logout();
        }
    }
}

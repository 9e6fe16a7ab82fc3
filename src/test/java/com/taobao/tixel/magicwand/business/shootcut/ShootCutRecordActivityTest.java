package com.taobao.tixel.magicwand.business.shootcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.recyclerview.widget.RecyclerView;
import android.taobao.windvane.jsbridge.h;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tixel.magicwand.business.edit.EditorActivity;
import com.taobao.tixel.magicwand.business.main.shootcut.combine.CombinePreviewActivity;
import com.taobao.tixel.magicwand.business.main.shootcut.combine.SingleVideoSmallHolder;
import com.taobao.tixel.magicwand.business.main.shootcut.combine.request.ShootCutMoreVideoParams;
import com.taobao.tixel.magicwand.common.network.live.LiveBean;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.magicwand.common.utils.TimeUtils2;
import com.taobao.tixel.magicwand.common.view.webview.QinpaiWebView;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsMergeVideoHandler;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.ShootcutNotSupportDialog;
import com.taobao.orange.ConfigCenter;
import com.taobao.tixel.magicwand.ProgramDriver;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.navigation.UrlRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/** Shoot-and-cut recording, opened the way the shoot-cut tab opens it (Navigator.openShootCutRecord). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShootCutRecordActivityTest {

    private static ShootCutRecordActivity open() {
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openShootCutRecord(tab);
        Intent open = shadowOf(tab).getNextStartedActivity();
        assertEquals(ShootCutRecordActivity.class.getName(), open.getComponent().getClassName());
        ShootCutRecordActivity shoot = Robolectric.buildActivity(ShootCutRecordActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shoot;
    }

    @Test
    public void theIntroShowsUntilTheUserAsksNotToBeReminded() {
        ShootCutRecordActivity first = open();
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro instanceof IntroDialog);
        assertTrue(intro.isShowing());

        TextView notRemind = ViewFinder.findText(intro.getWindow().getDecorView(), first.getString(R.string.not_remind));
        assertNotNull(notRemind);
        // laid out on a phone's screen, the buttons below the picture stay on it
        ViewFinder.layOutOnScreen(intro.getWindow().getDecorView());
        assertTrue(notRemind.getGlobalVisibleRect(new Rect()));
        notRemind.performClick();
        assertFalse(intro.isShowing());

        ShadowDialog.reset();
        open();
        Dialog later = ShadowDialog.getLatestDialog();
        assertTrue(later == null || !(later instanceof IntroDialog));
    }

    /** The clips the recorder saves, as it tells them. */
    private static List<Intent> savedClips(ProgramDriver driver) {
        List<Intent> saved = new ArrayList<>();
        LocalBroadcastManager.getInstance(driver.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                saved.add(intent);
            }
        }, new IntentFilter("action_record_liveitem_finish"));
        return saved;
    }

    private static final String LIVE_SHOOT = "qinpai://m.app.example/live_shoot";

    /** Opens the live_shoot link and records a live for two and a half seconds, which the user then stops. */
    private static Activity recordALive(ProgramDriver driver) throws Exception {
        new UrlRouter().check(driver.front(), LIVE_SHOOT);
        driver.idle(1000);
        Activity shoot = driver.idle(1000);
        assertTrue(String.valueOf(shoot), shoot instanceof ShootCutRecordActivity);
        ShadowDialog.getLatestDialog().dismiss();
        View record = ReflectionHelpers.getField(ViewFinder.findView(shoot.getWindow().getDecorView(),
                ShootCutRecordView.class), "recordButton");
        record.performClick();
        driver.idle(2500);
        record.performClick();
        ViewFinder.tapInDialog(shoot.getString(R.string.shoot_cut_btn_stop));
        driver.idle(1000);
        return shoot;
    }

    /** The clips that the server lists for the live (the app's more-videos request), as its web page hands them on. */
    private static JSONArray serverClips(ProgramDriver driver, long liveId) throws Exception {
        JSONArray clips = new JSONArray();
        ShootCutMoreVideoParams params = new ShootCutMoreVideoParams();
        params.setLiveId(liveId);
        ShootCutDataModel.INSTANCE.fetchMoreVideos(params, data -> {
            for (LiveBean clip : data.getResult()) {
                JSONObject item = new JSONObject();
                item.put("video_id", clip.id);
                item.put("liveId", String.valueOf(clip.liveId));
                item.put("source_type", "tb_smart_cut");
                item.put("title", clip.title);
                item.put("video_url", clip.videoUrl);
                item.put("fragment_url", clip.fragmentUrl);
                item.put("duration", clip.duration);
                item.put("smartCut", clip.smartCut);
                clips.add(item);
            }
            return Unit.INSTANCE;
        });
        driver.idle(500);
        return clips;
    }

    /**
     * Live remake for a shop: the shoot-and-cut right is asked again when the account signs in, so the live_shoot link
     * opens the recorder; a recording stopped is saved as the live's last clip, and the link then opens a recorder
     * that records nothing yet. Each live's clip is uploaded and listed by the server; on the merge page that the
     * web page opens with them, Edit(2) fetches both and opens the editor holding them, their kept sentences as
     * captions.
     */
    @Test
    public void aShopsStoppedRecordingsAreUploadedAndEditedTogether() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        shadowOf(driver.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ProgramDriver.grantMediaPermissions(driver.app());
        driver.startToMainPage();
        List<Intent> saved = savedClips(driver);
        String shop = "shop" + System.nanoTime();
        System.setProperty("mtop.local.shops", shop);
        try {
            driver.logIn(shop);
            Activity shoot = recordALive(driver);
            assertTrue(shoot.isFinishing());
            assertEquals(1, saved.size());
            assertTrue(saved.get(0).getBooleanExtra("isLiveFinished", false));
            Activity again = recordALive(driver);
            assertTrue(again != shoot);
            assertEquals(2, saved.size());
        } finally {
            System.clearProperty("mtop.local.shops");
        }
        driver.idle(2000);
        JSONArray clips = new JSONArray();
        for (Intent live : saved) {
            JSONArray listed = serverClips(driver, live.getLongExtra("liveId", 0));
            assertTrue(listed.toString(), listed.getJSONObject(0).getString("title").matches("My shoot \\d+ #1"));
            clips.add(listed.getJSONObject(0));
        }

        JSONObject page = new JSONObject();
        page.put("selected_id", clips.getJSONObject(0).getString("video_id"));
        page.put("data", clips);
        JsMergeVideoHandler.INSTANCE.onExecute("mergeVideo", page.toJSONString(), new h(new QinpaiWebView(driver.front())));
        Activity merge = driver.idle(1000);
        assertTrue(String.valueOf(merge), merge instanceof CombinePreviewActivity);
        // the user ticks both clips in the strip of small videos
        for (int clip = 0; clip < 2; clip++) {
            for (RecyclerView list : ViewFinder.shownLists(merge.getWindow().getDecorView(), RecyclerView.Adapter.class, new ArrayList<>())) {
                if (clip < list.getChildCount() && list.getChildViewHolder(list.getChildAt(clip)) instanceof SingleVideoSmallHolder) {
                    list.getChildAt(clip).findViewById(R.id.tv_video_select_num).performClick();
                }
            }
            driver.idle(300);
        }
        ViewFinder.tap(merge, merge.getString(R.string.shootcut_merge_edit) + "(2)");
        driver.idle(3000);
        Activity editor = driver.idle(2000);
        assertTrue(String.valueOf(editor), editor instanceof EditorActivity);
        // the editor's length is the two clips' kept spans together (each clip's length hangs on the host's pace);
        // each clip's fragment holds the whole seconds of its kept span that the download asks
        long both = 0;
        for (int clip = 0; clip < 2; clip++) {
            JSONObject cut = clips.getJSONObject(clip).getJSONObject("smartCut");
            both += cut.getLongValue("endTime");
            MediaMetadataRetriever fragment = new MediaMetadataRetriever();
            fragment.setDataSource(StoragePaths.getVideoDownloadDir() + clips.getJSONObject(clip).getString("video_id") + "/fragment.mp4");
            assertEquals(String.valueOf((cut.getLongValue("endTime") / 1000 - cut.getLongValue("beginTime") / 1000) * 1000),
                    fragment.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        }
        assertTrue(ProgramDriver.texts(editor).toString(),
                ProgramDriver.texts(editor).contains("00:00 / " + TimeUtils2.formatDuration(both)));
        // each clip's kept sentence (its title) is a caption on the Word track
        ViewFinder.tap(editor, editor.getString(R.string.word));
        driver.idle(1000);
        for (int clip = 0; clip < 2; clip++) {
            assertTrue(ProgramDriver.texts(editor).contains(clips.getJSONObject(clip).getString("title")));
        }
    }

    /** An account that isn't a shop is told, on the live_shoot link, that live remakes are for shops. */
    @Test
    public void anAccountThatIsNotAShopIsToldWhyItCannotRecord() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        driver.startToMainPage();
        new UrlRouter().check(driver.logIn("user" + System.nanoTime()), LIVE_SHOOT);
        driver.idle(1000);
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(refusal), refusal instanceof ShootcutNotSupportDialog && refusal.isShowing());
        assertNotNull(ViewFinder.findShownText(refusal.getWindow().getDecorView(),
                driver.app().getString(R.string.shootcut_not_support_desc)));
        ViewFinder.tapInDialog(driver.app().getString(R.string.got_it));
        assertFalse(refusal.isShowing());
    }

    /**
     * A live remake, signed in: the record button begins a live at the server, which gives it 300 s segments; a
     * recording of six minutes is saved as two segments, the last one when the user stops.
     */
    @Test
    public void aRecordingIsSavedInTheServersSegments() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        shadowOf(driver.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        driver.startToMainPage();
        driver.logIn();
        List<Intent> saved = savedClips(driver);
        // a low bit rate (the config's) keeps the segments small
        Map<String, String> config = ConfigCenter.getInstance().getConfigs("qinpai");
        Map<String, String> low = config == null ? new HashMap<>() : new HashMap<>(config);
        low.put("shootcut_bitrate", "200000");
        ConfigCenter.getInstance().putConfigs("qinpai", low);
        try {
            ShootCutRecordActivity shoot = open();
            ShadowDialog.getLatestDialog().dismiss();
            View record = ReflectionHelpers.getField(ViewFinder.findView(shoot.getWindow().getDecorView(),
                    ShootCutRecordView.class), "recordButton");
            Thread.sleep(600);
            record.performClick();
            ProgramDriver.idleWhile(300, () -> ProgramDriver.texts(shoot).contains(shoot.getString(R.string.shoot_cut_start_record)));
            // six minutes go by at once
            for (int i = 0; i < 720; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
            Thread.sleep(600);
            record.performClick();
            ViewFinder.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    shoot.getString(R.string.shoot_cut_btn_stop)).performClick();
            ProgramDriver.idleWhile(300, () -> saved.size() < 2);
        } finally {
            ConfigCenter.getInstance().putConfigs("qinpai", config == null ? new HashMap<>() : config);
        }

        assertEquals(2, saved.size());
        assertFalse(saved.get(0).getBooleanExtra("isLiveFinished", true));
        assertTrue(saved.get(1).getBooleanExtra("isLiveFinished", false));
        // each segment was saved as the live's next numbered clip (then uploaded, which removes the file)
        for (int i = 0; i < saved.size(); i++) {
            assertTrue(saved.get(i).getStringExtra("path").endsWith(File.separator + (i + 1) + ".mp4"));
        }
    }
}

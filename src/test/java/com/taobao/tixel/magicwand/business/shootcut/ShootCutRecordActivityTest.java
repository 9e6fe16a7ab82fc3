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
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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

    /**
     * Live remake for a shop: the shoot-and-cut right is asked again when the account signs in, so the live_shoot link
     * opens the recorder; a recording stopped is saved as the live's last clip, and the link then opens a recorder
     * that records nothing yet.
     */
    @Test
    public void aShopsStoppedRecordingIsTheLastClipOfItsLive() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        shadowOf(driver.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        driver.startToMainPage();
        List<Intent> saved = savedClips(driver);
        String shop = "shop" + System.nanoTime();
        System.setProperty("mtop.local.shops", shop);
        try {
            new UrlRouter().check(driver.logIn(shop), LIVE_SHOOT);
            driver.idle(1000);
            Activity shoot = driver.idle(1000);
            assertTrue(String.valueOf(shoot), shoot instanceof ShootCutRecordActivity);
            ShadowDialog.getLatestDialog().dismiss();
            View record = ReflectionHelpers.getField(ViewFinder.findView(shoot.getWindow().getDecorView(),
                    ShootCutRecordView.class), "recordButton");
            record.performClick();
            driver.idle(2000);
            record.performClick();
            ViewFinder.tapInDialog(shoot.getString(R.string.shoot_cut_btn_stop));
            driver.idle(1000);
            assertTrue(shoot.isFinishing());
            assertEquals(1, saved.size());
            assertTrue(saved.get(0).getBooleanExtra("isLiveFinished", false));

            new UrlRouter().check(driver.front(), LIVE_SHOOT);
            driver.idle(1000);
            Activity again = driver.idle(1000);
            assertTrue(String.valueOf(again), again instanceof ShootCutRecordActivity && again != shoot);
            assertTrue(ProgramDriver.texts(again).contains(again.getString(R.string.shoot_cut_start_record)));
            assertEquals(1, saved.size());
        } finally {
            System.clearProperty("mtop.local.shops");
        }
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
        for (Intent segment : saved) {
            assertTrue(new File(segment.getStringExtra("path")).isFile());
        }
    }
}

/*
 * Opens CreatorActivity on its video tab with camera and audio permissions granted, then finds the
 * RecordTabFragment among the support fragments and reads its private shootHighPresenter. Tapping
 * Beauty shows a dialog, and its decor view is laid out on screen before Smooth skin is tapped
 * inside it. The dialog's SeekBar listener is then fed progress 120 directly. The skin smoothing
 * stored in the session's project must read 60, within 0.01.
 */
package com.taobao.tixel.pibusiness.shoothigh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.pibusiness.creator.CreatorActivity;
import com.taobao.tixel.pibusiness.creator.record.RecordTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** HD shooting (the creator's video tab): Beauty in the settings column opens the beauty panel, whose skin slider sets the shoot's skin smoothing. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShootHighBeautyTest {
    @Test
    public void theSkinSliderSetsTheSkinSmoothing() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        // Both permissions are granted before the creator starts, so the video tab finds them
        // already held.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("qinpai://m.app.example/creator?tab=video"));
        Activity creator = driver.start(intent.setClass(driver.app(), CreatorActivity.class));
        driver.idle(500);

        // The presenter is a private field, read by reflection. If several RecordTabFragments
        // exist, the last one is kept. If there are none, presenter stays null and the session
        // lookup below throws.
        ShootHighPresenter presenter = null;
        for (Fragment f : ((FragmentActivity) creator).getSupportFragmentManager().getFragments()) {
            if (f instanceof RecordTabFragment) {
                presenter = ReflectionHelpers.getField(f, "shootHighPresenter");
            }
        }
        // the page's settings column holds the Beauty setting from the start
        ViewFinder.tap(creator, "Beauty");
        // getLatestDialog returns the beauty panel opened by the Beauty tap.
        Dialog panel = ShadowDialog.getLatestDialog();
        // The dialog's views are given an on-screen layout so that the text tap inside the dialog
        // can reach them.
        ViewFinder.layOutOnScreen(panel.getWindow().getDecorView());
        ViewFinder.tapInDialog("Smooth skin");
        SeekBar slider = ViewFinder.findView(panel.getWindow().getDecorView(), SeekBar.class);
        // the skin slider runs 0..200 for 0..100 %
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 120, true);

        // mSessionClient is a private field of the camera controller. Its project holds the beauty
        // data written by the slider. With the 0..200 range, progress 120 becomes 120 / 2 = 60.
        SessionClient session = ReflectionHelpers.getField(presenter.getCameraController(), "mSessionClient");
        assertEquals(60f, ProjectCompat.getBeautyData(session.getProject()).getSmoothSkin(), 0.01f);
    }
}

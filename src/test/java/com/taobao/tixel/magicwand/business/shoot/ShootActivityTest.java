/*
 * Opens the shooting screen two ways and checks the same start. The first flow passes a hand-built
 * template to Navigator.openShootWithTemplate. The second loads a template detail page from a
 * local server after ProgramDriver logs in. In both, the intent the opener recorded is replayed
 * into a new ShootActivity, and clicking the go-to-shoot button turns its label into start-shoot.
 * The second flow finishes and destroys the detail page first, so the shoot screen must still show
 * the template's clip text after that.
 */
package com.taobao.tixel.magicwand.business.shoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.business.templatedetail.TemplateDetailActivity;
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateDetailBean;
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateMetaBean;
import com.taobao.tixel.magicwand.common.navigation.Navigator;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import mtopsdk.mtop.local.server.LoopbackServer;

/** Shooting along a template, opened the way the template detail opens it (Navigator.openShootWithTemplate). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShootActivityTest {

    /**
     * Counts every TextView in the tree whose text equals the string: the view itself scores 1 on
     * a match, and each child's count is added.
     */
    private static int countText(View view, String text) {
        int n = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += countText(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return n;
    }

    @Test
    public void theTemplatesClipsAreLaidOutAndShootingStartsAtTheFirst() {
        // A plain activity acts as the caller; its shadow records the intent the navigator starts.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        TemplateDetailBean template = new TemplateDetailBean();
        template.mTid = 7;
        template.mRatio = 1;
        template.mName = "Weekend trip";
        template.mMetaBean = new TemplateMetaBean();
        template.mSubVideoList = new ArrayList<>();
        // Two clips of 3000 ms each, so the label 3.0s is expected exactly twice, once per clip.
        for (int i = 0; i < 2; i++) {
            SubVideoBean clip = new SubVideoBean();
            clip.mDesc = "clip " + i;
            clip.mDurationMs = 3000;
            template.mSubVideoList.add(clip);
        }

        Navigator.openShootWithTemplate(detail, template);
        Intent open = shadowOf(detail).getNextStartedActivity();
        ShootActivity shoot = Robolectric.buildActivity(ShootActivity.class, open).setup().get();
        // Runs posted main-thread work, so views filled in after setup are in place before the
        // tree is searched.
        shadowOf(Looper.getMainLooper()).idle();
        View root = shoot.getWindow().getDecorView();

        assertNotNull(ViewFinder.findText(root, "Weekend trip"));
        assertEquals(2, countText(root, "3.0s"));

        TextView go = ViewFinder.findText(root, shoot.getString(R.string.goto_shoot));
        go.performClick();
        // The same TextView is read again after the click; the label it now shows is the
        // start-shoot string.
        assertEquals(shoot.getString(R.string.start_shoot), go.getText().toString());

        // Back on the shoot page is expected to finish the activity.
        shoot.onBackPressed();
        assertTrue(shoot.isFinishing());
    }

    /**
     * A shoot template's detail (as the template_detail link with a shoot group opens it): its shoot button
     * opens shooting along the template, which keeps the template's clips when the detail page closes behind it.
     */
    @Test
    public void theDetailsShootButtonOpensShootingThatOutlivesTheDetail() throws Exception {
        // the template's files are fetched with plain HTTP
        LoopbackServer.start(0);
        ProgramDriver driver = new ProgramDriver(null, false);
        driver.startToMainPage();
        Activity main = driver.logIn();
        Navigator.openTemplateDetail(main, 2, 1, 70102);
        // The detail intent is taken from the main activity's shadow and built into a fully set-up
        // TemplateDetailActivity controller, which is kept so the page can be torn down later.
        ActivityController<TemplateDetailActivity> detail = Robolectric.buildActivity(TemplateDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        String use = main.getString(R.string.template_shoot_follow);
        // The shoot-follow button appears only after the detail's data arrives, so idling
        // continues while it is not yet shown.
        ProgramDriver.idleWhile(300, () -> ViewFinder.findShownText(detail.get().getWindow().getDecorView(), use) == null);
        ViewFinder.tap(detail.get(), use);
        Intent open = null;
        // The tap starts shooting asynchronously. Polling up to 300 times at 20 ms gives about six
        // seconds before open would stay null.
        for (int i = 0; i < 300 && open == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            open = shadowOf(detail.get()).getNextStartedActivity();
        }
        ShootActivity shoot = Robolectric.buildActivity(ShootActivity.class, open).setup().get();
        assertTrue(detail.get().isFinishing());
        // Opening shooting has already finished the detail page. Running its pause, stop and
        // destroy gives the full teardown, which the shoot screen must outlive.
        detail.pause().stop().destroy();

        TextView go = ViewFinder.findText(shoot.getWindow().getDecorView(), shoot.getString(R.string.goto_shoot));
        go.performClick();
        assertEquals(shoot.getString(R.string.start_shoot), go.getText().toString());
        // This text comes from the template data the local server returned, so finding it shows
        // the clips survived the detail page's teardown.
        assertNotNull(ViewFinder.findText(shoot.getWindow().getDecorView(), "Night New 2"));
    }
}

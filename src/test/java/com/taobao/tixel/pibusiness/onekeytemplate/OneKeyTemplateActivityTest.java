/*
 * Checks the one-key template flow end to end under Robolectric, from picking media in the one-key
 * album to the template page, and in the second test on to the template edit page. The first test
 * picks one picture and polls on a real clock, because the match runs on io threads. It checks
 * that the one-key page opens with the picture's path and lists the templates the match left in
 * the session. The second test drives the app through ProgramDriver with two clips and waits for
 * the making dialog to close. It then compares the template's slot lengths with the player, the
 * page's total time and the edit page's texts.
 */
package com.taobao.tixel.pibusiness.onekeytemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.TestMediaStore;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.onekeytemplate.select.OneKeyTemplateMediaSelectActivity;
import com.taobao.tixel.pibusiness.template.detail.bean.SubVideoBean;
import com.taobao.tixel.pibusiness.template.detail.bean.TemplateDetailBean;
import com.taobao.tixel.pibusiness.template.edit.TemplateVideoEditActivity;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.pifoundation.util.TimeUtils2;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The one-key album's next matches templates to the picked picture and opens the one-key template page on them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OneKeyTemplateActivityTest {
    /**
     * Runs after each test so that a match list stored by one test cannot answer another test's
     * session lookup.
     */
    @After
    public void clearSession() {
        QPSession.removeExtra("template_list");
    }

    @Test
    public void nextMatchesTemplatesToThePicture() throws Exception {
        // A bare activity opens the album, so its shadow holds the intent that the navigator
        // starts.
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        // The picture is registered at 1280 x 960 under the cache's DCIM folder, and its path is
        // the one later expected as the first entry of the "paths" extra.
        File photo = TestMediaStore.putPhoto(opener.getApplication(), new File(opener.getCacheDir(), "DCIM/park.jpg"), 1280, 960);

        // the one-key album as the template list's one-key banner opens it
        Navigator.INSTANCE.openOneKeyTemplateMediaSelect(opener);
        // The album is built from the exact intent the navigator started, so it gets the same
        // extras a real launch would.
        Activity album = Robolectric.buildActivity(OneKeyTemplateMediaSelectActivity.class,
                shadowOf(opener).getNextStartedActivity()).setup().get();

        // the pictures tab
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled first so that the tab views exist before the tab's text is clicked.
        ViewFinder.clickText(album, "Album picture");
        // The wait can end with no grid, which is why the assertion below reports that no media
        // are listed.
        RecyclerView grid = ViewFinder.waitForShownGrid(album.getWindow().getDecorView(), 200);
        assertNotNull("the device's media are listed", grid);
        ViewFinder.clickFirstItem(grid);
        // The selection is settled on the main looper before the finish button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ViewFinder.tap(album, album.getString(AppResources.StringRes2.album_select_finish));

        // the match runs on io threads (frame tags, image tags, template list)
        Intent opened = null;
        // Up to 300 rounds of 20 ms sleep plus a looper idle, about 6 s of real time. Each
        // getNextStartedActivity call removes one intent from the shadow, so intents for other
        // pages are passed over until the one-key page's intent appears.
        for (int i = 0; i < 300 && opened == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(album).getNextStartedActivity();
            if (next != null && OneKeyTemplateActivity.class.getName().equals(next.getComponent().getClassName())) {
                opened = next;
            }
        }
        assertNotNull("the one-key page opens", opened);
        // The album closes itself once it has handed over to the one-key page.
        assertTrue(album.isFinishing());
        assertEquals(photo.getPath(), opened.getStringArrayListExtra("paths").get(0));
        // The matched templates travel through the session rather than the intent, so the page
        // built below reads the same list.
        List<?> matched = (List<?>) QPSession.getExtra("template_list");
        assertTrue(matched != null && !matched.isEmpty());

        // the page lists the matched templates
        OneKeyTemplateActivity page = Robolectric.buildActivity(OneKeyTemplateActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ProgramDriver.texts(page).contains("Recommend template"));
        RecyclerView templates = ViewFinder.findGrid(page.getWindow().getDecorView());
        assertNotNull(templates);
        // The page shows one item for each matched template.
        assertEquals(matched.size(), templates.getAdapter().getItemCount());
    }

    /**
     * From the start: the two clips picked in the one-key album fill the first matched template's slots, whose
     * detail comes with the template's extension file, and its video is made; its edit opens on that video.
     */
    @Test
    public void twoClipsMakeTheTemplateVideo() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        File dcim = new File(driver.app().getCacheDir(), "DCIM");
        File[] clips = {new File(dcim, "a.mp4"), new File(dcim, "b.mp4")};
        // Two clips, 8000 and 6000 long, are put into the media store before the album lists them.
        TestMediaStore.putClips(driver.app(), clips, new long[] {8000L, 6000L});
        Navigator.INSTANCE.openOneKeyTemplateMediaSelect(driver.startToMainPage());
        // driver.idle returns an activity, and here the one it returns is used as the album.
        Activity album = driver.idle(500);
        RecyclerView grid = ViewFinder.waitForShownGrid(album.getWindow().getDecorView(), 3000);
        // The grid is laid out so that its first two child views exist and can be clicked to pick
        // both clips.
        ViewFinder.layOutOnScreen(grid);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        driver.idle(100);
        ViewFinder.tap(album, album.getString(AppResources.StringRes2.album_select_finish));
        Activity page = album;
        // Polls up to 300 times, keeping whatever activity idle returns, until it is the one-key
        // page; the assertion below fails otherwise.
        for (int i = 0; i < 300 && !(page instanceof OneKeyTemplateActivity); i++) {
            page = driver.idle(100);
        }
        assertEquals(OneKeyTemplateActivity.class, page.getClass());

        // "Making your video..." closes once the video is made
        String making = page.getString(com.taobao.tixel.pibusiness.R.string.onekey_template_merge);
        // Keeps idling while any open dialog shows the making text, for up to 300 rounds.
        for (int i = 0; i < 300 && shownDialogSays(making); i++) {
            driver.idle(100);
        }
        assertFalse(shownDialogSays(making));
        // Both presenter lookups go through static accessors on the presenter class.
        OneKeyTemplatePresenter presenter = (OneKeyTemplatePresenter) ((OneKeyTemplateActivity) page).getPresenter();
        TemplateDetailBean detail = OneKeyTemplatePresenter.getTemplateDetailOf(presenter);
        long slotsUs = 0;
        Set<String> used = new HashSet<>();
        // Each slot's getDuration is multiplied by 1000 into microseconds. Slots of 3000 and 2500
        // give 5,500,000, which must equal the player's duration in microseconds.
        for (SubVideoBean slot : detail.mSubVideoList) {
            slotsUs += slot.getDuration() * 1000;
            used.add(slot.mSelectPath);
        }
        // The set comparison means every slot holds one of the two clips and both clips are used.
        assertEquals(new HashSet<>(Arrays.asList(clips[0].getPath(), clips[1].getPath())), used);
        assertEquals(slotsUs, OneKeyTemplatePresenter.getMarvelModelOf(presenter).getMarvel().player.getDurationUs());
        // the page's time row shows the template's length as its total
        String total = TimeUtils2.formatDurationShort(slotsUs / 1000);
        // The time row can update after the dialog closes, so the total is polled for up to 50
        // rounds.
        for (int i = 0; i < 50 && !ProgramDriver.texts(page).contains(total); i++) {
            driver.idle(100);
        }
        assertTrue(ProgramDriver.texts(page).toString(), ProgramDriver.texts(page).contains(total));

        // its "Tap to edit" opens the template's edit on the same video: each slot's length and the total
        ViewFinder.tap(page, page.getString(AppResources.StringRes2.click_edit));
        // Tapping the edit text should bring the template edit page to the front on the next idle.
        Activity edit = driver.idle(100);
        assertEquals(TemplateVideoEditActivity.class, edit.getClass());
        for (int i = 0; i < 100 && !ProgramDriver.texts(edit).contains(total); i++) {
            driver.idle(100);
        }
        List<String> texts = ProgramDriver.texts(edit);
        assertTrue(texts.toString(), texts.contains(total));
        for (SubVideoBean slot : detail.mSubVideoList) {
            // Each slot's length is shown to one decimal: 2500 ms becomes "2.5s".
            assertTrue(texts.toString(), texts.contains(new DecimalFormat("0.0").format(slot.mDurationMs * 1.00 / 1000) + "s"));
        }
    }

    /**
     * Returns whether any dialog that is still showing contains the text. The shadow's list holds
     * dialogs that have been shown, so isShowing skips those that have since closed.
     */
    private static boolean shownDialogSays(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && ViewFinder.findShownText(d.getWindow().getDecorView(), text) != null) {
                return true;
            }
        }
        return false;
    }
}

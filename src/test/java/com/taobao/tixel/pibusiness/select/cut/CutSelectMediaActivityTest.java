/*
 * Builds a one-slot template in memory, opens the cut album for it through
 * Navigator.openCutSelectMedia, and picks the one photo put into the test media store. The pick
 * must write the path and media type straight into the slot bean. Next must start the template
 * editor with request code 17, while the filled template travels through QPSession under
 * template_bean. The editor is then built from that intent to check that it shows the slot's
 * duration and an Export button. The session extra is removed after each test, and findGrid is the
 * local search for a filled, shown grid.
 */
package com.taobao.tixel.pibusiness.select.cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.TestMediaStore;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.pibusiness.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.template.detail.bean.SubVideoBean;
import com.taobao.tixel.pibusiness.template.detail.bean.TemplateDetailBean;
import com.taobao.tixel.pibusiness.template.edit.TemplateVideoEditActivity;
import com.taobao.tixel.pifoundation.arch.QPSession;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * A template's cut button opens the album on its slots; a picked picture fills the slot, and next opens
 * the template editor on the filled template.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CutSelectMediaActivityTest {
    @After
    public void clearSession() {
        // QPSession outlives this test's activities. Removing template_bean keeps a later test
        // from reading this template.
        QPSession.removeExtra("template_bean");
    }

    @Test
    public void pickedPictureFillsTheTemplateSlot() throws Exception {
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = TestMediaStore.putPhoto(detail.getApplication(), new File(detail.getCacheDir(), "DCIM/lake.jpg"), 1280, 960);

        // a one-slot template, as the template detail hands it over
        TemplateDetailBean template = new TemplateDetailBean();
        template.mTid = 31;
        template.mName = "Lake day";
        SubVideoBean slot = new SubVideoBean();
        // 3000f in this millisecond field must show as 3.0s in the editor, which is checked at the
        // end.
        slot.mDurationMs = 3000f;
        slot.mTargetId = "clip_1";
        template.mSubVideoList = new ArrayList<>();
        template.mSubVideoList.add(slot);
        // The marvel JSON path points under tpl31 in the cache directory. No file is written there
        // by this test.
        template.setMarvelJsonPath(new File(detail.getCacheDir(), "tpl31/marvel.json").getPath());
        Navigator.INSTANCE.openCutSelectMedia(detail, template);
        // Request code 2 must match the one openCutSelectMedia used. The helper returns the
        // CutSelectMediaActivity started for it.
        CutSelectMediaActivity album = ProgramDriver.startedForResult(detail, 2, CutSelectMediaActivity.class);

        // the pictures tab
        shadowOf(Looper.getMainLooper()).idle();
        ViewFinder.clickText(album, "Album picture");
        RecyclerView grid = null;
        // Polls at most 3000 times, idling the main looper and sleeping 10 ms each round, and
        // stops as soon as findGrid returns a filled grid.
        for (int i = 0; i < 3000 && grid == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            grid = findGrid(album.getWindow().getDecorView());
        }
        assertNotNull("the device's media are listed", grid);
        ViewFinder.clickFirstItem(grid);
        shadowOf(Looper.getMainLooper()).idle();
        // The slot object handed to the album is the same one updated, so the pick is read back
        // from the test's own reference. 1 is the media type the photo pick must set.
        assertEquals(photo.getPath(), slot.mSelectPath);
        assertEquals(1, slot.mMediaType);

        ((SplitSelectPresenter) album.getPresenter()).onNextClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult edit = shadowOf(album).getNextStartedActivityForResult();
        assertNotNull("next opens the template editor", edit);
        assertEquals(TemplateVideoEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(17, edit.requestCode);
        // The filled template reaches the editor through the session, not the intent, so it is
        // read from QPSession.
        TemplateDetailBean handed = (TemplateDetailBean) QPSession.getExtra("template_bean");
        assertEquals(photo.getPath(), handed.mSubVideoList.get(0).mSelectPath);

        // the template editor opens on the filled template: its 3 s slot, ready to export
        TemplateVideoEditActivity editor = Robolectric.buildActivity(TemplateVideoEditActivity.class, edit.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = ProgramDriver.texts(editor);
        // The editor must stay open after setup and show both the slot's duration text and Export.
        assertFalse(editor.isFinishing());
        assertTrue(texts.toString(), texts.contains("3.0s"));
        assertTrue(texts.toString(), texts.contains("Export"));
    }

    private static RecyclerView findGrid(View view) {
        // All four checks must hold: an adapter exists, it has at least one item, the view is
        // shown, and it is laid out by a GridLayoutManager. An empty or hidden list is skipped, so
        // the polling loop keeps waiting.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getItemCount() > 0 && view.isShown()
                && ((RecyclerView) view).getLayoutManager() instanceof GridLayoutManager) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

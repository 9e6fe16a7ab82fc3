/*
 * Two Robolectric tests drive the multi-image editor from the same start: openEditor writes a
 * 60x40 JPEG to the host's cache, routes the old editor's page URL through
 * TPControllerInstance.nextTo exactly as the preview step would, picks up the intent the host
 * started for a result and builds the editor from it. Each test then waits until the first page
 * reports isEditable, because editing before the picture is loaded would have nothing to act on.
 * The first test draws one pen stroke, finishes, and follows the returned draftId into
 * ImageMultipleEditActivityRefactor. The second test opens the crop page and recreates the
 * activity.
 */
package com.taobao.taopai.business.image.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.draft.NewDraftExecutor;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.fragment.ImageCropFragment;
import com.taobao.taopai.business.image.edit.fragment.ImageMultipleEditFragment;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.container.image.impl.module.graffiti.GraffitiOverlayFragment;
import com.taobao.tixel.magicwand.ProgramDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The image preview's "edit" opens the multi-image editor by its page url (imageedit.html); the
 * page loads the picked picture, the pen draws on it, and "done" merges both into a new file
 * handed back as IMAGE_PATH, and kept as a draft that the newer editor opens again with the stroke.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ImageMultipleEditActivityTest {

    @Before
    public void setUp() {
        // Released before each test, so the getInstance(host) call in openEditor starts from a
        // released controller and not from one an earlier test left behind.
        TPControllerInstance.relase();
    }

    @After
    public void tearDown() {
        // Released again after each test, so the next test class also starts without this test's
        // controller.
        TPControllerInstance.relase();
    }

    @Test
    public void editsThePickedPictureAndHandsBackTheMergedFile() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = new File(host.getCacheDir(), "tpimg-edit.jpg");
        ImageMultipleEditActivity editor = openEditor(host, photo).get();

        ImageMultipleEditFragment fragment = ReflectionHelpers.getField(editor, "mFragment");
        ImageMultipleEditFragment.PageItem page = fragment.getPageItems().get(0);
        // Polls, bounded by 3000, until the page's picture is ready; the assert that follows fails
        // the test if the wait ended with the page still not editable.
        ProgramDriver.idleWhile(3000, () -> !page.isEditable);
        // The source is 60x40, so whatever size the decode scales to, width over height must stay
        // at 60/40 = 1.5 within 0.01.
        assertTrue(page.isEditable);
        // decoded to the editor's size, in the picture's proportions
        assertEquals(1.5, (double) page.data.getWidth() / page.data.getHeight(), 0.01);

        // the bar's edit tools: the pen draws a stroke in the panel's colour across the page
        editor.findViewById(R.id.edit).performClick();
        // Runs the posted work from the edit tap so the tool bar with the pen is showing before
        // the pen is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.pen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Touches go to the page's item view, so the points are placed using the picture's left
        // and top offsets inside its parent.
        View pageView = page.itemView;
        View picture = page.getGPUImageView();
        // Without a laid-out picture every computed point would collapse to one spot and no stroke
        // would be drawn.
        assertTrue(picture.getWidth() > 0 && picture.getHeight() > 0);
        // The stroke spans the middle half of the picture at mid height; for a picture 400 wide at
        // left 0 it runs from x 100 to x 300.
        float left = picture.getLeft() + picture.getWidth() / 4f;
        float right = picture.getLeft() + picture.getWidth() * 3 / 4f;
        float y = picture.getTop() + picture.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left, y, 0));
        // Ten moves, 10 ms apart, each advancing a tenth of the span, so the tenth move lands
        // exactly on right before the up at t + 120.
        for (int i = 1; i <= 10; i++) {
            pageView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, left + i * (right - left) / 10, y, 0));
        }
        pageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, right, y, 0));
        // One down, move, up sequence must record exactly one segment in the graffiti feature.
        assertEquals(1, page.getGPUImageView().getGraffitiFeature().getSegments().size());
        // Confirm closes the pen tool, keeping the stroke, before done is tapped.
        editor.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Done merges the picture and the stroke off the main thread; the wait ends once the
        // activity is finishing with its result set.
        editor.findViewById(R.id.taopai_multiple_edit_done).performClick();
        ProgramDriver.idleWhile(3000, () -> !editor.isFinishing());
        assertTrue(editor.isFinishing());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // IMAGE_PATH is a JSON array text holding one object per page, with path and draftId keys.
        JSONArray merged = JSON.parseArray(result.getStringExtra("IMAGE_PATH"));
        assertEquals(1, merged.size());
        File out = new File(merged.getJSONObject(0).getString("path"));
        assertTrue(out.exists());
        // The merged result goes to a new file, so the picked photo is left as it was.
        assertTrue(!out.equals(photo));
        // the edited picture is kept as a draft of the flow
        String draftId = merged.getJSONObject(0).getString("draftId");
        assertNotNull(draftId);
        // The draft is looked up under the tpimg scene, the biz_scene that openEditor passed in
        // the page URL.
        assertNotNull(NewDraftExecutor.getDraftDir(editor, "tpimg", draftId));

        // the draft, handed to the newer editor's page url, opens on the kept picture with the stroke on it
        String elements = Uri.encode("[{\"draftId\":\"" + draftId + "\"}]");
        // The elements parameter is a URL-encoded JSON array whose only key is the draftId, so
        // everything else must come from the stored draft.
        ImageMultipleEditActivityRefactor again = ImageMultipleEditActivityRefactorTest.open(host, new Intent(Intent.ACTION_VIEW,
                Uri.parse(PageUrlConstants.IMAGE_EDIT_NEW_PAGE_URL + "?biz_scene=tpimg&elements=" + elements)));
        // The draft keeps the unedited photo as its image, so the stroke can only come back as a
        // separate overlay and not from the merged pixels.
        assertEquals(photo.getPath(), again.mMediaImageList.get(0).getPath());
        // Page modules are attached after the activity starts, so this waits for page 0 to have
        // its Graffiti module.
        ProgramDriver.idleWhile(3000, () -> !again.mModuleManager.getPageModules(0).containsKey("Graffiti"));
        GraffitiOverlayFragment strokes = (GraffitiOverlayFragment) again.mModuleManager.getPageModules(0).get("Graffiti").getFragment();
        // The overlay's segments are restored later still, so the wait also treats a null list the
        // same as an empty one.
        ProgramDriver.idleWhile(3000, () -> strokes.getSegments() == null || strokes.getSegments().isEmpty());
        assertEquals(1, strokes.getSegments().size());
    }

    @Test
    public void recreatingTheActivityOnTheCropPageKeepsOneEditor() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<ImageMultipleEditActivity> controller = openEditor(host, new File(host.getCacheDir(), "tpimg-edit.jpg"));
        ImageMultipleEditActivity editor = controller.get();
        ImageMultipleEditFragment.PageItem page = ((ImageMultipleEditFragment) ReflectionHelpers.getField(editor, "mFragment")).getPageItems().get(0);
        // As in the first test, the tools are used only once the picture has loaded.
        ProgramDriver.idleWhile(3000, () -> !page.isEditable);
        // the bar's edit tools: the cut opens the crop page over the editor
        editor.findViewById(R.id.edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.cut).performClick();
        // The crop page is added by a fragment transaction, so this waits until the fragment
        // manager actually holds an ImageCropFragment.
        ProgramDriver.idleWhile(3000, () -> editor.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ImageCropFragment));
        assertTrue(editor.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ImageCropFragment));

        // e.g. the device turns
        controller.recreate();
        // Lets restored fragments and any work the new activity posts finish before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Recreate restores the saved fragments, so if the new activity also added its own editor
        // fragment the count would be 2.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ImageMultipleEditFragment).count());
    }

    /** Opens the editor on a black 60x40 picture, as the image preview's edit step does. */
    private static ActivityController<ImageMultipleEditActivity> openEditor(Activity host, File photo) throws Exception {
        // The new bitmap's pixels are all zero, so the JPEG comes out black at 60x40, the ratio
        // the first test checks.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the flow keeps drafts of the edited pictures
        TaopaiParams params = TaopaiParams.from(Uri.parse(PageUrlConstants.IMAGE_EDIT_OLD_PAGE_URL + "?biz_scene=tpimg&draft_auto_save=1"));
        // The same path is sent twice: once as the pic_path array and once as the checked
        // MediaImage list under PREVIEW_CHECKED.
        MediaImage picked = new MediaImage();
        picked.setPath(photo.getPath());
        ArrayList<MediaImage> images = new ArrayList<>();
        images.add(picked);
        Bundle bundle = new Bundle();
        // The parsed params go under pissaro_taopai_param, together with draft_auto_save=1 from
        // the URL, which the first test relies on for its draft.
        bundle.putSerializable("pissaro_taopai_param", params);
        bundle.putStringArray("pic_path", new String[]{photo.getPath()});
        bundle.putParcelableArrayList("PREVIEW_CHECKED", images);
        // as the image preview's edit step sends it
        TPControllerInstance.getInstance(host).nextTo(PageUrlConstants.getImageEditPage(params.bizScene, host), bundle, 132, "");

        // nextTo starts the page on the host for a result with request code 132; Robolectric
        // records that intent instead of launching it, so the test takes it from the host's
        // shadow.
        ShadowActivity.IntentForResult sent = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull(sent);
        // Resolving the intent against the manifest proves the page URL leads to
        // ImageMultipleEditActivity and not to the newer editor.
        ComponentName target = sent.intent.resolveActivity(host.getPackageManager());
        assertEquals(ImageMultipleEditActivity.class.getName(), target.getClassName());
        // The resolved component is set so buildActivity gets an explicit intent for the class it
        // builds.
        sent.intent.setComponent(target);
        ActivityController<ImageMultipleEditActivity> controller = Robolectric.buildActivity(ImageMultipleEditActivity.class, sent.intent).setup();
        // Drains work posted during setup so callers begin from a settled editor.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}

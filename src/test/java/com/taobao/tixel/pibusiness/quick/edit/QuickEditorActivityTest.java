/*
 * Covers two quick editor flows, each started the way the album starts it.
 * Navigator.openQuickEditor is called on a plain host activity, and the intent that host records
 * is then used to build the editor. The picture test writes two 300x200 JPEGs, checks the page
 * counter, calls the image plugin's next handler through the presenter and inspects the recorded
 * crop intent. The music test runs the editor inside ProgramDriver and picks a track from the Add
 * music page. It then checks the clip model through EditorModelHolder and clicks the marquee's
 * close icon. The two tests share no state.
 */
package com.taobao.tixel.pibusiness.quick.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.pibusiness.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.publish.bean.PublishImageBean;
import com.taobao.tixel.pibusiness.publish.imagecrop.ImageCropActivity;
import com.taobao.tixel.pibusiness.quick.edit.plugin.image.ImageEditorPlugin;
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalImageBean;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.pifoundation.util.storage.SharedPrefs;
import com.taobao.tixel.pimarvel.model.base.BaseClip;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;
import com.taobao.tixel.piuikit.widget.MarqueeView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The quick editor, opened on two picked pictures as the album opens it, pages through them and hands both to the crop
 * screen on next. Opened on two clips, the music used from Add music lies under the video from its start, cut at its
 * end; the music's close icon removes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class QuickEditorActivityTest {
    @Test
    public void picturesGoToTheCropScreenOnNext() throws Exception {
        // A bare activity acts as the caller only so that the intent openQuickEditor starts is
        // recorded and can be read back.
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<BaseLocalMediaBean> picked = new ArrayList<>();
        for (String name : new String[] {"a.jpg", "b.jpg"}) {
            File photo = new File(album.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            LocalImageBean bean = new LocalImageBean();
            bean.mediaPath = photo.getPath();
            bean.width = 300;
            bean.height = 200;
            picked.add(bean);
        }
        Navigator.INSTANCE.openQuickEditor(album, picked, null);
        Intent opened = shadowOf(album).getNextStartedActivity();
        QuickEditorActivity editor = Robolectric.buildActivity(QuickEditorActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // 1/2 means the first of two pages is shown. The full list of visible texts serves as the
        // failure message.
        assertTrue(ProgramDriver.texts(editor).toString(), ProgramDriver.texts(editor).contains("1/2"));

        QuickEditPresenter presenter = (QuickEditPresenter) editor.getPresenter();
        assertTrue(presenter.getMEditorPlugin() instanceof ImageEditorPlugin);
        // The next handler is called on the plugin directly instead of locating and clicking a
        // button.
        presenter.getMEditorPlugin().onNextClick();

        // The crop screen is started for a result, so it is read from the shadow's list of
        // for-result starts, not from the plain started intents.
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertNotNull(crop);
        assertEquals(ImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(16, crop.requestCode);
        List<PublishImageBean> images = crop.intent.getParcelableArrayListExtra("image_list");
        assertEquals(2, images.size());
        // Index 1 checks that order and path survive the conversion from LocalImageBean to
        // PublishImageBean, and that the width of 300 carries over.
        assertEquals(((LocalImageBean) picked.get(1)).mediaPath, images.get(1).getPath());
        assertEquals(300, images.get(1).getWidth());
    }

    @Test
    public void musicGoesUnderTheClipsAndItsCloseIconRemovesIt() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<BaseLocalMediaBean> picked = new ArrayList<>();
        for (String name : new String[] {"a.mp4", "b.mp4"}) {
            LocalVideoBean bean = new LocalVideoBean();
            // writeClip creates the video file, and its path becomes the bean's media path. The
            // duration is set separately on the bean.
            bean.mediaPath = ProgramDriver.writeClip(new File(album.getCacheDir(), name)).getPath();
            bean.duration = 5000;
            picked.add(bean);
        }
        Navigator.INSTANCE.openQuickEditor(album, picked, null);
        Activity editor = driver.start(shadowOf(album).getNextStartedActivity());
        driver.idle(500);
        // The preference is stored through the editor's context before Add music is tapped, so it
        // is already set when the music page opens.
        SharedPrefs.putBoolean(editor, "music_copyright_warn", true);
        ViewFinder.tap(editor, "Add music");
        Activity page = driver.idle(500);
        // the list comes from the server; the tapped music (15 s, longer than the clips) downloads, then its use button shows
        ProgramDriver.idleWhile(1500, () -> ViewFinder.findShownText(page.getWindow().getDecorView(), "City Lights") == null);
        ViewFinder.tap(page, "City Lights");
        String use = page.getString(com.taobao.tixel.pibusiness.R.string.tp_music_use);
        // Polls at most 300 rounds, each idling 20 and then sleeping 10 ms in real time so the
        // download on other threads can progress. The loop ends as soon as the use button's text
        // is shown.
        for (int i = 0; i < 300 && ViewFinder.findShownText(page.getWindow().getDecorView(), use) == null; i++) {
            driver.idle(20);
            Thread.sleep(10);
        }
        ViewFinder.tap(page, use);
        // idle returns the front activity. After the track is used, the music page must have
        // closed and the editor must be in front again.
        assertEquals(editor, driver.idle(500));

        EditorModelHolder env = EditorModelHolder.factory.obtain(editor);
        // Clips of type 4 are the ones asserted as the music, and exactly one must exist.
        List<BaseClip> music = env.getExporter().getClipsOfType(4);
        assertEquals(1, music.size());
        // The music starts at 0 and ends at the exporter's end time. The 15 s track is therefore
        // cut at the end of the shorter video instead of extending it.
        assertEquals(0, music.get(0).getStartTimeUs());
        assertEquals(env.getExporter().getEndTime(), music.get(0).getEndTimeUs());
        // The editor's own start time for the clip must also be 0, not just the exported model's.
        assertEquals(0, env.getMarvel().editor.getClipStartTimeUs(music.get(0).getClipId()));

        ((android.view.View) ReflectionHelpers.getField(ViewFinder.findView(editor.getWindow().getDecorView(), MarqueeView.class), "rightIcon")).performClick();
        assertTrue(env.getExporter().getClipsOfType(4).isEmpty());
    }
}

/*
 * Each test builds the Bundle that a page's caller would give, calls nextTo on the controller from
 * a host activity, and hands the result to resolve or page. Those helpers take the intent started
 * for result, check its request code and its manifest resolution, and build the activity from it.
 * Where nextTo is given no request code, the tests expect 2001; otherwise they expect the code
 * passed. Tests that cross two pages reassign host to the page just opened, so the next resolve
 * reads that page's navigation. The controller instance is released before and after each test.
 */
package com.taobao.taopai.business.bizrouter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.LivePreviewActivity;
import com.taobao.taopai.business.ShareVideoTagsActivity;
import com.taobao.taopai.business.SocialVideoPreviewActivityRefactor;
import com.taobao.taopai.business.TPMergeVideoActivity;
import com.taobao.taopai.business.TestOutputActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.album.ImageGalleryActivity;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.crop.ImageClipActivity;
import com.taobao.taopai.business.image.edit.crop.view.PissarroCropView;
import com.taobao.taopai.business.image.preview.ImagePreviewActivity;
import com.taobao.taopai.business.music.main.MusicSelectActivity;
import com.taobao.taopai.business.music2.TPSelectMusicActivity;
import com.taobao.taopai.business.music2.TPSelectOtherMusicActivity;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.qianniu.ShareBindGoodsActivity;
import com.taobao.taopai.business.record.videopicker.ClipLocalVideoActivity;
import com.taobao.taopai.business.record.videopicker.VideoPickerActivity;
import com.taobao.taopai.business.selectcover.SelectCoverActivity;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.clip.TPVideoBean;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.TestMediaStore;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.taopai.social.activity.SocialLivePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Each taopai page opens by its page url through the workflow controller's own navigation call
 * (the bundle its caller gives), resolves to its activity by the manifest's filter, and that
 * activity comes up reading what it was sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TaopaiPageUrlsTest {
    /**
     * This is the activity whose next started-for-result intent resolve reads. Some tests reassign
     * it to follow a second hop.
     */
    private Activity host;

    @Before
    public void setUp() {
        // Releases any controller left over, so that getInstance(host) in each test starts from no
        // instance.
        TPControllerInstance.relase();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        TPControllerInstance.relase();
    }

    private static TaopaiParams params() {
        TaopaiParams p = new TaopaiParams();
        // "tpurls" is the marker that each page's params are compared against after the page comes
        // up.
        p.bizScene = "tpurls";
        return p;
    }

    /** The page the last navigation started, resolved as Android resolves it, brought up. */
    private <T extends Activity> T page(int requestCode, Class<T> expected) {
        // Builds the page from the resolved intent, then idles the main looper so its posted
        // start-up work has run before the test looks at it.
        T page = Robolectric.buildActivity(expected, resolve(requestCode, expected)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** The intent of the last navigation, aimed at the activity it resolves to (checked). */
    private Intent resolve(int requestCode, Class<? extends Activity> expected) {
        // Pops the next for-result start; null means no navigation happened, and the assertion
        // then names the expected page.
        ShadowActivity.IntentForResult sent = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull(expected.getSimpleName(), sent);
        assertEquals(requestCode, sent.requestCode);
        ComponentName target = sent.intent.resolveActivity(host.getPackageManager());
        assertEquals(expected.getName(), target == null ? null : target.getClassName());
        // Pinning the resolved component lets Robolectric build the activity that the manifest
        // filter chose, rather than relying on the url alone.
        sent.intent.setComponent(target);
        return sent.intent;
    }

    /**
     * The params are read by reflection, because the pages keep them under different field names
     * (taopaiParams, mTaopaiParams, params).
     */
    private static String scene(Object activity, String field) {
        return ((TaopaiParams) ReflectionHelpers.getField(activity, field)).bizScene;
    }

    @Test
    public void segmentPreview() throws Exception {
        // a template segment's video, previewed with its delete button; delete hands the segment's place back
        Bundle b = new Bundle();
        // A real clip is written into the cache's DCIM folder, so the preview has a playable file
        // at VIDEO_PATH.
        b.putString("VIDEO_PATH", ProgramDriver.writeClip(new File(host.getCacheDir(), "DCIM/segment.mp4")).getPath());
        b.putInt("VIDEO_POSITION", 1);
        b.putBoolean("NEED_DELETE", true);
        b.putSerializable("taopai_enter_param", params());
        // Request code 259 is passed explicitly, and page(259, …) checks that it survives onto the
        // started intent.
        TPControllerInstance.getInstance(host).nextTo(PageUrlConstants.SOCIAL_VIDEO_LIVE_PREVIEW_PAGE_URL, b, 259);
        SocialLivePreviewActivity preview = page(259, SocialLivePreviewActivity.class);
        assertEquals("tpurls", scene(preview, "taopaiParams"));
        ViewFinder.tap(preview, "Delete clip");
        assertTrue(preview.isFinishing());
        // Position 1 went in and must come back; the -1 default separates a missing extra from
        // position 0.
        assertEquals(1, shadowOf(preview).getResultIntent().getIntExtra("VIDEO_POSITION", -1));
    }

    @Test
    public void testOutput() {
        // No request code is given here, so resolve expects 2001.
        TPControllerInstance.getInstance(host).nextTo(PageUrlConstants.TEST_OUTPUT_URL, new Bundle());
        assertFalse(page(2001, TestOutputActivity.class).isFinishing());
    }

    @Test
    public void shareCover() throws Exception {
        // the preview page of a video hands its session to the cover page; confirm returns a frame as the cover
        File video = ProgramDriver.writeClip(new File(host.getCacheDir(), "DCIM/cover.mp4"));
        // elements is a JSON array with one fileUrl; Uri.encode escapes its brackets, quotes and
        // slashes so it fits inside the query string.
        String elements = Uri.encode("[{\"fileUrl\":\"" + video.getPath() + "\"}]");
        TPControllerInstance.getInstance(host).nextTo(PageUrlConstants.SOCIAL_VIDEO_PREVIEW_PAGE_REFACTOR_URL + "?biz_scene=tpurls&elements=" + elements, new Bundle(), 1);
        // host becomes the preview page, so the cover page's navigation is read from it next.
        host = page(1, SocialVideoPreviewActivityRefactor.class);
        ViewFinder.clickText(host, "\u5c01\u9762");
        // 111 is the request code the preview page uses to open the cover page.
        SelectCoverActivity cover = page(111, SelectCoverActivity.class);
        ViewGroup title = (ViewGroup) ViewFinder.findView(cover.getWindow().getDecorView(),
                Class.forName("com.taobao.taopai.business.selectcover.SelectCoverTitle"));
        // The third child of the cover title bar is the control tapped to confirm the chosen
        // frame.
        title.getChildAt(2).performClick();
        // Frame extraction finishes asynchronously, so the test idles until the cover page is
        // finishing before reading its result.
        ProgramDriver.idleWhile(300, () -> !cover.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cover).getResultCode());
        assertTrue(new File(shadowOf(cover).getResultIntent().getStringExtra("coverPath")).isFile());
    }

    @Test
    public void imagePreview() {
        Bundle b = new Bundle();
        // The image pages take their params under "pissaro_taopai_param", not
        // "taopai_enter_param".
        b.putSerializable("pissaro_taopai_param", params());
        TPControllerInstance.getInstance(host).nextTo(PageUrlConstants.IMAGE_PREVIEW_PAGE_URL, b);
        assertEquals("tpurls", scene(page(2001, ImagePreviewActivity.class), "taopaiParams"));
    }

    @Test
    public void imageGallery() {
        Bundle b = new Bundle();
        b.putSerializable("pissaro_taopai_param", params());
        TPControllerInstance.getInstance(host).nextTo(PageUrlConstants.IMAGE_GALLERY_PAGE_URL, b, "imagePicker");
        assertEquals("tpurls", scene(page(2001, ImageGalleryActivity.class), "mTaopaiParams"));
    }

    @Test
    public void livePreview() throws Exception {
        // the record page's session holds its two clips, as its clip list writes them
        SessionClient session = Sessions.bootstrap(host, new Intent(), null).createSessionClient();
        ArrayList<TPVideoBean> clips = new ArrayList<>();
        for (String name : new String[] {"DCIM/rec1.mp4", "DCIM/rec2.mp4"}) {
            TPVideoBean clip = new TPVideoBean();
            clip.videoFile = ProgramDriver.writeClip(new File(host.getCacheDir(), name)).getPath();
            // Both clips claim 5000 ms each; the files themselves come from writeClip.
            clip.videoTimes = 5000;
            clips.add(clip);
        }
        // The clips are written into the project first, and only then does fillSessionData copy
        // the session into the bundle, so the preview reads a project that already holds both.
        ProjectCompat.setClipList(session.getProject(), clips);
        Bundle b = new Bundle();
        session.fillSessionData(b);
        b.putBoolean("HIDE_DELETE_BUTTON", true);
        b.putSerializable("taopai_enter_param", params());
        TPControllerInstance.getInstance(host).nextTo(PageUrlConstants.LIVE_PREVIEW_PAGE_URL, b, 257, "videoPreview");
        LivePreviewActivity preview = page(257, LivePreviewActivity.class);
        assertEquals(Boolean.TRUE, ReflectionHelpers.getField(preview, "mIsHideDeleteButton"));
        // each clip shows its first frame; the first, tapped, is the one played; Back hands both clips back
        RecyclerView thumbs = ViewFinder.waitForShownGrid(preview.getWindow().getDecorView(), 300);
        // First frames decode off the main thread, so the test waits until both thumbnails exist
        // and both have a drawable.
        ProgramDriver.idleWhile(300, () -> thumbs.getChildCount() < 2 || ((ImageView) thumbs.getChildAt(0)).getDrawable() == null
                || ((ImageView) thumbs.getChildAt(1)).getDrawable() == null);
        assertEquals(2, thumbs.getChildCount());
        assertNotNull(((ImageView) thumbs.getChildAt(0)).getDrawable());
        thumbs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tapped thumbnail is marked activated as the one being played.
        assertTrue(thumbs.getChildAt(0).isActivated());
        preview.findViewById(R.id.btn_exit).performClick();
        // Back returns the selection [0, 1], meaning both clips are handed back in their order.
        assertArrayEquals(new int[] {0, 1}, LivePreviewActivity.getSelection(shadowOf(preview).getResultIntent()));
    }

    @Test
    public void imageClip() throws Exception {
        File photo = new File(host.getCacheDir(), "clip.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40×30 JPEG at quality 90 is written, so the crop view has a real image to decode.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Bundle b = new Bundle();
        b.putString("IMAGE_PATH", photo.getPath());
        b.putSerializable("pissaro_taopai_param", params());
        TPControllerInstance.getInstance(host).nextTo(PageUrlConstants.IMAGE_CLIP_PAGE_URL, b);
        ImageClipActivity clip = page(2001, ImageClipActivity.class);
        // the picture loads on an io thread into the crop view
        PissarroCropView crop = clip.findViewById(R.id.cropview);
        // Polls up to 600 times with a 50 ms sleep, about 30 s in all, idling the main looper each
        // round so the io thread's posted result can land.
        for (int i = 0; i < 600 && crop.getCropImageView().getImageBitmap() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(crop.getCropImageView().getImageBitmap());
        assertFalse(clip.isFinishing());
    }

    @Test
    public void mergeVideo() {
        Bundle b = new Bundle();
        b.putSerializable("taopai_enter_param", params());
        TPControllerInstance.getInstance(host).nextTo(PageUrlConstants.MERGE_VIDEO_PAGE_URL, b);
        // Not brought up: on create the page starts the export, which the renderer stand-in refuses.
        Intent merge = resolve(2001, TPMergeVideoActivity.class);
        // Only the intent is checked: the params put under "taopai_enter_param" must reach it
        // unchanged.
        assertEquals("tpurls", ((TaopaiParams) merge.getSerializableExtra("taopai_enter_param")).bizScene);
    }

    @Test
    public void videoPicker() {
        Bundle b = new Bundle();
        b.putBoolean("from_record_page", true);
        b.putSerializable("taopai_enter_param", params());
        TPControllerInstance.getInstance(host).nextTo(PageUrlConstants.PICK_VIDEO_PAGE_URL, b, "videoPicker");
        assertEquals("tpurls", scene(page(2001, VideoPickerActivity.class), "mTaopaiParams"));
    }

    @Test
    public void clipLocalVideo() throws Exception {
        // the album's video, tapped on the picker that the record page opens
        TestMediaStore.putClip(host.getApplication(), new File(host.getCacheDir(), "DCIM/walk.mp4"), 8000);
        Bundle b = new Bundle();
        b.putBoolean("from_record_page", true);
        b.putSerializable("taopai_enter_param", params());
        TPControllerInstance.getInstance(host).nextTo(PageUrlConstants.PICK_VIDEO_PAGE_URL, b, "videoPicker");
        VideoPickerActivity picker = page(2001, VideoPickerActivity.class);
        ViewFinder.waitForShownGrid(picker.getWindow().getDecorView(), 300).getChildAt(0).performClick();
        // The clip page is started from the picker, so host moves to the picker before resolve
        // reads the next start.
        host = picker;
        ClipLocalVideoActivity clip = page(2001, ClipLocalVideoActivity.class);
        assertEquals("tpurls", scene(clip, "mTaopaiParams"));
        // the preview plays once shown; Next cuts the clip's range from the crop of the video that the player measured
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        clip.findViewById(R.id.img_ok).performClick();
        // The cut runs asynchronously; the test waits until the clip page has started its next
        // page for result.
        ProgramDriver.idleWhile(300, () -> shadowOf(clip).peekNextStartedActivityForResult() == null);
        Intent next = shadowOf(clip).getNextStartedActivityForResult().intent;
        // The output path handed on must name a file that was actually written.
        assertTrue(new File(next.getStringExtra("clip_output_path")).isFile());
    }

    @Test
    public void musicChoose() {
        Bundle b = new Bundle();
        b.putSerializable("taopai_enter_param", params());
        TPControllerInstance.getInstance(host).nextTo(PageUrlConstants.SELECT_MUSIC_PAGE_URL, b, 5, "musicChoose");
        assertFalse(page(5, MusicSelectActivity.class).isFinishing());
    }

    @Test
    public void selectMusic() {
        Bundle b = new Bundle();
        b.putSerializable("taopai_enter_param", params());
        TPControllerInstance.getInstance(host).nextTo(PageUrlConstants.SELECT_MUSIC_URL, b, 5);
        assertFalse(page(5, TPSelectMusicActivity.class).isFinishing());
    }

    @Test
    public void otherMusic() {
        Bundle b = new Bundle();
        // The category name and id are given as the caller of the other-music page would give
        // them.
        b.putString("name", "Pop");
        b.putInt("categoryId", 1);
        b.putSerializable("taopai_enter_param", params());
        TPControllerInstance.getInstance(host).nextTo(PageUrlConstants.OTHER_MUSIC_PAGE_URL, b, 5);
        assertEquals("tpurls", scene(page(5, TPSelectOtherMusicActivity.class), "params"));
    }

    @Test
    public void shareTags() throws Exception {
        Bundle b = new Bundle();
        // An empty list of old tags and a launcher url carrying biz_scene=tpurls make up the flow
        // whose tag groups the page fetches.
        b.putParcelableArrayList("taopai_share_old_tags", new ArrayList<>());
        b.putString("URL", PageUrlConstants.LAUNCHER_PAGE_URL + "?biz_scene=tpurls");
        TPControllerInstance.getInstance(host).nextTo(PageUrlConstants.SHARE_VIDEO_TAG_PAGE_URL, b, 2);
        // the page asks the server for the tag groups of the flow's url; confirm waits for one choice per group
        ShareVideoTagsActivity tags = page(2, ShareVideoTagsActivity.class);
        ViewGroup groups = tags.findViewById(R.id.ll_taopai_share_group_tags_container);
        View confirm = tags.findViewById(R.id.btn_taopai_share_confirm_tags);
        ProgramDriver.idleWhile(500, () -> groups.getChildCount() == 0);
        // Two groups arrive. One choice in the first group still leaves confirm disabled; the
        // choice in the second group enables it.
        assertEquals(2, groups.getChildCount());
        ViewFinder.clickText(tags, "daily vlog");
        assertFalse(confirm.isEnabled());
        ViewFinder.clickText(tags, "Linen shirt");
        confirm.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tags).getResultCode());
        // Two selected tags come back, one per group.
        assertEquals(2, shadowOf(tags).getResultIntent().getParcelableArrayListExtra("video_selected_tags").size());
    }

    @Test
    public void bindGoods() {
        // An empty bundle with request code 7; the page need only come up without finishing.
        TPControllerInstance.getInstance(host).nextTo(PageUrlConstants.SHARE_BIND_GOODS_PAGE_URL, new Bundle(), 7);
        assertFalse(page(7, ShareBindGoodsActivity.class).isFinishing());
    }

    @Test
    public void socialPreview() {
        Bundle b = new Bundle();
        b.putSerializable("taopai_enter_param", params());
        // No request code is given here, so 2001 is expected.
        TPControllerInstance.getInstance(host).nextTo(PageUrlConstants.SOCIAL_VIDEO_PREVIEW_PAGE_REFACTOR_URL, b);
        assertEquals("tpurls", scene(page(2001, SocialVideoPreviewActivityRefactor.class), "mTaopaiParams"));
    }
}

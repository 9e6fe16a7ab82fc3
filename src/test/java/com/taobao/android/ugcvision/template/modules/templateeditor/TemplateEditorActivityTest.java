package com.taobao.android.ugcvision.template.modules.templateeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.android.ugcvision.template.AppResources;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.TestMediaStore;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.ugcvision.liteeffect.LiteEffectController;
import com.taobao.ugcvision.liteeffect.LiteEffectUtils;
import com.taobao.umipublish.biz.weex.UmiGoodSelectWeexActivity;
import com.taobao.umipublish.biz.weex.UmiWeexModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.local.MtopLocalServer;
import mtopsdk.mtop.local.server.Media;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The template editor opens by its page url through the workflow controller with the picked clips;
 * it starts on the goods panel, its tab bar switches to the music panel, and leaving asks first; its
 * Done exports the template.
 * Picked goods go onto the timeline as cards within the page's limit of items, and show over the playing video.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateEditorActivityTest {
    @Before
    public void setUp() {
        TPControllerInstance.relase();
    }

    @After
    public void tearDown() {
        TPControllerInstance.relase();
    }

    /**
     * Opens the editor as the picker's next step does, with two picked pictures and a template of the server
     * (its resource zip unpacked as the template download does).
     */
    private static Activity openEditor(ProgramDriver driver, String query) throws Exception {
        StringBuilder picks = new StringBuilder("[");
        for (int i = 0; i < 2; i++) {
            File pic = ProgramDriver.writePhoto(new File(driver.app().getCacheDir(), "clip" + i + ".jpg"), 64, 48);
            picks.append(i == 0 ? "" : ",").append("{\"index\":" + i + ",\"clipPath\":\"" + pic + "\",\"media\":{\"id\":"
                    + (7 + i) + ",\"mimeType\":1,\"path\":\"" + pic + "\"}}");
        }
        File dir = template(driver);
        // What the picker sends on (EditLaunchTask).
        Bundle b = new Bundle();
        b.putString("pick_info", picks.append("]").toString());
        b.putString("le_temp_path", dir.getPath());
        b.putString("uri", PageUrlConstants.TEMPLATE_EDIT + query);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TPControllerInstance.getInstance(host).nextTo(PageUrlConstants.TEMPLATE_EDIT, b);
        Intent sent = shadowOf(host).getNextStartedActivity();
        sent.setComponent(sent.resolveActivity(host.getPackageManager()));
        Activity editor = driver.start(sent);
        driver.idle(500);
        return editor;
    }

    /** A template of the server, its resource zip unpacked as the template download does. */
    private static File template(ProgramDriver driver) throws Exception {
        JSONObject template = new JSONObject();
        template.put("tid", 70002);
        template.put("name", "Ocean");
        template.put("version", 1);
        File zip = new File(driver.app().getCacheDir(), "le_template.zip");
        try (InputStream in = new URL(Media.templateZip(template, 0x3A7BD5, 6)).openStream()) {
            Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return LiteEffectUtils.unzip(zip, new File(driver.app().getCacheDir(), "le_template"), true);
    }

    /**
     * The picker, opened in the flow with the template as its page opens it, goes on with two picked clips to the
     * editor by Next; the editor's Done (Finish, without goods) exports the template and hands on a video of the
     * template's length and size.
     */
    @Test
    public void pickedClipsGoToTheEditorWhoseDoneExportsTheTemplate() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        TestMediaStore.putClip(driver.app(), new File(driver.app().getCacheDir(), "clip.mp4"), 8000);
        File dir = template(driver);
        Nav.from(driver.app()).toUri(PageUrlConstants.TEMPLATE_LOCAL + "?scene=relatedGoods&mode=1&restrict=3000,3000&le_temp_path=" + dir);
        Activity picker = driver.idle(500);
        RecyclerView grid = ViewFinder.waitForShownGrid(picker.getWindow().getDecorView(), 300);
        ViewFinder.clickFirstItem(grid);
        ViewFinder.clickFirstItem(grid);
        tap(picker, "Next");
        waitUntil(driver, () -> driver.front() instanceof TemplateEditorActivity);
        Activity editor = driver.front();
        DataContext data = ReflectionHelpers.getField(editor, "dataContext");
        assertEquals(LiteEffectController.BindDataType.VIDEO, data.clips.get(1).getBindDataType());

        waitUntil(driver, () -> ReflectionHelpers.getField(ReflectionHelpers.getField(editor, "liteEffectCreator"), "previewReady"));
        // the preview shows at 9:16 within its area, the goods overlay over it
        View preview = (View) editor.findViewById(AppResources.IdResources.preview_container).getParent();
        assertEquals((int) (((View) preview.getParent()).getHeight() * 0.5625F), preview.getWidth());
        Rect shown = new Rect();
        Rect overlay = new Rect();
        preview.getGlobalVisibleRect(shown);
        ((ViewGroup) editor.findViewById(AppResources.IdResources.lay_preview)).getChildAt(0).getGlobalVisibleRect(overlay);
        assertTrue(shown + " " + overlay, shown.contains(overlay) && overlay.width() == shown.width());
        tap(editor, "Done");
        ViewFinder.tapInDialog("Finish");
        waitUntil(driver, editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        MediaMetadataRetriever video = new MediaMetadataRetriever();
        video.setDataSource(shadowOf(editor).getResultIntent().getStringExtra("videoURL"));
        JSONObject composition = JSON.parseObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), "UTF-8"));
        assertEquals(String.valueOf(composition.getIntValue("op") * 1000 / composition.getIntValue("fr")),
                video.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        assertEquals("1280", video.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        // the flow closes down to its first page, the picker, with the result
        driver.idle(100);
        assertTrue(picker.isFinishing());
    }

    /** Lets the program and its background work run, 10 ms at a time, until the condition holds (at most 5 s). */
    private static void waitUntil(ProgramDriver driver, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            driver.idle(10);
        }
    }

    @Test
    public void editorShowsItsPanelsAndAsksBeforeLeaving() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity editor = openEditor(driver, "?tid=t1");

        assertEquals(TemplateEditorActivity.class, editor.getClass());
        assertTrue(ProgramDriver.texts(editor).contains("Add an item"));
        // the template's two shots show the picked pictures on the clips panel
        DataContext data = ReflectionHelpers.getField(editor, "dataContext");
        ProgramDriver.idleWhile(300, () -> data.clips.size() < 2);
        assertEquals(2, data.clips.size());
        assertTrue(data.clips.get(1).getMediaSource().endsWith("clip1.jpg"));

        tap(editor, "音乐");
        driver.idle(300);
        assertTrue(ProgramDriver.texts(editor).toString(), ProgramDriver.texts(editor).contains("Music volume"));

        tap(editor, "Back");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        driver.idle(100);
        assertTrue(editor.isFinishing());
    }

    /** A goods card counts its items: past the page's limit of items, a picked good is refused. */
    @Test
    public void goodsPastTheItemLimitAreRefused() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        TemplateEditorActivity editor = (TemplateEditorActivity) openEditor(driver, "?tid=t1&max_goods_card_count=2");
        Fragment panels = editor.getSupportFragmentManager().getFragments().get(0);

        // The goods picker returns two items for "add matching items", then one more for "add an item".
        panels.onActivityResult(201, Activity.RESULT_OK, new Intent().putExtra("select_goods",
                "{\"goods\":[{\"itemId\":\"1\",\"title\":\"Cup\"},{\"itemId\":\"2\",\"title\":\"Pot\"}]}"));
        driver.idle(100);
        DataContext data = ReflectionHelpers.getField(editor, "dataContext");
        assertEquals(1, data.goods.getData().size());

        panels.onActivityResult(200, Activity.RESULT_OK, new Intent().putExtra("select_goods",
                "{\"goods\":[{\"itemId\":\"3\",\"title\":\"Pan\"}]}"));
        driver.idle(100);
        assertEquals(1, data.goods.getData().size());
        assertEquals("At most 2 goods cards", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Done without goods asks first; its "Add goods" goes to the goods panel, whose "Add matching items" opens the
     * goods picker; two of the server's goods picked there make one card on the timeline, which the preview's goods
     * overlay (the server's TNode page) shows as the video plays.
     */
    @Test
    public void goodsAddedFromDoneShowOverTheVideo() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        driver.startToMainPage();
        TemplateEditorActivity editor = (TemplateEditorActivity) openEditor(driver, "?tid=t1");
        tap(editor, "Done");
        ViewFinder.tapInDialog("Add goods");
        Object goodsPanel = ((SparseArray<?>) ReflectionHelpers.getField(editor.getSupportFragmentManager().getFragments().get(0), "panels")).get(0);
        // a card fits from where the playhead is
        waitUntil(driver, () -> ReflectionHelpers.<Boolean>getField(goodsPanel, "goodsSelected"));
        tap(editor, "Add matching items");
        Activity picker = driver.idle(300);
        assertEquals(UmiGoodSelectWeexActivity.class, picker.getClass());

        // the picker's page answers with the two goods picked from the server's list
        MtopRequest list = new MtopRequest();
        list.setApiName("mtop.taobao.media.taopai.item.list");
        list.setVersion("1.0");
        list.setData("{\"pageSize\":2}");
        JSONObject picked = new JSONObject();
        picked.put("goods", JSON.parseObject(MtopLocalServer.answerInProcess(list)).getJSONObject("data").getJSONArray("itemList"));
        ((UmiWeexModule) WXSDKEngine.createModule(UmiWeexModule.MODULE_NAME, new WXSDKInstance(picker))).setDataAndClosePage(picked.toJSONString());
        driver.idle(100);
        DataContext data = ReflectionHelpers.getField(editor, "dataContext");
        assertEquals(1, data.goods.getData().size());
        assertEquals(2, data.goods.getItem(0).items.size());
        waitUntil(driver, () -> ProgramDriver.texts(editor).contains("Ceramic mug"));
        assertTrue(ProgramDriver.texts(editor).toString(), ProgramDriver.texts(editor).containsAll(Arrays.asList("Linen shirt", "129.00", "Ceramic mug")));
    }

    static void tap(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " in " + ProgramDriver.texts(activity), v);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

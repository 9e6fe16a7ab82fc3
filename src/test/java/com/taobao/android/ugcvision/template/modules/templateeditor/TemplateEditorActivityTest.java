package com.taobao.android.ugcvision.template.modules.templateeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.tixel.magicwand.ProgramDriver;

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
import java.io.FileOutputStream;

/**
 * The template editor opens by its page url through the workflow controller with the picked clips;
 * it starts on the goods panel, its tab bar switches to the music panel, and leaving asks first.
 * Picked goods go onto the timeline as cards within the page's limit of items.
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

    /** Opens the editor as the picker's next step does, with one picked picture. */
    private static Activity openEditor(ProgramDriver driver, String query) throws Exception {
        File pic = new File(driver.app().getCacheDir(), "clip.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // What the picker sends on (EditLaunchTask).
        Bundle b = new Bundle();
        b.putString("pick_info", "[{\"index\":0,\"clipPath\":\"" + pic + "\",\"media\":{\"id\":7,\"mimeType\":1,\"path\":\"" + pic + "\"}}]");
        b.putString("le_temp_path", driver.app().getCacheDir().getPath());
        b.putString("uri", PageUrlConstants.TEMPLATE_EDIT + query);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TPControllerInstance.getInstance(host).nextTo(PageUrlConstants.TEMPLATE_EDIT, b);
        Intent sent = shadowOf(host).getNextStartedActivity();
        sent.setComponent(sent.resolveActivity(host.getPackageManager()));
        Activity editor = driver.start(sent);
        driver.idle(500);
        return editor;
    }

    @Test
    public void editorShowsItsPanelsAndAsksBeforeLeaving() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity editor = openEditor(driver, "?tid=t1");

        assertEquals(TemplateEditorActivity.class, editor.getClass());
        assertTrue(ProgramDriver.texts(editor).contains("Add an item"));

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

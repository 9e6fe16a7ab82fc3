/*
 * One long test. It writes a blue PNG, opens the editor on it as scene 1, and saves the edit
 * through the name prompt as a template called Blue sea. It then polls EditTemplateStore until the
 * template and its marvel.json exist. Next it opens BaseEditPickActivity, switches to the
 * my-template tab and polls for the Blue sea item. Finally it checks that the preview opened by
 * the tap stays open and shows the name. The clickable helper turns each found label into the
 * ancestor view that takes the click.
 */
package com.taobao.tixel.magicwand.business.edit.template.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.business.edit.EditorActivity;
import com.taobao.tixel.magicwand.business.edit.select.BaseEditPickActivity;
import com.taobao.tixel.magicwand.business.edit.template.EditTemplateBean;
import com.taobao.tixel.magicwand.business.edit.template.EditTemplateStore;
import com.taobao.tixel.magicwand.common.navigation.Navigator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The editor's "save template" keeps the edit as a template of the user's; the media pick's "my template"
 * tab lists it, and a tap opens it in the template preview.
 */
@RunWith(RobolectricTestRunner.class)
public class EditTemplatePreviewActivityTest {
    @Test
    public void savedTemplateOpensInThePreview() throws Exception {
        // A 64×48 solid-blue PNG is written to the cache dir and passed as the one picked path the
        // editor opens.
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sea.png");
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(pic)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(pic.getAbsolutePath());
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity editor = driver.start(new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("scene", 1).putStringArrayListExtra("paths", paths));
        driver.idle(1000);

        // The label may have no listener itself, so clickable climbs to the nearest view that has
        // one; null then fails the assertion with the screen's texts.
        View save = clickable(ViewFinder.findShownText(editor.getWindow().getDecorView(), editor.getString(R.string.save_template)));
        assertNotNull(ProgramDriver.texts(editor).toString(), save);
        save.performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        ((EditText) prompt.findViewById(R.id.common_dialgo_edit)).setText("Blue sea");
        clickable(ViewFinder.findShownText(prompt.getWindow().getDecorView(), editor.getString(R.string.confirm))).performClick();

        EditTemplateStore store = new EditTemplateStore();
        EditTemplateBean saved = null;
        // Polls up to 600 rounds of a 50 ms sleep plus a 50 idle. A template counts only once
        // marvel.json sits in its cover's folder, so a save that has only its record written yet
        // is not taken.
        for (int i = 0; i < 600 && saved == null; i++) {
            Thread.sleep(50);
            driver.idle(50);
            for (EditTemplateBean t : store.getAllTemplates()) {
                if ("Blue sea".equals(t.getName()) && new File(new File(t.getCover()).getParent(), "marvel.json").exists()) {
                    saved = t;
                }
            }
        }
        assertNotNull("the template and its project are kept", saved);

        // the media pick's "my template" tab lists it; a tap opens the preview
        Navigator.openBaseEditPick(editor);
        Activity pick = driver.idle(500);
        assertEquals(BaseEditPickActivity.class, pick.getClass());
        clickable(ViewFinder.findShownText(pick.getWindow().getDecorView(), pick.getString(R.string.my_template))).performClick();
        View item = null;
        // The tab's list fills on its own time, so the item is polled the same way, up to 600
        // rounds.
        for (int i = 0; i < 600 && item == null; i++) {
            Thread.sleep(50);
            driver.idle(50);
            item = clickable(ViewFinder.findShownText(pick.getWindow().getDecorView(), "Blue sea"));
        }
        assertNotNull(ProgramDriver.texts(pick).toString(), item);
        item.performClick();
        Activity front = driver.idle(500);

        assertEquals(EditTemplatePreviewActivity.class, front.getClass());
        // The preview must not be finishing, meaning it found the template and stayed open.
        assertFalse(front.isFinishing());
        List<String> texts = ProgramDriver.texts(front);
        assertTrue(texts.toString(), texts.contains("Blue sea"));
    }

    private static View clickable(View v) {
        // Walks up from v, v itself included, to the first view with a click listener. It returns
        // null for null input or when no ancestor has one.
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }
}

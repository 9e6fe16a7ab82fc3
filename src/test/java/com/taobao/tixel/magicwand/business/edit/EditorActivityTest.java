package com.taobao.tixel.magicwand.business.edit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.ViewFinder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The editor, opened the way Navigator.openEditorWithPaths opens it: scene 1 with the picked media's paths. */
@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    private static Intent editorIntent(ArrayList<String> paths) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class).putExtra("scene", 1);
        return paths == null ? intent : intent.putStringArrayListExtra("paths", paths);
    }

    @Test
    public void opensThePickedPictureWithItsPanels() throws Exception {
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(pic)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(pic.getAbsolutePath());

        ProgramDriver driver = new ProgramDriver(null, false);
        driver.startToMainPage();
        Activity editor = driver.start(editorIntent(paths));
        driver.idle(1000);
        assertTrue(String.valueOf(driver.front()), driver.front() instanceof EditorActivity);
        List<String> texts = ProgramDriver.texts(editor);
        for (String panel : new String[] {"Export", "Cut", "Audio", "Word", "Sticker", "Filter", "Ratio"}) {
            assertTrue(panel + " in " + texts, texts.contains(panel));
        }

        // closing asks whether to leave without saving (a confirm dialog without a title)
        editor.findViewById(R.id.activity_back_id).performClick();
        Dialog leave = ShadowDialog.getLatestDialog();
        assertTrue(leave.isShowing());
        assertNotNull(ViewFinder.findShownText(leave.getWindow().getDecorView(), "Leave without saving your changes?"));
    }

    @Test
    public void withoutMediaItTellsAndCloses() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity editor = driver.start(editorIntent(null));
        assertTrue(editor == null || editor.isFinishing());
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.read_data_fail)));
    }
}

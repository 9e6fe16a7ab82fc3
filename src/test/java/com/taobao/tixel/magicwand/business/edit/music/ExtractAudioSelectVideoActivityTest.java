package com.taobao.tixel.magicwand.business.edit.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.EditorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** In the editor, Audio, then Extract audio, shows the copyright notice once; past it, the page to pick the video opens. */
@RunWith(RobolectricTestRunner.class)
public class ExtractAudioSelectVideoActivityTest {
    @Test
    public void extractAudioShowsTheNoticeThenTheVideoPick() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        File pic = new File(driver.app().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(pic.getAbsolutePath());
        Activity editor = driver.start(new Intent(driver.app(), EditorActivity.class).putExtra("scene", 1)
                .putStringArrayListExtra("paths", paths));
        driver.idle(1000);

        tap(editor, editor.getString(R.string.audio));
        driver.idle(300);
        tap(editor, editor.getString(R.string.extract_audio));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.dismiss();

        assertEquals(ExtractAudioSelectVideoActivity.class, driver.idle(500).getClass());
    }

    private static void tap(Activity activity, String text) {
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

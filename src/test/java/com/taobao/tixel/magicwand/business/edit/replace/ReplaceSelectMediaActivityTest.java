package com.taobao.tixel.magicwand.business.edit.replace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.EditorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In the editor, Cut, then Replace on the clip, opens the pick of a clip to replace it, limited to the clip's length. */
@RunWith(RobolectricTestRunner.class)
public class ReplaceSelectMediaActivityTest {
    @Test
    public void replaceOpensThePickForAClipAsLong() throws Exception {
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

        tap(editor, editor.getString(R.string.cut));
        driver.idle(300);
        // the clip's menu row scrolls: Replace sits past the first screenful
        View split = find(editor.getWindow().getDecorView(), editor.getString(R.string.split));
        while (!(split instanceof RecyclerView)) {
            split = (View) split.getParent();
        }
        ((RecyclerView) split).scrollToPosition(((RecyclerView) split).getAdapter().getItemCount() - 1);
        driver.idle(300);
        tap(editor, editor.getString(R.string.replace));

        Activity front = driver.idle(500);
        assertEquals(ReplaceSelectMediaActivity.class, front.getClass());
        assertTrue(front.getIntent().hasExtra("key_limit_duration"));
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

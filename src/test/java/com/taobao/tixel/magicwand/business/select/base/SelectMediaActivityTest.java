package com.taobao.tixel.magicwand.business.select.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.business.edit.EditorActivity;
import com.taobao.tixel.magicwand.business.edit.editor.view.EditorView;
import com.taobao.tixel.magicwand.business.select.base.SelectConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In the editor, the track's add button opens the album to pick more clips, several at once. */
@RunWith(RobolectricTestRunner.class)
public class SelectMediaActivityTest {
    @Test
    public void addButtonOpensTheAlbumForMoreClips() throws Exception {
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

        ViewGroup track = find(editor.getWindow().getDecorView(), EditorView.class);
        for (int i = 0; i < track.getChildCount(); i++) {
            View child = track.getChildAt(i);
            if (child instanceof ImageView && child.hasOnClickListeners()) {
                child.performClick();
            }
        }
        Activity front = driver.idle(500);

        assertEquals(SelectMediaActivity.class, front.getClass());
        assertTrue(((SelectConfig) front.getIntent().getSerializableExtra("media_select_config")).isSupportMultiChoose());
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

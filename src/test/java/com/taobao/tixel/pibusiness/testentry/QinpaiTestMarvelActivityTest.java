/*
 * Exercises the marvel test screen's export. It writes a 90 by 160 JPEG into the cache directory,
 * opens the screen with that path in the "paths" extra, clicks the make-video label, and polls for
 * the latest toast. The toast text after a fixed prefix is taken as the output file path, which
 * must hold data.
 */
package com.taobao.tixel.pibusiness.testentry;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The marvel test screen plays the given media and its "make video" button exports them to an mp4 file. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class QinpaiTestMarvelActivityTest {
    @Test
    public void makeVideoExportsTheMediaToAFile() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "marvel_test.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 90 by 160 ARGB bitmap, compressed as JPEG at quality 90, gives the screen a real
            // picture file to load.
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QinpaiTestMarvelActivity.class)
                .putStringArrayListExtra("paths", paths);
        QinpaiTestMarvelActivity activity = Robolectric.buildActivity(QinpaiTestMarvelActivity.class, intent).setup().get();
        // Lets the screen finish its posted setup before the button is looked up and clicked.
        shadowOf(Looper.getMainLooper()).idle();

        find(activity.getWindow().getDecorView(), "合成视频").performClick();
        String toast = null;
        // Up to 600 turns of 10 ms, about 6 seconds, because the export reports its end later
        // through a toast, not during the click.
        for (int i = 0; i < 600 && toast == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            toast = ShadowToast.getTextOfLatestToast();
        }
        assertNotNull("the export reports its end", toast);
        assertTrue(toast, toast.startsWith("合成成功,"));
        // The output path is everything after the prefix checked above.
        File video = new File(toast.substring("合成成功,".length()));
        // length() is 0 for a missing file, so this one check covers both existence and content.
        assertTrue(video + " written", video.length() > 0);
    }

    /**
     * Same pre-order search by exact text as the test entry test uses, returning null when nothing
     * matches.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}

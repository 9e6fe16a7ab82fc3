/*
 * Drives the image player end to end under Robolectric. Three 30x40 JPEGs are written to the cache
 * directory, described as a JSON array in the images query parameter of a view link, and the
 * activity is opened on the second one. The test clicks the container of the delete label,
 * confirms in the newest dialog, presses the back control and reads the result intent. The two
 * recursive helpers search the decor view depth-first and return the first match or null. The main
 * looper is idled after each click so that posted work runs before the next step.
 */
package com.taobao.tixel.pibusiness.publish.imageplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.tixel.pibusiness.publish.bean.PublishImageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The image player of an image publication plays the pictures its link names; deleting the shown picture
 * (after confirming) takes it out of the list that goes back to the publish page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ImagePlayActivityTest {
    @Test
    public void deletingTheShownPictureReturnsTheRest() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        StringBuilder images = new StringBuilder("[");
        for (int i = 0; i < 3; i++) {
            File f = new File(dir, "play" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Builds one JSON object per file and puts a comma only before entries after the
            // first, so three files give [{play0},{play1},{play2}], each with width 30 and height
            // 40 to match the bitmaps.
            images.append(i == 0 ? "" : ",").append("{\"path\":\"").append(f.getPath()).append("\",\"width\":30,\"height\":40}");
        }
        images.append("]");
        // selectIndex 1 makes play1.jpg the shown picture, so it is the one deleted.
        Intent intent = new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme("native").authority("qinpai.example")
                .path("image_play").appendQueryParameter("images", images.toString())
                .appendQueryParameter("selectIndex", "1").build());
        // setClass pins the intent to ImagePlayActivity, so the activity is built directly and the
        // link is not resolved.
        intent.setClass(RuntimeEnvironment.getApplication(), ImagePlayActivity.class);
        ImagePlayActivity activity = Robolectric.buildActivity(ImagePlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((View) find(activity.getWindow().getDecorView(), "删除").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog returns the most recently shown dialog, which is the confirmation opened
        // by the delete click.
        Dialog confirm = ShadowDialog.getLatestDialog();
        find(confirm.getWindow().getDecorView(), "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back is pressed through the page's own control because that is the path that hands the
        // list back as the result.
        backButton(activity.getWindow().getDecorView()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<PublishImageBean> left = (ArrayList<PublishImageBean>) shadowOf(activity).getResultIntent().getSerializableExtra("images");
        // Deleting index 1 of three leaves play0 and play2, in their original order.
        assertEquals(2, left.size());
        assertEquals(new File(dir, "play0.jpg").getPath(), left.get(0).getPath());
        assertEquals(new File(dir, "play2.jpg").getPath(), left.get(1).getPath());
    }

    /** The page's own back button (top bar), which hands the list back. */
    private static View backButton(View v) {
        // Matches on the type of the registered click listener, not on id or text, and takes the
        // first such view in depth-first order.
        if (shadowOf(v).getOnClickListener() instanceof ImagePlayView.PlayViewThirdClickListener) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View b = backButton(((ViewGroup) v).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static TextView find(View v, String text) {
        // contentEquals compares the CharSequence from getText with the whole string, so a label
        // that only contains the text does not match.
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

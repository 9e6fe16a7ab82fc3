/*
 * Opens the comment panel through CommentLauncher, sets a footer view and an extra view on it, and
 * then hands setContent a new main view. It checks that the container holds the main, footer and
 * extra views in that order.
 */
package com.taobao.tixel.pibusiness.comment.dialog;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.taobao.tixel.pibusiness.comment.CommentLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The comment panel lays out its content with the footer and extra views a panel gives it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BaseCmtFragmentTest {
    @Test
    public void contentKeepsTheFooterAndExtraViewsUnderTheMainView() {
        FragmentActivity video = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The anchor comment id is null, so the panel opens on the target alone.
        CommentLauncher.Companion.showCommentList(video, "7002", null);
        shadowOf(Looper.getMainLooper()).idle();
        CmtDialogFragment panel = (CmtDialogFragment) video.getSupportFragmentManager()
                .findFragmentByTag("socialsdk_comment_dialog_fragment");

        View main = new View(video);
        // The footer and extra views are set before setContent, which the test expects to place
        // them along with the main view.
        panel.footerView = new View(video);
        panel.extraView = new View(video);
        panel.setContent(main);

        // Index 0 is left unchecked; the three views must follow it at indexes 1, 2 and 3.
        assertSame(main, panel.container.getChildAt(1));
        assertSame(panel.footerView, panel.container.getChildAt(2));
        assertSame(panel.extraView, panel.container.getChildAt(3));
    }
}

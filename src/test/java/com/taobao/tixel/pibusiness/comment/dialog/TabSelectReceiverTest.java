/*
 * Opens the comment panel and sends it a tab-selected broadcast, checking that the panel takes the
 * target and id from that broadcast's extras. After releaseAndDismiss and an idle, it sends a
 * second broadcast with other values. It checks that the panel's fields keep the first values, so
 * the panel stops following tabs once it is closed.
 */
package com.taobao.tixel.pibusiness.comment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.tixel.pibusiness.comment.CommentLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The comment panel follows the tab that its page says was selected, until the panel is closed. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TabSelectReceiverTest {
    @Test
    public void panelFollowsTheSelectedTabUntilClosed() {
        FragmentActivity video = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentLauncher.Companion.showCommentList(video, "7002", null);
        shadowOf(Looper.getMainLooper()).idle();
        CmtDialogFragment panel = (CmtDialogFragment) video.getSupportFragmentManager()
                .findFragmentByTag("socialsdk_comment_dialog_fragment");

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(video);
        // sendBroadcastSync runs the receivers on this thread before it returns, so the panel's
        // fields can be checked with no idle.
        broadcasts.sendBroadcastSync(new Intent("comment_onTabSelected").putExtra("target", 1).putExtra("id", "replyList"));
        assertEquals(1, panel.target);
        assertEquals("replyList", panel.id);

        panel.releaseAndDismiss();
        // The idle lets the dismissal's queued work run before the second broadcast, so that
        // broadcast reaches a panel that is already closed.
        shadowOf(Looper.getMainLooper()).idle();
        broadcasts.sendBroadcastSync(new Intent("comment_onTabSelected").putExtra("target", 2).putExtra("id", "other"));
        // The target is still 1 rather than the 2 just sent, so the closed panel ignored the
        // broadcast.
        assertEquals(1, panel.target);
        assertTrue(!panel.isAdded());
    }
}

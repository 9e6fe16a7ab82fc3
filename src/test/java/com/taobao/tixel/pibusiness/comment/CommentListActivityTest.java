/*
 * Starts the comment list page with a target id and checks that it shows the comment panel under
 * its fragment tag. It then sends the dismiss broadcast through the local broadcast manager and
 * checks that the page finishes. The page learns that the panel closed only through that broadcast
 * action.
 */
package com.taobao.tixel.pibusiness.comment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.tixel.pibusiness.comment.dialog.CmtDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The comment list page of a video shows the comment panel and closes when the panel says it closed. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CommentListActivityTest {
    @Test
    public void pageShowsThePanelAndFinishesWithIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class);
        intent.putExtra("targetId", "386568925568");
        CommentListActivity activity = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        // Runs what was queued on the main looper during setup, so the panel the page shows is in
        // place before the tag lookup; without it the lookup can come back empty.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("socialsdk_comment_dialog_fragment");
        assertTrue("the comment panel is shown", f instanceof CmtDialogFragment);

        // LocalBroadcastManager.sendBroadcast delivers through the main looper, not at once, so
        // the idle that follows is what lets the page receive it and finish.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action.comment.dialog.dismiss"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Opens the comment panel over a bare FragmentActivity through CommentLauncher and checks three
 * things. The panel carries the target and anchor comment ids, and it switches the host window's
 * soft input mode while open and puts it back on release. A tap outside it sends the dismiss
 * broadcast and removes the fragment. Each test builds its own activity, and the open helper does
 * the launch, idle and lookup they share.
 */
package com.taobao.tixel.pibusiness.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.tixel.pibusiness.comment.dialog.CmtDialogFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The comment list of a video opens as a pull-down panel over the page, and a tap outside it closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CommentPanelTest {

    /**
     * Launches the panel, lets the main looper run the work that shows it, and fails the test
     * unless a CmtDialogFragment is found under the tag, so callers get a panel that is not null.
     */
    private static CmtDialogFragment open(FragmentActivity activity) {
        CommentLauncher.Companion.showCommentList(activity, "386568925568", "c9");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("socialsdk_comment_dialog_fragment");
        assertTrue("the comment panel is shown", f instanceof CmtDialogFragment);
        return (CmtDialogFragment) f;
    }

    @Test
    public void commentListOpensThePanelForTheVideo() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CmtDialogFragment panel = open(activity);
        assertTrue(panel.getDialog().isShowing());
        assertEquals("386568925568", panel.urlParams.get("targetId"));
        assertEquals("c9", panel.urlParams.get("anchorCommentId"));
    }

    @Test
    public void pageStaysInPlaceForTheKeyboardWhileThePanelIsOpen() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A mode other than ADJUST_NOTHING is set first, so the asserts can tell that the panel
        // changes it and then restores this exact value.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        CmtDialogFragment panel = open(activity);
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING, activity.getWindow().getAttributes().softInputMode);

        // No idle comes before the assert, so the window's mode has to be back within this call.
        panel.releaseAndDismiss();
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, activity.getWindow().getAttributes().softInputMode);
    }

    @Test
    public void tapOutsideSlidesThePanelAwayAndTellsTheHost() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-element array lets the anonymous receiver set a flag that the test method then
        // reads.
        final boolean[] dismissed = {false};
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dismissed[0] = true;
            }
        }, new IntentFilter("action.comment.dialog.dismiss"));
        CmtDialogFragment panel = open(activity);

        long now = SystemClock.uptimeMillis();
        // A down and an up at (5, 5) on the panel's root view make a tap near its top-left corner,
        // the spot the test takes as outside the panel's content.
        panel.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        panel.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        // 500 ms of main-looper time runs the slide-away (animations end at once in these runs),
        // the broadcast's delivery and the fragment's removal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue("the host is told the panel closed", dismissed[0]);
        assertFalse(panel.isAdded());
    }
}

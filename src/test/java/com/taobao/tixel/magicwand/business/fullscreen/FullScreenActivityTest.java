/*
 * Opens the full-screen player in two ways. With an empty intent, the page must finish at once.
 * With a freshly built project box and start position 0, it must stay open and lay out a surface,
 * a control bar with a time label, a seek bar and an exit button.
 */
package com.taobao.tixel.magicwand.business.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The editor's full-screen player, opened the way the navigator opens it: with the project's "marvel_box_id". */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FullScreenActivityTest {

    @Test
    public void withoutAProjectThePageCloses() {
        // setup() drives the page through create, start, resume and visible, so this check sees
        // its state right after opening.
        Activity activity = Robolectric.buildActivity(FullScreenActivity.class, new Intent()).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playsTheProjectFullScreenAndTheExitButtonClosesIt() {
        MarvelBox box = MarvelBox.factory.build(RuntimeEnvironment.getApplication());
        // The position goes in as a long; at position 0 the time label reads 00:00.
        Intent intent = new Intent().putExtra("marvel_box_id", box.getId()).putExtra("position", 0L);
        Activity activity = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());

        FullScreenView player = ViewFinder.findView(activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT), FullScreenView.class);
        assertNotNull("the page shows the player", player);
        // the picture fills the page, the control bar lies over its bottom
        assertTrue(player.getChildAt(0) instanceof SurfaceView);
        // Lookups go by child order: the bar's first child is the time text and its last child the
        // exit button, so reordering the layout breaks them.
        ViewGroup bar = (ViewGroup) player.getChildAt(1);
        assertEquals("00:00", ((TextView) bar.getChildAt(0)).getText().toString());
        assertNotNull(player.seekBar);

        View exit = bar.getChildAt(bar.getChildCount() - 1);
        assertTrue(exit instanceof ImageView);
        exit.performClick();

        assertTrue(activity.isFinishing());
    }
}

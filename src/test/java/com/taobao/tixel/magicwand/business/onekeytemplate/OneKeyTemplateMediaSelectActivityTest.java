/*
 * Checks that the one-key film link, followed by a signed-in user, opens the media picker for
 * one-key templates. The test puts one clip into the test media store, signs in on the main page,
 * routes the link through UrlRouter, and then polls until the picker's grid appears. The grid must
 * show exactly that one clip, and the picker's intent must carry the link's "scene" value.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.TestMediaStore;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.common.navigation.UrlRouter;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The one-key film link, for a signed-in user, opens the album to pick the media for a one-key template. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyTemplateMediaSelectActivityTest {
    @Test
    public void oneClickFilmLinkShowsTheAlbum() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        // This single 12-second clip is the only media the album can list, which is why the grid
        // below must hold one item.
        TestMediaStore.putClip(driver.app(), new File(driver.app().getCacheDir(), "DCIM/holiday.mp4"), 12000L);
        Activity main = driver.startToMainPage();
        main = driver.logIn();
        // The link is meant for a signed-in user, so the session has to be valid before it is
        // followed.
        assertTrue(Login.checkSessionValid());

        // check returns true here when the router handles the link and starts a page for it.
        assertTrue(new UrlRouter().check(main, "qinpai://m.app.example/one_click_to_film?scene=home"));
        Activity front = driver.idle(500);

        assertEquals(OneKeyTemplateMediaSelectActivity.class, front.getClass());
        assertEquals("home", front.getIntent().getStringExtra("scene"));
        RecyclerView grid = null;
        // Polls up to 600 times, each round a 50 ms sleep plus a 50 ms idle, stopping as soon as
        // the grid shows.
        for (int i = 0; i < 600 && grid == null; i++) {
            Thread.sleep(50);
            driver.idle(50);
            grid = ViewFinder.findGrid(front.getWindow().getDecorView());
        }
        assertNotNull(grid);
        assertEquals(1, grid.getAdapter().getItemCount());
    }
}

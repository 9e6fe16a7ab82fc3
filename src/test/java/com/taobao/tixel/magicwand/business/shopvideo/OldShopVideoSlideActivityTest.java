/*
 * Builds the older shop-video slides page directly, with a video_id extra, and waits for the texts
 * the server fills in. It reads the page's texts through ProgramDriver.texts and polls the main
 * looper until the goods title appears, then checks both the author handle and the goods title.
 */
package com.taobao.tixel.magicwand.business.shopvideo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.taobao.tixel.magicwand.ProgramDriver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The older shop-video slides, opened with the video_id extra that it reads, show that video's details. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OldShopVideoSlideActivityTest {
    @Test
    public void theVideoPageShowsItsAuthorAndGoodsFromTheServer() throws Exception {
        // The page takes the video to show from the "video_id" extra.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShopVideoSlideActivity.class)
                .putExtra("video_id", "7002");
        ShopVideoSlideActivity page = Robolectric.buildActivity(ShopVideoSlideActivity.class, open).setup().get();
        assertFalse(page.isFinishing());

        // the details and then the goods come from the server on io threads
        List<String> texts = ProgramDriver.texts(page);
        // Polls at most 100 rounds of a 50 ms sleep plus a looper idle, re-reading all texts each
        // round. It stops on the goods title, the later of the two loads, so the author check that
        // follows does not race the load.
        for (int i = 0; i < 100 && !texts.contains("Wool scarf"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            texts = ProgramDriver.texts(page);
        }
        assertTrue(texts.toString(), texts.contains("@home_chen"));
        assertTrue(texts.toString(), texts.contains("Wool scarf"));
    }
}

/*
 * Opens the category page with a name, an int categoryId and empty TaopaiParams, then polls until
 * the list adapter has items, since the tracks arrive from the music list request after setup.
 * With tracks present it checks the title and calls the page's select listener for the first track
 * directly. That call must finish the page with RESULT_OK and the same MusicInfo under music_info.
 */
package com.taobao.taopai.business.music2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music2.request.list.MusicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A music category page: its tracks come from the music list service; using one hands it back. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TPSelectOtherMusicActivityTest {

    @Test
    public void theCategoryListsItsTracksAndATrackIsHandedBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TPSelectOtherMusicActivity.class);
        intent.putExtra("name", "Pop");
        // The category id is sent as an int extra; the list request is made for this category.
        intent.putExtra("categoryId", 1);
        intent.putExtra("taopai_enter_param", new TaopaiParams());
        TPSelectOtherMusicActivity page = Robolectric.buildActivity(TPSelectOtherMusicActivity.class, intent).setup().get();

        RecyclerView list = page.findViewById(R.id.music_page_recycleview);
        // Up to 100 rounds of idling plus 20 ms, about 2 seconds, stopping once the adapter exists
        // and holds an item.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt only ends the wait early; the assertions below still decide the
                // outcome.
                break;
            }
        }
        assertEquals("Pop", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(list.getAdapter().getItemCount() > 0);

        // Using the first track (without the new workflow) finishes the page with it as the result.
        MusicInfo first = page.mMusicAdapter.getItem(0);
        // Calling the listener directly skips tapping a row, so only the hand-back is tested, not
        // the view binding.
        page.mMusicSelectListener.musicSelected(0, first);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        MusicInfo result = (MusicInfo) shadowOf(page).getResultIntent().getSerializableExtra("music_info");
        assertEquals(first.musicId, result.musicId);
        // Guards against both ids being null, which would let the equality check above pass
        // without a real track.
        assertFalse(result.musicId == null);
    }
}

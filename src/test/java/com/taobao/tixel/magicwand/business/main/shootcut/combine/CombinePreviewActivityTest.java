package com.taobao.tixel.magicwand.business.main.shootcut.combine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.pifoundation.arch.QPSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shoot-cut merge page, opened the way the page's "mergeVideo" JS call opens it (JsMergeVideoHandler). */
@RunWith(RobolectricTestRunner.class)
public class CombinePreviewActivityTest {

    private static int countLists(View view, int items) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getItemCount() == items) {
            return 1;
        }
        int n = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += countLists(((ViewGroup) view).getChildAt(i), items);
            }
        }
        return n;
    }

    @Test
    public void showsTheVideosThePageHandedOver() throws Exception {
        // what the handler stores from {"selected_id":..., "nextPageToken":..., "data":[...]}; the first video
        // carries no live id
        QPSession.putExtra("shootcut_combine_selected_id", "v2");
        QPSession.putExtra("shootcut_combine_nextpage_token", "");
        QPSession.putExtra("shootcut_combine_data", "[{\"videoId\":\"v1\",\"sourceType\":\"qp_shoot\",\"title\":\"First\","
                + "\"videoUrl\":\"https://127.0.0.1/v1.mp4\",\"duration\":12.5},"
                + "{\"videoId\":\"v2\",\"liveId\":\"3001\",\"sourceType\":\"qp_shoot\",\"title\":\"Second\","
                + "\"videoUrl\":\"https://127.0.0.1/v2.mp4\",\"duration\":8}]");
        QPSession.putExtra("shootcut_combine_select_model", true);
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity page = driver.start(new Intent(driver.app(), CombinePreviewActivity.class));
        driver.idle(100);

        assertTrue(page instanceof CombinePreviewActivity);
        assertFalse(page.isFinishing());
        // the two handed-over videos are listed
        assertTrue(countLists(page.getWindow().getDecorView(), 2) > 0);
    }
}

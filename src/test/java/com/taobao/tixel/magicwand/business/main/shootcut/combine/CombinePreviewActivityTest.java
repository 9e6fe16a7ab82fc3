/*
 * Covers two parts of the shoot-cut merge flow. The first test puts the handler's session extras
 * in QPSession before starting the merge page, then looks for a list holding exactly the two
 * handed-over videos. The second calls the multi-downloader directly on a clip whose address
 * refuses connections, over a leftover part file, and waits for its listener to report.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.business.main.shootcut.download.DownloadListener2;
import com.taobao.tixel.magicwand.business.main.shootcut.download.DownloadResult;
import com.taobao.tixel.magicwand.business.main.shootcut.download.ShootCutMultiDownloader;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.GoodVideoPreviewInfo;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.SmartCut;
import com.taobao.tixel.pifoundation.arch.QPSession;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shoot-cut merge page, opened the way the page's "mergeVideo" JS call opens it (JsMergeVideoHandler). */
@RunWith(RobolectricTestRunner.class)
public class CombinePreviewActivityTest {

    /**
     * Counts the RecyclerViews whose adapter holds exactly items entries; a matching list's own
     * children are not searched further.
     */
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
        // The data is a JSON array in a string; the durations appear both as a fraction, 12.5, and
        // as a whole number, 8.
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

    @Test
    public void aDownloadLeftHalfDoneIsNotTakenForAFinishedOne() throws Exception {
        // the edit button's download of a clip's cut, whose address doesn't answer, over the part file that an
        // earlier attempt left when it was stopped
        GoodVideoPreviewInfo clip = new GoodVideoPreviewInfo();
        clip.setVideoId("v7");
        // Port 9 on the local host is the discard port, where normally nothing listens, so the
        // connection fails and the failure path runs.
        clip.setVideoUrl("http://127.0.0.1:9/v7.mp4");
        clip.setSmartCut(new SmartCut());
        clip.getSmartCut().setEndTime(4000);
        File folder = new File(StoragePaths.getVideoDownloadDir(), "v7");
        folder.mkdirs();
        // Four bytes under fragment_tmp.mp4 play the part file that an interrupted attempt left
        // behind.
        Files.write(new File(folder, "fragment_tmp.mp4").toPath(), new byte[] {0, 0, 0, 24});
        String[] outcome = new String[1];
        // Index 0 selects the only clip and its matching DownloadResult slot; the listener writes
        // one word into outcome, which the test thread then reads.
        ShootCutMultiDownloader.Companion.downloadFileAt(new ProgramDriver(null, false).app(), 0,
                Collections.singletonList(clip), Collections.singletonList(new DownloadResult()), new DownloadListener2() {
                    @Override public void onFail(int code, String message) { outcome[0] = "failed"; }
                    @Override public void onProgress(float progress) { }
                    @Override public void onStart() { }
                    @Override public void onComplete(String fileUrl) { outcome[0] = "done " + fileUrl; }
                });
        // Keeps running queued work while outcome is still unset, bounded by the 1000 passed in.
        ProgramDriver.idleWhile(1000, () -> outcome[0] == null);

        assertEquals("failed", outcome[0]);
        // The part file must not turn into fragment.mp4, the name a finished download would have.
        assertFalse(new File(folder, "fragment.mp4").exists());
    }
}

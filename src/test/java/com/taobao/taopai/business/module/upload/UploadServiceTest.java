/*
 * A single test starts UploadService with the video upload action, giving it a file path, a
 * bizcode and a cover image path, both written to the cache beforehand. It then polls the
 * application's broadcasts until one carries action_upload_complete, failing at once if any
 * carries action_upload_error. Finally it parses the JSON result from that broadcast and requires
 * a non-empty fileId and coverUrl.
 */
package com.taobao.taopai.business.module.upload;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** The upload service sends a video and its cover to the uploader and broadcasts the file id and cover url. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UploadServiceTest {
    @Test
    public void uploadsVideoAndCoverAndBroadcastsTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getCacheDir(), "upload.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The video is a 24-byte file-type box with no media after it; the upload only needs a
            // file to send.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
        }
        File cover = new File(app.getCacheDir(), "upload.jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            // A 90x160 JPEG serves as the cover that the uploader has to turn into coverUrl.
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent start = new Intent(app, UploadService.class).setAction("com.taobao.taopai.service.upload.video")
                .putExtra("filePath", video.getPath()).putExtra("bizcode", "taopai_test").putExtra("coverImage", cover.getPath());
        // Creates the service and delivers the start intent once, with flags 0 and start id 1.
        Robolectric.buildService(UploadService.class, start).create().startCommand(0, 1);

        Intent done = null;
        // Up to 3000 rounds of 10 ms, about 30 seconds, running main-looper work between checks.
        for (int i = 0; i < 3000 && done == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            // getBroadcastIntents returns every broadcast so far, so each round rescans all of
            // them and the error check uses the broadcast's error message as the failure text.
            for (Intent b : shadowOf(app).getBroadcastIntents()) {
                assertTrue(b.getStringExtra("param_upload_error_msg"), !"action_upload_error".equals(b.getAction()));
                if ("action_upload_complete".equals(b.getAction())) {
                    done = b;
                }
            }
        }
        assertNotNull("the upload completes", done);
        // param_upload_result is JSON text carrying the uploaded file's id and the cover's URL.
        JSONObject result = JSON.parseObject(done.getStringExtra("param_upload_result"));
        assertTrue(result.toJSONString(), result.getString("fileId") != null && !result.getString("fileId").isEmpty());
        assertTrue(result.toJSONString(), result.getString("coverUrl") != null && !result.getString("coverUrl").isEmpty());
    }
}

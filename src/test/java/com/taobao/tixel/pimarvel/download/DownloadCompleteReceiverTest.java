package com.taobao.tixel.pimarvel.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A segment download handed to the system download manager finishes when the system's completion
 * broadcast arrives: the receiver that the download start registered hands the file to the task's listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DownloadCompleteReceiverTest {
    @Test
    public void completionBroadcastFinishesTheTask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the wrapper is a process-wide singleton that keeps the first application it saw
        Field init = DownloadManagerWrapper.class.getDeclaredField("mInit");
        init.setAccessible(true);
        init.set(DownloadManagerWrapper.getInstance(), false);
        TaskManager.getInstance().init(app);

        final String[] finished = new String[1];
        DownloadTask task = new DownloadTask("http://127.0.0.1/live/seg0.ts", "seg0.ts").withCallback(new TaskListener() {
            @Override public void onFinish(String localPath) { finished[0] = localPath; }
            @Override public void onProgress(float progress) { }
            @Override public void onStart() { }
            @Override public void onError(int errorCode, String msg) { finished[0] = "error " + msg; }
        });
        task.start();
        long id = task.mId;
        assertTrue(DownloadManagerWrapper.getInstance().taskMap.containsKey(id));

        // the system download manager writes the file, then broadcasts its completion
        File file = task.getFile();
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {0x47, 0, 0, 0});
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(file.getAbsolutePath(), finished[0]);
        assertEquals(2, task.getState());
        assertFalse(DownloadManagerWrapper.getInstance().taskMap.containsKey(id));
    }
}

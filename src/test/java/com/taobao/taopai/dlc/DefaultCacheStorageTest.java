/*
 * Two storages over the same "dlc" folders, built with the second arguments 1234 and 5678. The
 * first storage leaves a content file and its "download" temporary file; the second storage's
 * maintenance job removes that temporary file and keeps the content.
 */
package com.taobao.taopai.dlc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.taopai.workspace.DirectoryLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** The downloadable content cache's storage, over the "dlc" folders the app gives it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DefaultCacheStorageTest {

    @Test
    public void maintenanceRemovesAnEarlierProcessesDownloadButKeepsTheContent() throws Exception {
        File[] dirs = DirectoryLayout.getCacheDirsByType(RuntimeEnvironment.getApplication(), "dlc");
        DefaultCacheStorage earlier = new DefaultCacheStorage(dirs, 1234);
        File content = earlier.resolveContentPath("9", "t1", "https://example.com/sticker.zip");
        File download = earlier.getTemporaryContentPath(content, "download");
        assertTrue(content.getParentFile().mkdirs());
        assertTrue(content.createNewFile());
        assertTrue(download.createNewFile());

        // blockingAwait runs the maintenance job to completion on the test thread before the file
        // checks.
        new DefaultCacheStorage(dirs, 5678).createMaintenanceJob().blockingAwait();

        assertFalse(download.exists());
        assertTrue(content.exists());
    }
}

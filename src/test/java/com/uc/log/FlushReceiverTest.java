/*
 * Sets Logger up with a directory and a channel name, logs one line, and checks that no file
 * exists yet. It then sends the flush broadcast, drains the main looper and reads the file back.
 * Logger's static debug flag and fileLogger are restored afterwards.
 */
package com.uc.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** In a process other than the main one the push log keeps its lines until the flush broadcast writes them out. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FlushReceiverTest {
    @Test
    public void flushBroadcastWritesTheBufferedLines() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // isDebug is static, so its value is saved here and put back in the finally block.
        boolean debug = Logger.isDebug;
        File dir = new File(app.getCacheDir(), "pushlog");
        try {
            Logger.setDebug(true);
            Logger.setup(app, dir.getPath(), "channel", 100, false);
            Logger.info("Accs", "bind done");
            File log = new File(dir, "pushlog_channel.txt");
            // The line logged just above is still held in memory at this point.
            assertFalse(log.exists());

            app.sendBroadcast(new Intent("com.uc.browser.pshell.log.flush"));
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            // The file text doubles as the failure message; the written line has the form
            // "PShell.<tag> : <message>".
            assertTrue(text, text.contains("PShell.Accs : bind done"));
        } finally {
            // Clearing the static fileLogger makes a later test set the logger up again instead of
            // reusing this directory.
            Logger.fileLogger = null;
            Logger.setDebug(debug);
        }
    }
}

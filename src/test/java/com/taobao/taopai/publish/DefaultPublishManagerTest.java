/*
 * Runs one simple publish job for a small m4a artifact and checks the last state it reports. The
 * ProgramDriver constructor starts the loopback server and points uploader.endpoint at it, and
 * serve registers ServiceHostService's binder for binds. The subscriber collects each status while
 * the test polls the main looper.
 */
package com.taobao.taopai.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.taobao.taopai.api.publish.MutablePublication;
import com.taobao.taopai.api.publish.PublishManager;
import com.taobao.taopai.workspace.app.ServiceHostService;
import com.taobao.tixel.magicwand.ProgramDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** A simple publish job reports each state of its upload as it goes, ending with the finished one. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DefaultPublishManagerTest {
    @Test
    public void theLastUpdateOfAnUploadIsItsFinishedState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new ProgramDriver(null, false).serve(ServiceHostService.class);
        File file = new File(app.getCacheDir(), "message.m4a");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
        }
        MutablePublication publication = new MutablePublication().setBizScene("audio_msg");
        publication.addFileArtifact().setFilePath(file.getPath()).setFileType("m4a").setBizType("taopai_audio");

        PublishManager manager = PublishManagerFactory.create(app);
        List<Integer> states = new ArrayList<>();
        AtomicBoolean done = new AtomicBoolean();
        // Both the error and the completion handler end the wait, so a failed job reaches the
        // assertions instead of running out the loop.
        manager.createSimpleJob(publication).subscribe(status -> states.add(status.getState()),
                e -> done.set(true), () -> done.set(true));
        // Waits at most 3000 rounds of 10 ms, about 30 s, and idles the main looper each round so
        // work posted to it runs.
        for (int i = 0; i < 3000 && !done.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue("the upload ends", done.get());
        // With no status reported, states.get(-1) throws IndexOutOfBoundsException rather than
        // failing the assertion.
        assertEquals(Integer.valueOf(1), states.get(states.size() - 1));
    }
}

/*
 * Three tests reach the upload code in different ways. The first makes Robolectric answer binds to
 * the remote service, resets the upload center's static binding flag, binds it again by
 * reflection, then starts a single task for a small cache file and reads back the URL its success
 * reports. The second builds the upload implementation on a dynamic proxy that hands back one
 * unfinished upload and records started tasks. It then checks that a failed resumed upload can be
 * added and started again. The third binds the local service through its AIDL interface and checks
 * that its callback's URL serves the file.
 */
package com.taobao.tixel.magicwand.common.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.common.upload.local.LocalUploadService;
import com.taobao.tixel.magicwand.common.upload.local.SingleUploadTask;
import com.taobao.tixel.magicwand.common.upload.local.UploadCenter;
import com.taobao.tixel.magicwand.common.upload.local.UploadListeners;
import com.taobao.tixel.magicwand.common.upload.local.UploadTaskError;
import com.taobao.tixel.magicwand.common.upload.local.UploadTaskResult;
import com.taobao.tixel.magicwand.common.upload.remote.RemoteUploadService;
import com.taobao.tixel.magicwand.common.upload.remote.UploadImpl;
import com.brinoro.core.c;
import com.brinoro.core.i;
import com.brinoro.core.k;
import com.brinoro.core.l;
import com.brinoro.core.m;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The upload services, reached the way the shoot-cut screens reach them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UploadServiceTest {

    /** Android creates a bound service and hands its binder over; Robolectric is told which one. */
    private static void serviceAnswersBind(Class<? extends Service> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Service service = Robolectric.setupService(cls);
        IBinder binder = service.onBind(new Intent(app, cls));
        // Registers the binder from the real onBind, so a bindService to this component is
        // answered with it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), binder);
    }

    /** The uploaded file, read at its URL (on this machine, or at the uploader's server). */
    private static String read(String url) throws Exception {
        // The \A delimiter matches only at the start of input, so next returns the whole stream as
        // one token; an empty body makes next throw NoSuchElementException.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    private static File recording(String name) throws Exception {
        // Each test writes its own file name in the cache dir with the same ten-byte content that
        // the reads compare against.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), "clip-bytes".getBytes("UTF-8"));
        return file;
    }

    @Test
    public void recordedClipUploadsThroughTheUploadCenter() throws Exception {
        serviceAnswersBind(RemoteUploadService.class);
        // The upload center binds once per process; an earlier test's application may hold that binding.
        java.lang.reflect.Field connected = UploadCenter.class.getDeclaredField("connected");
        connected.setAccessible(true);
        // With the flag false, the reflected bindUploadService call below binds again in this
        // test's application.
        connected.set(null, false);
        java.lang.reflect.Method bind = UploadCenter.class.getDeclaredMethod("bindUploadService", Context.class);
        bind.setAccessible(true);
        bind.invoke(UploadCenter.INSTANCE, RuntimeEnvironment.getApplication());
        File clip = recording("3.mp4");
        AtomicReference<UploadTaskResult> result = new AtomicReference<>();
        AtomicReference<UploadTaskError> error = new AtomicReference<>();
        UploadCenter.INSTANCE.registerTaskListener(new UploadListeners.TaskListener() {
            @Override public void onStart(UploadTask task) { }
            @Override public void onProgress(UploadTask task, int progress) { }
            @Override public void onFailure(UploadTask task, UploadTaskError e) { error.set(e); }
            @Override public void onSuccess(UploadTask task, UploadTaskResult r) {
                // The listener is registered on the shared center, so only this clip's success is
                // kept and results for other files are ignored.
                if (task.getMFilePath().equals(clip.getPath())) {
                    result.set(r);
                }
            }
        });

        SingleUploadTask task = new SingleUploadTask(clip.getPath(), "1001", Collections.<String, String>emptyMap());
        task.putMetaInfo("num", "3");
        task.start();
        ProgramDriver.idleWhile(3000, () -> result.get() == null);

        // The error is checked first, so a reported failure shows its cause instead of only a
        // missing result.
        assertEquals(null, error.get());
        assertNotNull("the upload reports success", result.get());
        assertEquals("clip-bytes", read(result.get().getFileUrl()));
    }

    @Test
    public void aFileWhoseResumedUploadFailedUploadsAgainWhenAdded() throws Exception {
        File clip = recording("5.mp4");
        List<k> started = new ArrayList<>();
        // the uploader: hands back the clip's unfinished upload and records every upload it is asked for
        i uploader = (i) Proxy.newProxyInstance(i.class.getClassLoader(), new Class<?>[] {i.class}, (proxy, method, args) -> {
            // Calls named a with three arguments whose second is a c receive the one-entry
            // unfinished list through that argument; four-argument a calls are recorded as started
            // uploads.
            if (method.getName().equals("a") && args.length == 3 && args[1] instanceof c) {
                List<m> unfinished = new ArrayList<>();
                // The unfinished entry uses the clip's own path and the same 1001 that the
                // recovery call below passes.
                unfinished.add(new m("1001", clip.getPath(), "mp4", new HashMap<>(), "f5", 0, 40, "", 0));
                ((c) args[1]).i("g5", unfinished);
            } else if (method.getName().equals("a") && args.length == 4) {
                started.add((k) args[0]);
            }
            // Methods returning boolean get true, and every other method gets null.
            return method.getReturnType() == boolean.class ? true : null;
        });
        UploadImpl center = new UploadImpl(uploader);
        center.checkUnfinishedTasksAndRecover("1001", Collections.<String, String>emptyMap());
        // Recovery must start exactly one upload for the one unfinished entry.
        assertEquals(1, started.size());

        // the resumed upload fails; the user uploads the clip again
        center.onFailure(started.get(0), new l("NETWORK", "", "timeout"));
        // The new task has the clip's path and the same g5 that the unfinished list was delivered
        // with.
        UploadTask again = UploadTask.Companion.createTask(clip.getPath(), "g5");
        center.addUploadTask(again);

        // A second start, and of the new task, shows that the failed resumed upload no longer
        // keeps the same file from being added.
        assertEquals(2, started.size());
        assertEquals(again, started.get(1));
    }

    @Test
    public void localServiceUploadsATaskAndReportsItsUrl() throws Exception {
        serviceAnswersBind(LocalUploadService.class);
        Context app = RuntimeEnvironment.getApplication();
        AtomicReference<IUploadService> service = new AtomicReference<>();
        app.bindService(new Intent(app, LocalUploadService.class), new ServiceConnection() {
            @Override public void onServiceConnected(ComponentName name, IBinder binder) {
                // Stub.asInterface wraps the raw binder in the service's AIDL interface.
                service.set(IUploadService.Stub.asInterface(binder));
            }
            @Override public void onServiceDisconnected(ComponentName name) { }
        }, Context.BIND_AUTO_CREATE);
        ProgramDriver.idleWhile(3000, () -> service.get() == null);
        File clip = recording("7.mp4");
        AtomicReference<String> url = new AtomicReference<>();
        service.get().registerCallback(new UploadCallback.UploadCallbackAdapter() {
            @Override public void onSuccess(UploadTask task, String bizResult, String fileUrl, Map<Object, Object> customParams) {
                url.set(fileUrl);
            }
        });

        // This task is created with 1002, where the other tests use 1001.
        service.get().uploadTask(UploadTask.Companion.createTask(clip.getPath(), "1002"));
        ProgramDriver.idleWhile(3000, () -> url.get() == null);

        assertNotNull("the service reports the uploaded file", url.get());
        // Reading the reported URL shows that the service stored the file's bytes where it said.
        assertEquals("clip-bytes", read(url.get()));
    }
}

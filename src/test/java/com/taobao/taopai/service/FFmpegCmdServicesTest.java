/*
 * The security manager installed before each test lets every permission through but refuses
 * System.exit. It throws SecurityException and sets exitRefused, which the tests use as the sign
 * that a command has ended. Tests either bind a service through Robolectric or call
 * FFmpegCmdTask.run directly, then read the boolean that IResultCallback received.
 */
package com.taobao.taopai.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.taobao.taopai.aidl.IFFmpegCmd;
import com.taobao.taopai.aidl.IResultCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Each ffmpeg command service (its own ":ffmpegcmd" process) takes one command from a bound client, runs it,
 * tells the client whether the output was written, then ends its process. The process end is kept from
 * ending the test JVM: its kill is recorded (Robolectric) and its exit refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FFmpegCmdServicesTest {
    /**
     * The security manager in place before the test, restored in tearDown.
     */
    private SecurityManager before;
    /**
     * Reset before each test and set by the first refused exit. The tests poll it to know a
     * command has finished.
     */
    private static final AtomicBoolean exitRefused = new AtomicBoolean();

    @Before
    @SuppressWarnings("removal")
    public void refuseExit() {
        before = System.getSecurityManager();
        exitRefused.set(false);
        // Both checkPermission overloads are empty, so nothing but exit is refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                exitRefused.set(true);
                // The thread that asked to exit gets this exception. The tests that call run
                // directly catch it.
                throw new SecurityException("the command process would exit here");
            }
        });
    }

    @After
    @SuppressWarnings("removal")
    public void tearDown() {
        // Also clears the recorded kills, so that wasKilled in a later test reflects only that
        // test.
        System.setSecurityManager(before);
        ShadowProcess.reset();
    }

    /** HlsTask's merge: the playlist remuxed to final.mp4 beside it. */
    @Test
    public void mergeServiceRemuxesThePlaylist() throws Exception {
        // The merge service gets transcode false and the other service true. runCommand checks
        // both the same way.
        runCommand(com.taobao.taopai.ffmpegcmd.FFmpegCmdService.class, false);
    }

    /** M3U8TransVideo's transcode. */
    @Test
    public void transcodeServiceTranscodesThePlaylist() throws Exception {
        runCommand(FFmpegCmdService.class, true);
    }

    /** A merge that fails is told as failed, though an earlier run left its output behind. */
    @Test
    public void aFailedMergeIsNotTakenForAnEarlierOutput() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File output = new File(app.getCacheDir(), "final.mp4");
        // A one-byte final.mp4 exists before the command. A result taken from the file merely
        // existing would therefore be true.
        Files.write(output.toPath(), new byte[] {1});
        // The binder from onBind is called directly, with no bindService round trip.
        Service service = Robolectric.setupService(com.taobao.taopai.ffmpegcmd.FFmpegCmdService.class);
        AtomicReference<Boolean> result = new AtomicReference<>();
        // gone.m3u8 is never written, so the command has no input.
        IFFmpegCmd.Stub.asInterface(service.onBind(null)).ffmpegCmdExe(new File(app.getCacheDir(), "gone.m3u8").getPath(),
            output.getPath(), false, new IResultCallback.Stub() {
                @Override
                public void onResultRemote(boolean written) {
                    result.set(written);
                }
            });
        // Only waits, for about 30 s at most, until the exit attempt marks the command's end.
        for (int i = 0; i < 3000 && !exitRefused.get(); i++) {
            Thread.sleep(10);
        }
        // FALSE is required. A null would mean the callback never ran.
        assertEquals(Boolean.FALSE, result.get());
    }

    /** A transcode that fails over final.mp4 left by an earlier run is told as not written. */
    @Test
    public void failedTranscodeOverAnEarlierOutputIsToldNotWritten() throws Exception {
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "final.mp4");
        Files.write(output.toPath(), new byte[] {1});
        AtomicReference<Boolean> result = new AtomicReference<>();
        // Built and run on the test thread with a null first argument. Its input none.m3u8 does
        // not exist.
        FFmpegCmdTask task = new FFmpegCmdTask(null, true, new File(output.getParent(), "none.m3u8").getPath(), output.getPath(),
                new IResultCallback.Stub() {
                    @Override
                    public void onResultRemote(boolean written) {
                        result.set(written);
                    }
                });
        // The refused exit at the process end arrives here as a SecurityException and is ignored,
        // so the result can be checked.
        try {
            task.run();
        } catch (SecurityException processEnd) {
        }
        assertEquals(Boolean.FALSE, result.get());
    }

    /** Two commands taken together: the first to finish leaves the process running for the other. */
    @Test
    public void theFirstOfTwoCommandsDoesNotEndTheOther() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File playlist = new File(dir, "two.m3u8");
        // Both tasks read this one existing playlist, so each can succeed.
        Files.write(playlist.toPath(), "#EXTM3U\n".getBytes("UTF-8"));
        AtomicReference<Boolean> result = new AtomicReference<>();
        FFmpegCmdTask first = new FFmpegCmdTask(null, false, playlist.getPath(), new File(dir, "first.mp4").getPath(),
                new IResultCallback.Stub() {
                    @Override
                    public void onResultRemote(boolean written) {
                    }
                });
        FFmpegCmdTask second = new FFmpegCmdTask(null, false, playlist.getPath(), new File(dir, "second.mp4").getPath(),
                new IResultCallback.Stub() {
                    @Override
                    public void onResultRemote(boolean written) {
                        result.set(written);
                    }
                });
        try {
            first.run();
        } catch (SecurityException processEnd) {
        }
        // One of the two built tasks is still outstanding, so no kill may be recorded yet.
        assertFalse("the process ends while a command is left", ShadowProcess.wasKilled(Process.myPid()));
        try {
            // The second task, the last one left, must report its output as written and then end
            // the process.
            second.run();
        } catch (SecurityException processEnd) {
        }
        assertEquals(Boolean.TRUE, result.get());
        assertTrue("the process ends after the last command", ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Builds a one-segment playlist in a folder per transcode value, binds the service as a client
     * would, sends the command from onServiceConnected, and waits for the exit attempt.
     */
    private static void runCommand(Class<? extends Service> cls, boolean transcode) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Named hlsfalse or hlstrue, so the two service tests never share an output.
        File dir = new File(app.getCacheDir(), "hls" + transcode);
        dir.mkdirs();
        File playlist = new File(dir, "local.m3u8");
        Files.write(playlist.toPath(), "#EXTM3U\n#EXTINF:2.0,\n0.ts\n#EXT-X-ENDLIST\n".getBytes("UTF-8"));
        File output = new File(dir, "final.mp4");

        // the service answers the client's bind in its own process
        Service service = Robolectric.setupService(cls);
        // Makes bindService for this component hand the service's onBind binder to the connection
        // below.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), service.onBind(new Intent(app, cls)));
        AtomicReference<Boolean> result = new AtomicReference<>();
        IResultCallback.Stub callback = new IResultCallback.Stub() {
            @Override
            public void onResultRemote(boolean written) {
                result.set(written);
            }
        };
        app.bindService(new Intent(app, cls), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                try {
                    // onServiceConnected cannot throw checked exceptions such as RemoteException,
                    // so any failure is rethrown as AssertionError.
                    IFFmpegCmd.Stub.asInterface(binder).ffmpegCmdExe(playlist.getPath(), output.getPath(), transcode, callback);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);

        // until the command's process tried to end (so no exit comes after this test)
        for (int i = 0; i < 3000 && !exitRefused.get(); i++) {
            Thread.sleep(10);
            // Idling the main looper delivers onServiceConnected and anything posted to the main
            // thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Boolean.TRUE, result.get());
        // ShadowQPNativeLib copies the input to the output when no -ss or -t range is given, so
        // the output holds the playlist's exact bytes.
        assertArrayEquals(Files.readAllBytes(playlist.toPath()), Files.readAllBytes(output.toPath()));
        // The process is not really ended. ShadowProcess only records the kill of this pid.
        assertTrue("the command process ends after its command", ShadowProcess.wasKilled(Process.myPid()));
    }
}

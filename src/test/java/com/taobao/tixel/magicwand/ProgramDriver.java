package com.taobao.tixel.magicwand;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.business.edit.EditorActivity;
import com.taobao.tixel.util.storage.PrefsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mtopsdk.mtop.local.server.LoopbackServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives the program under Robolectric the way Android would: the Application is already created
 * (Robolectric runs its onCreate), activities are started from the intents that the program sends (one
 * started for a result hands it to its opener when it finishes), and the main looper runs the posted work. The server replacement also answers over HTTP on a free loopback
 * port, and the settings point there: the CDN's page descriptions (cdn.endpoint), the media files that loaders
 * speaking only HTTP fetch, and the uploads (uploader.endpoint). Holds none of the program's logic.
 */
public class ProgramDriver {
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private final List<Intent> pending = new ArrayList<>();
    private final List<ShadowActivity.IntentForResult> forResult = new ArrayList<>();
    /** Activities started for a result: the opener, the request code, the started one. */
    private final List<Object[]> awaitingResult = new ArrayList<>();
    private final List<String> served = new ArrayList<>();
    private final File screens;
    private final boolean print;

    public ProgramDriver(File screens, boolean print) {
        this.screens = screens;
        this.print = print;
        leaveOtherProcessServicesUnserved();
        if (screens != null) {
            screens.mkdirs();
        }
        serveOnLoopback();
    }

    /**
     * Starts the server replacement on a free loopback port (once) and points the settings of the CDN host and
     * of the uploader at it, as the start command runs the program.
     */
    public static void serveOnLoopback() {
        try {
            LoopbackServer.start(0);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        System.setProperty("cdn.endpoint", LoopbackServer.baseUrl() + "/cdn");
        System.setProperty("uploader.endpoint", LoopbackServer.baseUrl() + "/upload");
    }

    /**
     * The device's system serves the services that the manifest declares in the app's process (BoundServices); a
     * service of a process of its own, which this host does not run (its command ends its process), is not served:
     * its connection gets no binder.
     */
    private void leaveOtherProcessServicesUnserved() {
        try {
            for (ServiceInfo s : app().getPackageManager().getPackageInfo(app().getPackageName(),
                    PackageManager.GET_SERVICES).services) {
                if (s.processName != null && !s.processName.equals(app().getPackageName())) {
                    ComponentName name = new ComponentName(app(), s.name);
                    shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, null);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity that the manifest names. */
    public Activity launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    /**
     * Starts the program to its main page as a user who accepted the privacy policy before, and lets its
     * deferred startup run.
     */
    public Activity startToMainPage() throws Exception {
        PrefsHelper.putInt(app(), "privacy_policy_showed", 1);
        launch();
        return idle(6000);
    }

    /**
     * Signs in as a user does on the login SDK's sign-in page (the app's login page): ticks the agreement, opens
     * the seller login and taps its login button (the account that signed in last, else a new one); then lets the
     * program answer for half a second.
     */
    public Activity logIn() throws Exception {
        Login.login(true, null);
        Activity page = idle(100);
        return Login.checkSessionValid() ? idle(500) : signIn(page);
    }

    /** Signs out, then signs in the account of this name: types it on the sign-in page and signs in as logIn does. */
    public Activity logIn(String name) throws Exception {
        Login.logout();
        idle(100);
        Login.login(true, null);
        Activity page = idle(100);
        ((EditText) page.findViewById(R.id.aliuser_login_account_et)).setText(name);
        return signIn(page);
    }

    /** Signs in on the sign-in page as logIn does. */
    public Activity signIn(Activity page) throws Exception {
        page.findViewById(R.id.iv_login_accept_button).performClick();
        page.findViewById(R.id.fl_seller_button).performClick();
        page.findViewById(R.id.aliuser_login_login_btn).performClick();
        return idle(500);
    }

    /**
     * Opens the editor the way the album hands it one picked picture (a 64 x 48 PNG in the app's cache), and
     * lets it load for a second.
     */
    public Activity startEditorOnPicture() throws Exception {
        File pic = new File(app().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(pic.getAbsolutePath());
        Activity editor = start(new Intent(app(), EditorActivity.class).putExtra("scene", 1)
                .putStringArrayListExtra("paths", paths));
        idle(1000);
        return editor;
    }

    /** Writes a picture of the given size as a JPEG file, making its folder. */
    public static File writePhoto(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Writes a stand-in video file (a few bytes), making its folder. Its metadata, as a device reads it from a video's
     * header: 5 s long (the media store's row may tell another length), 720 x 1280, not rotated, its first frame blue.
     */
    public static File writeClip(File file) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {0, 0, 0, 24});
        DataSource source = DataSource.toDataSource(file.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF3A7BD5);
        ShadowMediaMetadataRetriever.addFrame(source, 0, frame);
        return file;
    }

    /** Grants the permissions that the album asks for to read and write the device's media. */
    public static void grantMediaPermissions(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_IMAGES");
    }

    /** Starts the activity that an intent names, then each one that it starts in turn. */
    public Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        show(controller.get());
        return follow();
    }

    /** Lets the main looper run for the given time, then follows the activities started meanwhile. */
    public Activity idle(long millis) throws Exception {
        pass(millis);
        return follow();
    }

    /**
     * Lets time pass as on a device: the main looper's clock moves on 10 ms at a time, never ahead of the real time
     * passed (background threads work meanwhile), so what the program posts for later runs no sooner by the wall clock
     * than it would on a device. A frame drawn moves the clock on by itself (Robolectric's vsync), within the time.
     */
    private static void pass(long millis) throws InterruptedException {
        long start = SystemClock.uptimeMillis(), wall = System.nanoTime();
        for (long now; (now = SystemClock.uptimeMillis()) < start + millis; ) {
            long step = Math.min(10, start + millis - now);
            Thread.sleep(Math.max(0, now + step - start - (System.nanoTime() - wall) / 1_000_000));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
    }

    /**
     * Creates the screen that the opener started for a result (checking that it asked with this request code),
     * the way Android would bring it up.
     */
    public static <T extends Activity> T startedForResult(Activity opener, int requestCode, Class<T> screen) {
        ShadowActivity.IntentForResult open = shadowOf(opener).getNextStartedActivityForResult();
        assertEquals(requestCode, open.requestCode);
        return Robolectric.buildActivity(screen, open.intent).setup().get();
    }

    /**
     * Runs the main looper's work, then waits 10 ms, while the condition holds, at most the given number of
     * times (background threads work meanwhile).
     */
    public static void idleWhile(int tries, BooleanSupplier waiting) throws InterruptedException {
        for (int i = 0; i < tries && waiting.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Lets the program bind the service of this class as Android would: the service is created once and
     * each connection that binds it gets its binder, the one its onBind answers for the bind intent (an intent
     * naming an action of the service's manifest filter gets the binder for that action).
     */
    public void serve(Class<? extends Service> cls) {
        served.add(cls.getName());
        Service service = Robolectric.buildService(cls).create().get();
        ComponentName name = new ComponentName(app(), cls);
        shadowOf(app()).setComponentNameAndServiceForBindService(name, service.onBind(new Intent(app(), cls)));
        for (IntentFilter filter : shadowOf(app().getPackageManager()).getIntentFiltersForService(name)) {
            for (int i = 0; i < filter.countActions(); i++) {
                Intent bind = new Intent(app(), cls).setAction(filter.getAction(i));
                shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind, name, service.onBind(bind));
            }
        }
    }

    /**
     * Runs each service that the program started with its intent, then the main looper's work (Robolectric
     * also records the binds of a served service as starts; those are passed over).
     */
    public void runStartedServices() throws Exception {
        Intent intent;
        int startId = 0;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (served.contains(intent.getComponent().getClassName())) {
                continue;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, ++startId);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The activity in front: the last started one that is not finishing. */
    public Activity front() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    private Activity follow() throws Exception {
        Intent next;
        while (deliverResults() && (next = nextStarted()) != null) {
            Activity opener = front();
            int requestCode = requestCodeOf(next, opener);
            if (next.getComponent() == null) {
                next.setComponent(next.resolveActivity(app().getPackageManager()));
                if (next.getComponent() == null) {
                    if (print) {
                        System.out.println("no activity for " + next);
                    }
                    continue;
                }
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
            started.add(controller);
            if (requestCode >= 0) {
                awaitingResult.add(new Object[] {opener, requestCode, controller.get()});
            }
            show(controller.get());
            shadowOf(Looper.getMainLooper()).idle();
        }
        return front();
    }

    /** The request code the intent was started for a result with (the opener is the front activity), else -1. */
    private int requestCodeOf(Intent intent, Activity opener) {
        if (opener == null) {
            return -1;
        }
        ShadowActivity.IntentForResult r;
        while ((r = shadowOf(opener).getNextStartedActivityForResult()) != null) {
            forResult.add(r);
        }
        for (int i = 0; i < forResult.size(); i++) {
            if (forResult.get(i).intent == intent || forResult.get(i).intent.filterEquals(intent)) {
                return forResult.remove(i).requestCode;
            }
        }
        return -1;
    }

    /**
     * Hands the result of each activity started for one that has finished to its opener, and destroys the
     * finished activities, as Android does.
     */
    private boolean deliverResults() {
        for (int i = 0; i < awaitingResult.size(); i++) {
            Object[] w = awaitingResult.get(i);
            Activity done = (Activity) w[2];
            if (done.isFinishing()) {
                awaitingResult.remove(i--);
                if (!((Activity) w[0]).isDestroyed()) {
                    shadowOf((Activity) w[0]).callOnActivityResult((Integer) w[1], shadowOf(done).getResultCode(),
                            shadowOf(done).getResultIntent());
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
        }
        for (ActivityController<? extends Activity> c : started) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        return true;
    }

    /** The oldest started intent not yet followed (Robolectric hands back the latest one first). */
    private Intent nextStarted() {
        List<Intent> fresh = new ArrayList<>();
        Intent i;
        while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
            fresh.add(0, i);
        }
        pending.addAll(fresh);
        return pending.isEmpty() ? null : pending.remove(0);
    }

    /** The texts that the activity's screen shows. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /**
     * Lets the screen settle: lets time pass 50 ms at a time until what it shows stays the same for a second, at most
     * ten seconds.
     */
    private static void settle(Activity activity) throws InterruptedException {
        String last = null;
        for (int i = 0, same = 0; i < 200 && same < 20 && !activity.isFinishing(); i++) {
            pass(50);
            String now = texts(activity) + " " + count(activity.getWindow().getDecorView());
            same = now.equals(last) ? same + 1 : 0;
            last = now;
        }
    }

    private static int count(View v) {
        int n = v.getVisibility() == View.VISIBLE ? 1 : 0;
        if (n == 1 && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += count(((ViewGroup) v).getChildAt(i));
            }
        }
        return n;
    }

    private void show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        if (print || screens != null) {
            settle(activity);
        }
        if (print) {
            System.out.println("== " + activity.getClass().getName());
            for (String t : texts(activity)) {
                System.out.println("   " + t);
            }
        }
        if (screens != null) {
            View root = activity.getWindow().getDecorView();
            // drawn at the time of a frame, as a device draws (a view animation that ended shows its end, not its start)
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File f = new File(screens, String.format("%02d-%s.png", started.size(), activity.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(f)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            if (print) {
                System.out.println("   screenshot " + f);
            }
        }
    }
}

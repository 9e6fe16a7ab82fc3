/*
 * A gainer is built with buildPermissionTask, set up through the chained setters, then started
 * with execute. If permissions can't be requested at runtime, execute runs the denied task.
 * Otherwise it adds a view-less RequestFragment that holds this gainer. The fragment makes the
 * request in onCreate. On the answer it removes itself and runs one of the two tasks.
 */
package com.taobao.taopai.business.image.util.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Asks for runtime permissions and runs one task when all are granted, another when any is
 * denied. Permissions already held run the granted task at once.
 */
public class PermissionGainer {

    private static final String TAG = "taopai_permission_gainer";

    private final Activity activity;
    private final String[] permissions;
    /**
     * Only kept for callers to read through getRationalStr; the request itself doesn't use it.
     */
    private String rationalStr;
    private Runnable onGranted;
    private Runnable onDenied;

    private PermissionGainer(Activity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    public static PermissionGainer buildPermissionTask(Activity activity, String[] permissions) {
        return new PermissionGainer(activity, permissions);
    }

    /** The text that says why the permissions are needed. */
    public PermissionGainer setRationalStr(String rationalStr) {
        this.rationalStr = rationalStr;
        return this;
    }

    public PermissionGainer setTaskOnPermissionGranted(Runnable task) {
        this.onGranted = task;
        return this;
    }

    public PermissionGainer setTaskOnPermissionDenied(Runnable task) {
        this.onDenied = task;
        return this;
    }

    public String getRationalStr() {
        return rationalStr;
    }

    public void execute() {
        if (allGranted()) {
            run(onGranted);
            return;
        }
        // Below Android M permissions can't be asked for at runtime, and the request needs a
        // support fragment manager, so either case counts as denied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !(activity instanceof FragmentActivity)) {
            run(onDenied);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // The gainer is held only by this fragment instance, not by its arguments, so a recreated
        // fragment comes back without it.
        fragment.gainer = this;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, TAG).commitAllowingStateLoss();
    }

    private boolean allGranted() {
        // A null array leaves nothing to ask for, so it counts as granted.
        if (permissions == null) {
            return true;
        }
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void run(Runnable task) {
        if (task != null) {
            task.run();
        }
    }

    /** A view-less fragment that makes the request and receives its answer. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x5a1;
        PermissionGainer gainer;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (gainer == null) {
                // recreated without its request: nothing to answer
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(gainer.permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            // Answers with another request code, or after the gainer was already handed off, are
            // ignored.
            if (requestCode != REQUEST_CODE || gainer == null) {
                return;
            }
            // An empty result, which Android gives when the request is interrupted, counts as
            // denied. Otherwise a single refusal makes the whole request denied.
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) {
                granted &= r == PackageManager.PERMISSION_GRANTED;
            }
            // The gainer is cleared before its task runs, so a repeated callback finds nothing to
            // answer. The fragment removes itself whatever the outcome.
            PermissionGainer g = gainer;
            gainer = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            run(granted ? g.onGranted : g.onDenied);
        }
    }
}

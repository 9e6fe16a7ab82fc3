// Stand-in for outside code: the runtime-permission request helper, written from its callers.
package com.taobao.runtimepermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Asks for runtime permissions: d(context, permissions) makes a request; qZ sets the explanation,
 * fV whether to show it, ra the asking business, M the task run once all are granted, N the task
 * run when any is refused. execute() runs M at once when everything is granted already.
 */
public final class d {
    private d() {
    }

    public static a d(Context context, String[] permissions) {
        return new a(context, permissions);
    }

    public static final class a {
        final Context context;
        final String[] permissions;
        String explanation;
        boolean showExplanation;
        String bizName;
        Runnable onGranted;
        Runnable onDenied;

        a(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions == null ? new String[0] : permissions;
        }

        public a qZ(String explanation) {
            this.explanation = explanation;
            return this;
        }

        public a fV(boolean show) {
            this.showExplanation = show;
            return this;
        }

        public a ra(String bizName) {
            this.bizName = bizName;
            return this;
        }

        public a M(Runnable onGranted) {
            this.onGranted = onGranted;
            return this;
        }

        public a N(Runnable onDenied) {
            this.onDenied = onDenied;
            return this;
        }

        boolean allGranted() {
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }

        void finish(boolean granted) {
            Runnable r = granted ? onGranted : onDenied;
            if (r != null) {
                r.run();
            }
        }

        public void execute() {
            if (context == null) {
                return;
            }
            if (allGranted()) {
                finish(true);
                return;
            }
            if (!(context instanceof FragmentActivity)) {
                finish(false);
                return;
            }
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            if (fm.isStateSaved()) {
                finish(false);
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.request = this;
            fm.beginTransaction().add(fragment, "runtime-permission-" + System.identityHashCode(this)).commitAllowingStateLoss();
        }
    }

    /** Headless fragment that asks the system and reports back to its request. */
    public static final class RequestFragment extends Fragment {
        a request;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(request.permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int g : grantResults) {
                if (g != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            a r = request;
            request = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (r != null) {
                r.finish(granted);
            }
        }
    }
}

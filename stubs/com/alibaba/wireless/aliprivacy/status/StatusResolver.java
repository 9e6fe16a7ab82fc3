// Stand-in for outside code: the privacy permission core, written from its callers.
package com.alibaba.wireless.aliprivacy.status;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.wireless.aliprivacy.AuthStatus;

/** Finds where a permission stands, from the system's own answers. */
public class StatusResolver {
    private static final StatusResolver INSTANCE = new StatusResolver();
    private static volatile boolean rationaleCheckEnabled = true;

    /** Checks one permission. */
    public interface Checker {
        AuthStatus checkStatus(Activity activity, String permission);
    }

    private final Checker defaultChecker = new Checker() {
        @Override
        public AuthStatus checkStatus(Activity activity, String permission) {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                return AuthStatus.GRANTED;
            }
            if (rationaleCheckEnabled && Build.VERSION.SDK_INT >= 23
                    && activity.shouldShowRequestPermissionRationale(permission)) {
                return AuthStatus.SHOULD_SHOW_RATIONALE;
            }
            return AuthStatus.FIRST_TIME_OR_NEVER_AGAIN;
        }
    };

    public static StatusResolver getInstance() {
        return INSTANCE;
    }

    public Checker getChecker(String permission) {
        return defaultChecker;
    }

    /** Remote setting: "false" stops telling refused-before apart from never-asked. */
    public static void onConfigUpdate(String checkStatus) {
        if (checkStatus != null) {
            rationaleCheckEnabled = !"false".equalsIgnoreCase(checkStatus.trim());
        }
    }
}

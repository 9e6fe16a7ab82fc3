// Stand-in for outside code: the app router's navigation API, written from its callers.
package com.taobao.android.nav;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/** Asks the package manager which activities take an intent. */
public class NavResolverProvider {
    public List<ResolveInfo> queryIntentActivities(PackageManager manager, Intent intent, int flags) {
        return manager.queryIntentActivities(intent, flags);
    }
}

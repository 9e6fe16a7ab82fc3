// Stand-in for outside code: the app router's navigation API, written from its callers.
package com.taobao.android.nav;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens a page by URL: builds a VIEW intent for the URL inside this app, lets the registered
 * processors see it, and starts it from the fragment or context given (for a result when a
 * request code was set). The short names (cg, nG, eA, j, c) are the same calls as from, toUri,
 * forResult, withExtras and withFragment.
 */
public class Nav {
    /** Called back when an intent was handled. */
    public interface NavCallback {
    }

    private static final List<e> processors = new ArrayList<>();
    private static volatile boolean processorsSkipped;

    private final Context context;
    private Fragment fragment;
    private int requestCode = -1;
    private Bundle extras;
    private int flags;
    private final List<String> categories = new ArrayList<>();
    private boolean allowEscape;

    private Nav(Context context) {
        this.context = context;
    }

    public static Nav from(Context context) {
        return new Nav(context);
    }

    public static Nav cg(Context context) {
        return from(context);
    }

    /** Adds a step that sees every intent before it starts. */
    public static void registerProcessor(e processor) {
        synchronized (processors) {
            processors.add(processor);
        }
    }

    /** Whether processors are passed over for now. */
    public static boolean VW() {
        return processorsSkipped;
    }

    public static void setProcessorsSkipped(boolean skipped) {
        processorsSkipped = skipped;
    }

    public Nav forResult(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Nav eA(int requestCode) {
        return forResult(requestCode);
    }

    public Nav withExtras(Bundle extras) {
        if (extras != null) {
            if (this.extras == null) {
                this.extras = new Bundle();
            }
            this.extras.putAll(extras);
        }
        return this;
    }

    public Nav j(Bundle extras) {
        return withExtras(extras);
    }

    public Nav withFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public Nav c(Fragment fragment) {
        return withFragment(fragment);
    }

    public Nav withFlags(int flags) {
        this.flags |= flags;
        return this;
    }

    public Nav withCategory(String category) {
        if (category != null) {
            categories.add(category);
        }
        return this;
    }

    /** Lets the URL open outside this app when nothing inside takes it. */
    public Nav allowEscape() {
        this.allowEscape = true;
        return this;
    }

    public boolean toUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return toUri(Uri.parse(url.trim()));
    }

    public boolean toUri(Uri uri) {
        if (uri == null || context == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        for (String category : categories) {
            intent.addCategory(category);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!allowEscape) {
            intent.setPackage(context.getPackageName());
        }
        int intentFlags = flags;
        if (!(context instanceof Activity) && fragment == null) {
            intentFlags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        intent.setFlags(intentFlags);
        if (!VW()) {
            List<e> steps;
            synchronized (processors) {
                steps = new ArrayList<>(processors);
            }
            for (e step : steps) {
                if (!step.skip() && !step.process(intent, null)) {
                    return false;
                }
            }
        }
        if (context.getPackageManager() != null
                && intent.resolveActivity(context.getPackageManager()) == null) {
            if (!allowEscape) {
                return false;
            }
            intent.setPackage(null);
        }
        try {
            if (fragment != null) {
                if (requestCode >= 0) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    fragment.startActivity(intent);
                }
            } else if (requestCode >= 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public boolean nG(String url) {
        return toUri(url);
    }

    public boolean nG(Uri uri) {
        return toUri(uri);
    }
}

/*
 * ITPNavAdapter implementation that sends every page launch through Nav. Each one-shot open method
 * builds a fresh Nav and adds the hybrid category, extras, fragment or request code that it needs.
 * navigation(context) returns a new instance bound to that context. putExtra, addFlags,
 * withFragment and forResult store settings on that instance, and start(url) applies them to its
 * Nav before navigating. start(context, intent, requestCode) copies an existing intent's flags,
 * extras and data into Nav instead.
 */
package com.taobao.taopai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taobao.android.nav.Nav;
import com.taobao.taopai.common.ITPNavAdapter;

public class TBNavAdapterImpl implements ITPNavAdapter {
    private static final String HYBRID_UI_CATEGORY = "com.taobao.intent.category.HYBRID_UI";

    private int mFlags;

    private Nav mNav;
    /**
     * -1 means no result is requested; start(url) calls forResult only for a positive code, so 0
     * is ignored too.
     */
    private int mRequestCode = -1;

    private Fragment mFragment;
    /**
     * Set only by the private constructor that navigation(context) uses; the public no-arg
     * constructor leaves it unset.
     */
    @NonNull
    private Context mContext;

    @Nullable
    private Bundle bundle;

    public TBNavAdapterImpl() {
    }

    private TBNavAdapterImpl(Context context) {
        mContext = context;
        mNav = Nav.from(context);
    }

    @Override
    public void openPage(Context context, String url) {
        Nav.from(context).toUri(url);
    }

    @Override
    public void openH5Page(Context context, String url) {
        // The hybrid category is what separates H5 pages from openPage; the URL itself is passed
        // unchanged.
        Nav.from(context)
                .withCategory(HYBRID_UI_CATEGORY)
                .toUri(url);
    }

    @Override
    public void openPageForResult(Activity activity, String url, int requestCode) {
        Nav.from(activity)
                .forResult(requestCode)
                .toUri(url);
    }

    @Override
    public void openPageForResult(Activity activity, String url, Bundle extras, int requestCode) {
        Nav.from(activity)
                .withExtras(extras)
                .forResult(requestCode)
                .toUri(url);

    }

    @Override
    public void openPageForResult(Activity activity, Fragment fragment, String url, int requestCode) {
        Nav.from(activity)
                .withFragment(fragment)
                .forResult(requestCode)
                .toUri(url);
    }

    @Override
    public void start(String url) {
        // The Nav is created on first use and cached, so later start calls on this instance reuse
        // the same Nav object.
        Nav navTemp = mNav;
        if (navTemp == null) {
            navTemp = Nav.from(mContext);
            mNav = navTemp;
        }
        if (mRequestCode > 0) {
            navTemp.forResult(mRequestCode);
        }

        if (bundle != null) {
            navTemp.withExtras(bundle);
        }

        // Flags are OR-ed together in addFlags, e.g. 0x10000000 | 0x04000000 gives 0x14000000; a
        // combination with the sign bit set is negative and does not pass this check.
        if (mFlags > 0) {
            navTemp.withFlags(mFlags);
        }

        if (mFragment != null) {
            navTemp.withFragment(mFragment);
        }
        navTemp.toUri(url);
    }

    @Override
    public ITPNavAdapter navigation(Context context) {
        // Returns a fresh instance, so settings stored on this object do not carry over to it.
        return new TBNavAdapterImpl(context);
    }

    @Override
    public ITPNavAdapter putExtra(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    @Override
    public ITPNavAdapter addFlags(int flags) {
        // OR-ing keeps flags from earlier calls; no method removes a flag once it has been added.
        mFlags |= flags;
        return this;
    }

    @Override
    public ITPNavAdapter withFragment(Fragment fragment) {
        mFragment = fragment;
        return this;
    }

    @Override
    public ITPNavAdapter forResult(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    @Override
    public Intent getIntent() {
        // Returns a bare ACTION_VIEW intent with no data, which start(context, intent,
        // requestCode) will not launch until data is set.
        return new Intent(Intent.ACTION_VIEW);
    }

    /**
     * A positive requestCode starts the page for a result. An intent with no data URI launches nothing; otherwise its flags
     * and extras go along with the data.
     */
    @Override
    public void start(Context context, Intent intent, int requestCode) {
        Nav nav = Nav.from(context);
        if (requestCode > 0) {
            nav.forResult(requestCode);
        }
        if (intent != null) {
            // Flags are applied to the Nav even when the intent has no data, although no
            // navigation follows in that case.
            nav.withFlags(intent.getFlags());
        }

        if (intent != null && intent.getData() != null) {
            nav
                    .withExtras(intent.getExtras())
                    .toUri(intent.getData());
        }
    }
}

/*
 * A FrameLayout for fragment views that, through FragmentInsetListener, requests window insets
 * again each time a child is added. Every constructor chains to the three-argument one, which
 * installs that listener.
 */
package com.taobao.uikit.immersive;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 用途：申请insets传入fragment的container。
 */

public class TBFragmentFrameLayout extends FrameLayout {

    public TBFragmentFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public TBFragmentFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TBFragmentFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup keeps only one hierarchy-change listener, so a later
        // setOnHierarchyChangeListener call on this layout replaces this one and stops the inset
        // requests.
        setOnHierarchyChangeListener(new FragmentInsetListener(this));
    }
}

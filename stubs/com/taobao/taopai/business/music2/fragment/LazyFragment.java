// Stand-in for the music pages' lazy-loading fragment base: the page's views and data are set up the first time it shows.
package com.taobao.taopai.business.music2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class LazyFragment extends Fragment {

    private View rootView;
    private Bundle savedState;
    private boolean initialized;

    public abstract int getLayoutId();

    /** Sets the page's views up, the first time it shows. */
    public abstract void lazyInitView(@Nullable View rootView, @Nullable Bundle savedInstanceState);

    /** Loads the page's data, right after lazyInitView. */
    public abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        savedState = savedInstanceState;
        initialized = false;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!initialized && rootView != null) {
            initialized = true;
            lazyInitView(rootView, savedState);
            initData();
        }
    }
}

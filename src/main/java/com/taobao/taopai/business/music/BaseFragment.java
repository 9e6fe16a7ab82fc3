/*
 * Base for tab fragments that show a RecyclerView inside a FrameLayout and load their content
 * lazily. A subclass receives its tab data through init. bindingFragmentData runs each time the
 * fragment becomes visible to the user while isViewLoaded is still false.
 */
package com.taobao.taopai.business.music;

import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.taopai.business.R;

import java.io.Serializable;

public abstract class BaseFragment<T extends Serializable> extends Fragment {
    public FrameLayout flContentParent;
    public RecyclerView recyclerView;
    public T tabInfo;
    public boolean isViewLoaded = false;

    public void init(T tabInfo) {
        this.tabInfo = tabInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both views are cached for subclasses; recyclerView is looked up by rv_music inside the
        // inflated layout.
        flContentParent = (FrameLayout) inflater.inflate(R.layout.tp_parent_fragment, container, false);
        recyclerView = (RecyclerView) flContentParent.findViewById(R.id.rv_music);
        return flContentParent;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!isViewLoaded) {
                // Posting to a Handler on the current thread defers binding until after the
                // current message, instead of running it inside the visibility callback.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        bindingFragmentData();
                    }
                });
            }
        }
    }

    public abstract void bindingFragmentData();
}

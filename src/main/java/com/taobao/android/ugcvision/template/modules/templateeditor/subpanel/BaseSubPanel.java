/*
 * Holds the state every editor sub-panel shares: the host fragment, a parent view group, the data
 * context, the timeline controller and the effect host. It builds the panel's root view lazily.
 * getOrCreateView calls the subclass's createView once and caches the result, so show2 and hide do
 * nothing until that first call has stored a view.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.subpanel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectHost;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLineController;

/**
 * 二级面板基类
 */
public abstract class BaseSubPanel implements SubPanelCallback {
    protected Fragment mFragment;
    protected ViewGroup mParent;
    protected View mRootView;

    protected DataContext dataContext;
    protected TimeLineController timelineEditor;
    protected LiteEffectHost templateEditor;

    public BaseSubPanel(Fragment fragment, ViewGroup parent,
                        DataContext dataContext, TimeLineController timelineEditor, LiteEffectHost templateEditor) {
        mFragment = fragment;
        mParent = parent;
        this.dataContext = dataContext;
        this.timelineEditor = timelineEditor;
        this.templateEditor = templateEditor;
    }

    public void show2(){
        if (mRootView != null){
            mRootView.setVisibility(View.VISIBLE);
        }
    }

    public void hide(){
        if (mRootView != null){
            mRootView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the cached root. createView runs only while mRootView is null, so later calls with
     * another inflater or container still get the first view, and a null result from createView
     * makes the next call try again.
     */
    public View getOrCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        if (mRootView == null){
            mRootView = createView(inflater, container, savedInstanceState);
        }
        return mRootView;
    }

    protected abstract View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);
}

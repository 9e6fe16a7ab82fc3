/*
 * Lays out the editor panel as a dark FrameLayout: a ViewPager filling the area from 44dp down, a
 * 42dp header above it and a 1px divider at 42dp. The pager is built first because the header
 * reads its adapter to make its tabs. A single callback object receives both page changes and
 * header clicks.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor.editor;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.tixel.magicwand.common.constdef.UIConst;

class SpeechTextEditorView extends FrameLayout {
    private ViewPager mViewPager;
    private SpeechTextEditorHead mSpeechTextEditorHead;

    SpeechTextEditorView(Context context, PagerAdapter adapter, ISpeechTextEditorViewCallBack callBack) {
        super(context);
        initView(adapter, callBack);
    }

    interface ISpeechTextEditorViewCallBack extends ViewPager.OnPageChangeListener, SpeechTextEditorHead.OnHeadCallback {
    }

    private void initView(PagerAdapter adapter, ISpeechTextEditorViewCallBack callBack) {
        setBackgroundColor(UIConst.color_232532);
        initViewPager(adapter, callBack);
        // The header is added after the pager so it draws on top.
        initHeader(callBack);
        addLineView();
    }

    private void initHeader(SpeechTextEditorHead.OnHeadCallback callback) {
        mSpeechTextEditorHead = new SpeechTextEditorHead(getContext(), mViewPager, callback);
        addView(mSpeechTextEditorHead, LayoutParams.MATCH_PARENT, UIConst.dp42);
    }

    private void addLineView() {
        View line = new View(getContext());
        line.setBackgroundColor(UIConst.color_2F3142);
        // 1px high, placed just under the 42dp header.
        LayoutParams lineLp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineLp.topMargin = UIConst.dp42;
        addView(line, lineLp);
    }

    private void initViewPager(PagerAdapter adapter, ViewPager.OnPageChangeListener callBack) {
        mViewPager = new ViewPager(getContext());
        // The limit equals the page count, so no page is torn down as the user switches tabs.
        mViewPager.setOffscreenPageLimit(adapter.getCount());
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(callBack);
        LayoutParams pagerLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pagerLp.topMargin = UIConst.dp44;
        addView(mViewPager, pagerLp);
    }

    /**
     * Forwards to the header's centered hint text.
     */
    void setTitleText(String text) {
        mSpeechTextEditorHead.setTextTitle(text);
    }

    void changeEditMode(boolean isEditMode) {
        mSpeechTextEditorHead.changeEditMode(isEditMode);
    }
}

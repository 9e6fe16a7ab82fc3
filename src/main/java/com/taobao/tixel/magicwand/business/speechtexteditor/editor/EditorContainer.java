/*
 * Builds the editor's root view: a ViewPager of editing pages below a header band, a
 * SpeechEditorPanel header with the page tabs and controls, and a one-pixel divider on the
 * header's lower edge. One ContainerListener gets both the pager's page changes and the panel's
 * callbacks, and setResultState and setTitleText pass straight to the panel.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor.editor;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

class EditorContainer extends FrameLayout {

    EditorContainer(@NonNull Context context, PagerAdapter adapter, ContainerListener listener) {
        super(context);
        init(adapter, listener);
    }

    private void setupPager(PagerAdapter adapter, ViewPager.OnPageChangeListener listener) {
        mViewPager = new ViewPager(getContext());
        // Setting the offscreen limit to the page count keeps every page alive, and the dp44 top
        // margin starts the pages below the header.
        mViewPager.setOffscreenPageLimit(adapter.getCount());
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(listener);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.topMargin = ThemeConstants.dp44;
        addView(mViewPager, lp);
    }

    private void init(PagerAdapter adapter, ContainerListener listener) {
        setBackgroundColor(ThemeConstants.color232532);
        // The pager must exist with its adapter before addPanel, because the panel binds its tabs
        // to mViewPager and reads the page count from that adapter.
        setupPager(adapter, listener);
        addPanel(listener);
        addDivider();
    }

    /**
     * The divider is added last, so it draws over the panel. Its dimen42Dp top margin equals the
     * panel's height, which puts the line on the panel's lower edge.
     */
    private void addDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(ThemeConstants.color2F3142);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lp.topMargin = ThemeConstants.dimen42Dp;
        addView(divider, lp);
    }

    private void addPanel(SpeechEditorPanel.PanelListener listener) {
        panel = new SpeechEditorPanel(getContext(), mViewPager, listener);
        addView(panel, LayoutParams.MATCH_PARENT, ThemeConstants.dimen42Dp);

    }

    void setResultState(boolean result) {
        panel.setResultState(result);
    }

    void setTitleText(String text) {
        panel.setTitle(text);
    }


    interface ContainerListener extends ViewPager.OnPageChangeListener, SpeechEditorPanel.PanelListener {

    }

    private SpeechEditorPanel panel;

    private ViewPager mViewPager;
}

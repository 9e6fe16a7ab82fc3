/*
 * attach moves the activity's first content view into page 0 of a two-page ViewPager and an empty
 * frame into page 1. onShow fills that frame and turns to page 1, onHide turns back to page 0, and
 * every page change is passed to the host. attach must run first, since pager and secondFrame stay
 * null until it does. onShow stores its map in the inherited params and sets secondPage, which
 * postMessage and postEvent read later.
 */
package com.taobao.android.layoutmanager.container.secondpage.biz;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.taobao.android.layoutmanager.container.secondpage.helper.TwoPageAdapter;
import com.taobao.tao.flexbox.layoutmanager.container.secondpage.SecondPageController;
import com.taobao.tao.flexbox.layoutmanager.container.secondpage.SecondPageHost;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeView;

import java.util.Map;

/**
 * The second page as a TNode page: the activity's content and the second page sit in a two-page
 * pager; the second page is the page at the "url" it was last shown with.
 */
public class BizSecondPageController extends SecondPageController<TNodeView> {
    private Activity activity;
    private ViewPager pager;
    private FrameLayout secondFrame;

    public BizSecondPageController(SecondPageHost host) {
        super(host);
    }

    @Override
    public void attach(Activity activity, int index) {
        this.activity = activity;
        ViewGroup content = activity.findViewById(android.R.id.content);
        // With no content child an empty frame stands in, so page 0 still exists.
        View firstPage = content.getChildCount() > 0 ? content.getChildAt(0) : new FrameLayout(activity);
        // Taken out of content first, because a view that still has a parent cannot be added to
        // the pager.
        content.removeView(firstPage);
        secondFrame = new FrameLayout(activity);
        pager = new ViewPager(activity);
        pager.setAdapter(new TwoPageAdapter(firstPage, secondFrame));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                host.onPageSelected(position);
            }
        });
        content.addView(pager, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // A new "url" loads that page; without one the last second page shows again.
    @Override
    public void onShow(Map params) {
        // Replaced, not merged: showing with only {b} after {url, a} drops both url and a, so the
        // last page stays and postEvent later sends just {b}.
        this.params.clear();
        if (params != null) {
            this.params.putAll(params);
        }
        Object url = this.params.get("url");
        if (url != null) {
            secondFrame.removeAllViews();
            // The whole params map, url included, goes to the page, and a url that is not a String
            // is turned into text.
            secondPage = TNodeView.create(activity, String.valueOf(url), null, null, this.params, null);
            secondFrame.addView(secondPage);
        }
        pager.setCurrentItem(1);
    }

    @Override
    public void onHide(Map params) {
        // The params from the last onShow are kept; the map given here is not read.
        pager.setCurrentItem(0);
    }

    // Messages and events reach the second page once it rendered.
    @Override
    public void postMessage(String message) {
        LayoutNode root = secondPage != null ? secondPage.getRootNode() : null;
        if (root != null) {
            secondPage.getEngine().postMessage(0, root, "onmessage", message, null, null);
        }
    }

    @Override
    public void postEvent(String event) {
        LayoutNode root = secondPage != null ? secondPage.getRootNode() : null;
        if (root != null) {
            secondPage.getEngine().postMessage(0, root, event, null, params, null);
        }
    }
}

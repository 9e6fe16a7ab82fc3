/*
 * Holds a page's context, fragment and params and uses them to switch the pull-down-to-close
 * gesture on the fragment's root layout; onEngineReady does nothing here.
 */
package com.taobao.android.layoutmanager.container;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.container.params.PageParams;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.view.PullDownCloseLayout;

public class PullDownHelper {
    boolean flag;
    protected Context context;
    protected BaseContainerFragment fragment;
    protected PageParams params;

    public PullDownHelper(Context context, BaseContainerFragment baseContainerFragment, PageParams params) {
        this.context = context;
        this.fragment = baseContainerFragment;
        this.params = params;
    }

    public void onEngineReady(LayoutNode layoutNode) {
    }

    // The pull-down-to-close gesture is only allowed when the page URI asks for it.
    public void applyPullDown(Activity activity) {
        ViewGroup rootLayout = this.fragment.getRootLayout();
        rootLayout.setClickable(true);
        // A missing pulldown value falls back to false, which forbids the gesture; params.uri must
        // be non-null.
        boolean pullDownEnabled = LayoutUtils.parseBoolean(this.params.uri.getQueryParameter("pulldown"), false);
        // Root layouts of any other type get no gesture setting.
        if (rootLayout instanceof PullDownCloseLayout) {
            ((PullDownCloseLayout) rootLayout).setForbidGesture(!pullDownEnabled);
        }
    }
}

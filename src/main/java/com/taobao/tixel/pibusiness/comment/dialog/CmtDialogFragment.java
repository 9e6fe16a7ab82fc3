/*
 * Bottom-sheet comment panel that can be pulled down to close once its comment list is at the top.
 * The list is looked up through a page of the engine and a node id, then kept until clearTabState
 * forgets it after a tab change. A local receiver for the tab-selection action is registered in
 * initContent and unregistered on close, and closing also broadcasts a dismiss action. No pull-up
 * is allowed.
 */
package com.taobao.tixel.pibusiness.comment.dialog;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.view.TNodeRecyclerView;
import com.taobao.tao.log.TLog;
import com.taobao.tixel.pibusiness.comment.callback.ICommentContainer;
import com.taobao.tixel.pibusiness.comment.util.CommonUtils;
import com.taobao.tixel.pibusiness.comment.views.EnablePullDownFrameLayout;
import com.taobao.tixel.pifoundation.arch.AppHolder;

public class CmtDialogFragment extends BaseCmtFragment implements ICommentContainer {
    TNodeRecyclerView recyclerView;

    /**
     * Returns null while the page or its view is not rendered, or when the node found is not a
     * TNodeRecyclerView. The node is searched for under the page at index target.
     */
    private TNodeRecyclerView findRecyclerView() {
        if (engine == null || engine.getCurrentPage() == null || engine.getCurrentPage().getView() == null) {
            return null;
        }
        LayoutNode anchor = engine.getPageByIndex(target);
        LayoutNode targetNode = findTargetNode(anchor, id);
        if (targetNode != null && targetNode.getView() instanceof TNodeRecyclerView) {
            TNodeRecyclerView recyclerView = (TNodeRecyclerView) targetNode.getView();
            if (recyclerView != null && recyclerView != this.recyclerView) {
                bindRecycler(recyclerView);
                return recyclerView;
            }
        }
        return null;
    }

    private void bindRecycler(RecyclerView recyclerView) {
    }

    final void onDetachCleanup() {
    }

    int target;
    String id;
    /** The tab a selection broadcast asked for, until the list of the new tab is found. */
    String pendingTab;
    /** The sliding panel frame (the pull-down layout). */
    EnablePullDownFrameLayout bottomSheet;

    /** True when the list is found and scrolled to its top. */
    boolean isScrolledToTop() {
        if (recyclerView == null) {
            recyclerView = findRecyclerView();
        }
        return recyclerView != null && !recyclerView.canScrollVertically(-1);
    }

    /** Forgets the list of the previous tab, so the next check looks it up again. */
    final void clearTabState() {
        onDetachCleanup();
        recyclerView = null;
    }

    /**
     * A null anchor returns null and an empty id returns the anchor itself. Otherwise the anchor's
     * subtree is searched first, then the whole tree from its root, and null is returned when both
     * searches fail.
     */
    public static LayoutNode findTargetNode(LayoutNode anchor, String id) {
        LayoutNode target = anchor;
        if (target != null && !TextUtils.isEmpty(id)) {
            target = target.findById(id, false);
            if (target == null) {
                target = anchor.getRoot().findById(id, false);
            }
        }
        return target;
    }

    @Override
    public void releaseAndDismiss() {
        // Errors are logged and the field is cleared, so a second close skips the unregister.
        if (tabReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(AppHolder.INSTANCE.getApplication()).
                        unregisterReceiver(tabReceiver);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                TLog.loge("commentSDK", "VCommentJSDialogActivity unregist  Broadcast Receivers error");
            }
            tabReceiver = null;
        }
        onDetachCleanup();
        // The dismiss broadcast goes out before the base class tears down the engines and the
        // dialog.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("action.comment.dialog.dismiss"));
        super.releaseAndDismiss();
    }

    private BroadcastReceiver tabReceiver = new TabSelectReceiver(this);

    @Override
    public boolean canPullDown() {
        // The list is looked up lazily, on the first check after it was cleared.
        if (recyclerView == null) {
            recyclerView = findRecyclerView();
        }
        if (recyclerView != null) {
            // Pulling down is allowed only when the list cannot scroll further up; without a list
            // it is refused.
            return !recyclerView.canScrollVertically(-1);
        } else {
            return false;
        }
    }

    @Override
    public boolean canPullUp() {
        return false;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initContent() {
        rootLayout.setOnTouchListener(new DialogTouchListener(this));
        bottomSheet = pullDownLayout;
        if (pullDownLayout != null) {
            rootLayout.addView(pullDownLayout);
        }
        rootLayout.addView(container);
        IntentFilter intent = new IntentFilter();
        intent.addAction("comment_onTabSelected");
        // Registered with the activity's manager, while releaseAndDismiss unregisters through the
        // application's.
        LocalBroadcastManager.getInstance(activity).registerReceiver(tabReceiver, intent);
    }

    @Override
    protected String getFragmentName() {
        return "FragmentDialog";
    }

    @Override
    protected boolean supportsPullDown() {
        return true;
    }

    RecyclerView.OnItemTouchListener recyclerTouchListener = new SwipeDismissTouchListener(this);

    @Override
    protected int getTopMargin() {
        // The panel's top comes from animTop in the link. A missing or zero value gives 29% of the
        // screen height, e.g. 2000 gives 580.
        int height = (int) CommonUtils.getFloatValue(urlParams.get("animTop"));
        if (height == 0) {
            height = (int) (0.29f * CommonUtils.getScreenHeight());
        }
        return height;
    }
}

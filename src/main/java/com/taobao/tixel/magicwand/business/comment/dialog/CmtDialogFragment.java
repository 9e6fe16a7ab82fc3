/*
 * Pull-down comment dialog that can close by dragging and reports through ContainerCallback
 * whether its list is scrolled to the top. The list is found by looking up the node named by the
 * fields target and id in the engine, then cached, with a touch listener hooked onto it. It also
 * listens for comment_onTabSelected local broadcasts registered in setupContentView. closeFragment
 * unregisters the receiver and unhooks the list before the base teardown runs.
 */
package com.taobao.tixel.magicwand.business.comment.dialog;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tao.flexbox.layoutmanager.core.dc;
import com.taobao.tao.flexbox.layoutmanager.view.TNodeRecyclerView;
import com.taobao.tao.log.TLog;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.comment.callback.ContainerCallback;
import com.taobao.tixel.magicwand.business.comment.util.CommentViewUtils;

public class CmtDialogFragment extends BaseCmtFragment implements ContainerCallback {
    TNodeRecyclerView recyclerView;
    String id;
    int target;
    private TNodeRecyclerView findScrollView() {
        // Returns null until the engine has a root with a view, and also when the found list is
        // the one already cached.
        if ((engine == null || engine.avt() == null || engine.avt().getView() == null)) {
            return null;
        }

        dc node = findTargetNode(engine.hV(target), id);

        if (node != null && node.getView() instanceof TNodeRecyclerView) {
            TNodeRecyclerView recyclerView = (TNodeRecyclerView)node.getView();
            if (recyclerView != null && recyclerView != this.recyclerView) {
                attachScrollListener(recyclerView);
                return recyclerView;
            }
        }
        return null;
    }

    @Override
    protected String getFragmentTag() {
        return "FragmentDialog";
    }

    @Override
    protected boolean isPullDownCloseEnabled() {
        return true;
    }

    @Override
    protected int getTopMargin() {
        int value = (int)CommentViewUtils.getFloatValue(fragmentParams.get("animTop"));
        // A non-zero animTop wins. Otherwise the margin is 29% of the screen height, for example
        // 2400 px gives 696.
        return value == 0 ? (int)(CommentViewUtils.getScreenHeight() * 0.29f) : value;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void setupContentView() {
        rootLayout.setOnTouchListener(new DialogRootTouchListener(this));
        if (pullDownLayout != null) {
            rootLayout.addView(pullDownLayout);
        }
        rootLayout.addView(contentContainer);

        IntentFilter filter = new IntentFilter();
        filter.addAction("comment_onTabSelected");
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new TabSelectedReceiver(this);

    final void detachScrollListener() {
        if (recyclerView != null) {
            // Clearing the marker tag lets attachScrollListener hook this list again later.
            recyclerView.setTag(R.id.bottom_container, null);
            recyclerView.removeOnItemTouchListener(scrollTouchListener);
        }
    }

    public static dc findTargetNode(dc node, String id) {
        // Looks up id under the node first, then under the node's avt() result. An empty id
        // returns the node unchanged, and a failed lookup returns null.
        if (node != null && !TextUtils.isEmpty(id)) {
            dc childNode = node.ae(id, false);
            if (childNode == null) {
                childNode = node.avt().ae(id, false);
            }
            node = childNode;
        }
        return node;
    }

    @Override
    public void closeFragment() {
        if (receiver != null) {
            try {
                // Errors are logged and ignored. The receiver is nulled so a second close skips
                // this step.
                LocalBroadcastManager.getInstance(MagicWandApplication.getApplication()).unregisterReceiver(
                    receiver);
            } catch (Throwable t) {
                t.printStackTrace();
                TLog.loge("commentSDK", "VCommentJSDialogActivity unregist  Broadcast Receivers error");
            }

            receiver = null;
        }
        detachScrollListener();
        super.closeFragment();
    }

    @Override
    public boolean isPanelDismissible() {
        return false;
    }

    @Override
    public boolean isTopReached() {
        // The list is found lazily; with no list, the top counts as not reached.
        // canScrollVertically(-1) false means the list cannot scroll up any further.
        if (recyclerView == null) {
            recyclerView = findScrollView();
        }
        if (recyclerView != null) {
            return !recyclerView.canScrollVertically(-1);
        }
        return false;
    }

    private void attachScrollListener(RecyclerView recyclerView) {
        // The tag marks a list that already has the listener, so the listener is never added
        // twice.
        if (recyclerView.getTag(R.id.bottom_container) == null) {
            recyclerView.setTag(R.id.bottom_container, true);
            recyclerView.addOnItemTouchListener(scrollTouchListener);
        }
    }

    RecyclerView.OnItemTouchListener scrollTouchListener = new ListItemTouchListener(this);
}

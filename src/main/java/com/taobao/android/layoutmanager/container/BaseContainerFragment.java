package com.taobao.android.layoutmanager.container;

import androidx.fragment.app.Fragment;

import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeView;

/**
 * The fragment of a container page: it holds the TNode view of the page and tells the page when
 * it becomes visible or hidden.
 */
public class BaseContainerFragment extends Fragment {
    /** The view of the page; null until the page is made. */
    public TNodeView nodeView;

    /** Takes a back press when the fragment has a child step to go back to. */
    public boolean handleBack() {
        return isAdded() && getChildFragmentManager().popBackStackImmediate();
    }

    /** Sends the page its appear message. */
    public void onPageVisible() {
        if (nodeView != null) {
            RenderManager engine = nodeView.getEngine();
            engine.notifyPageResume(engine.getCurrentPage());
        }
    }

    /** Sends the page its disappear message. */
    public void onPageInvisible() {
        if (nodeView != null) {
            RenderManager engine = nodeView.getEngine();
            engine.notifyPagePause(engine.getCurrentPage());
        }
    }
}

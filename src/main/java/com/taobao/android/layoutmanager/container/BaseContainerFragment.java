package com.taobao.android.layoutmanager.container;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.taobao.tao.flexbox.layoutmanager.container.ContainerResolver;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeView;

import java.util.HashMap;
import java.util.Map;

/**
 * The fragment of a container page: it holds the TNode view of the page at its "url" argument
 * (the page description the address names, with the address's query as the page's parameters),
 * tells its ContainerActivity when the page rendered, and tells the page when it becomes visible
 * or hidden.
 */
public class BaseContainerFragment extends Fragment implements TNodeView.RenderListener {
    /** The view of the page; null until the page is made. */
    public TNodeView nodeView;

    public static BaseContainerFragment newInstance(Uri pageUri) {
        BaseContainerFragment fragment = new BaseContainerFragment();
        Bundle args = new Bundle();
        args.putString("url", pageUri == null ? null : pageUri.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ContainerResolver.ContainerInfo page = ContainerResolver.resolve(getArguments() == null ? null : getArguments().getString("url"), false);
        if (page == null || !page.valid) {
            onRenderFailed();
            return null;
        }
        Map<String, String> query = new HashMap<>();
        for (String key : page.uri.getQueryParameterNames()) {
            query.put(key, page.uri.getQueryParameter(key));
        }
        nodeView = TNodeView.create(getActivity(), page.getRenderUrl(), page.getLocalDslPath(), null, query, this);
        return nodeView;
    }

    @Override
    public void onRenderFailed() {
        if (getActivity() instanceof ContainerActivity) {
            ((ContainerActivity) getActivity()).dismissProgress();
        }
    }

    @Override
    public void onRendered(LayoutNode node) {
        if (getActivity() instanceof ContainerActivity) {
            ((ContainerActivity) getActivity()).onPageRendered(node);
        }
    }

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

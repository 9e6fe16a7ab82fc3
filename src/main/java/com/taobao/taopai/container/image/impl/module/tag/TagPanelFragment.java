package com.taobao.taopai.container.image.impl.module.tag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.taopai.business.image.edit.tag.Tag;
import com.taobao.taopai.business.image.edit.tag.TagEditFragment;
import com.taobao.taopai.business.image.edit.tag.TagManager;
import com.taobao.taopai.container.module.fragment.CustomFragment;

/**
 * The tag tool's panel: it shows the tag editor (TagEditFragment) and hands each tag the editor
 * completes to the module group, whose overlay puts it on the current image (a new tag, or the
 * selected one updated). The editor is on the page's back stack, so closing it leaves the page.
 */
public class TagPanelFragment extends CustomFragment<TagPanelModule> {

    private FrameLayout mContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = new FrameLayout(inflater.getContext());
        mContainer.setId(View.generateViewId());
        return mContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : new Bundle(getArguments());
        args.putSerializable("pissaro_taopai_param", getModule().getTaopaiParams());

        TagEditFragment editFragment = new TagEditFragment();
        editFragment.setArguments(args);
        editFragment.setTagManager(new TagManager() {
            @Override
            public void addTag(String imageName, Tag tag) {
                getModule().getModuleGroup().addorUpdateTag(imageName, tag);
            }

            @Override
            public void updateTag(String imageName, Tag tag) {
                getModule().getModuleGroup().addorUpdateTag(imageName, tag);
            }
        });
        editFragment.preFetchTagData(getModule().getTaopaiParams());
        view.post(() -> {
            if (isAdded()) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(mContainer.getId(), editFragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        });
    }
}

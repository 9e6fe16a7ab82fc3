package com.taobao.taopai.business.image.album.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.image.album.adapter.MediaImageAdapter;

import java.util.Collections;

/**
 * The album page that picks one image: tapping an image sends it on at once.
 */
public class UnityGalleryFragment extends BasicGalleryFragment {

    @Nullable
    @Override
    protected View createBottomBar(LinearLayout parent) {
        return null;
    }

    @Override
    protected void setUpAdapter(MediaImageAdapter adapter) {
        adapter.setOnItemClickListener((parent, view, position, id) ->
                goNext(Collections.singletonList(mAdapter.getItem(position))));
    }
}

/*
 * Runs the thumbnail strip of selected images under the preview: it owns a BottomPreviewAdapter
 * and RecyclerView, keeps the checked list and highlighted position its host sets, and reports
 * taps as the tapped MediaImage. State set before the view exists is kept in fields and replayed
 * in onViewCreated.
 */
package com.taobao.taopai.business.image.preview.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.fragment.BaseFragment;
import com.taobao.taopai.business.image.preview.adapter.BottomPreviewAdapter;
import com.taobao.taopai.business.image.preview.adapter.LinearItemDecoration;

import java.util.List;

public class CheckedBottomFragment extends BaseFragment {

    /**
     * Shared by reference with the adapter after replace, so addItem and removeItem edit this
     * list, which is also the host's.
     */
    List<MediaImage> mCheckedImages;
    OnCheckedChangeListener mOnCheckedChangeListener;
    private BottomPreviewAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * -1 means no highlighted thumbnail until the host calls setCheckedPosition.
     */
    private int mCheckedPos = -1;

    public static CheckedBottomFragment newInstance() {
        return new CheckedBottomFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_album_preview_bottom;
    }

    /**
     * Like the other forwarding methods, this does nothing until onAttach has made the adapter.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void addItem(MediaImage mediaImage) {
        if (mAdapter != null) {
            mAdapter.add(mediaImage);
        }
    }

    public void removeItem(MediaImage mediaImage) {
        if (mAdapter != null) {
            mAdapter.remove(mediaImage);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created at attach time, before the view, so setters called between attach and view
        // creation can already reach it.
        mAdapter = new BottomPreviewAdapter(getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        mRecyclerView = view.findViewById(R.id.list);
        mRecyclerView.setHasFixedSize(true);


        LinearItemDecoration decor = new LinearItemDecoration(getResources().getDimensionPixelSize(R.dimen.taopai_pissarro_horizontal_spacing),
                getResources().getDimensionPixelSize(R.dimen.taopai_pissarro_vertical_spacing));
        mRecyclerView.addItemDecoration(decor);

        DefaultItemAnimator animator = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(animator);

        mRecyclerView.setAdapter(mAdapter);

        // Replays the list and position the host set earlier, possibly before the adapter existed.
        mAdapter.replace(mCheckedImages);
        mAdapter.setChecked(mCheckedPos);

        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Drops taps whose position is outside the list, such as -1 while the RecyclerView
                // has no settled position for the row.
                if (mOnCheckedChangeListener != null
                        && position >= 0 && position < mCheckedImages.size()) {
                    mOnCheckedChangeListener.onCheckedChange(mCheckedImages.get(position));
                }
            }
        });

    }

    public void setCheckedList(List<MediaImage> checkedImages) {
        mCheckedImages = checkedImages;
        if (mAdapter != null) {
            mAdapter.replace(checkedImages);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.mOnCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * The field is kept even without a view so onViewCreated can apply it; once the list exists,
     * this also scrolls so the highlighted thumbnail is visible.
     */
    public void setCheckedPosition(int checkedPosition) {
        this.mCheckedPos = checkedPosition;
        if (mAdapter != null) {
            mAdapter.setChecked(checkedPosition);
        }
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(mCheckedPos);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChange(MediaImage checkedItem);
    }
}

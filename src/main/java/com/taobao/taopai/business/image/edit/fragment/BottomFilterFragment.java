/*
 * A horizontal filter picker for the editor, backed by a FilterManager taken from the editor
 * component. onCreate gets the manager, registers materialCallback with it and fills resArrayList.
 * The adapter is built once, lazily, by whichever runs first: onViewCreated or prefetchFilterRes.
 * That lets a caller prepare filters before the view exists. Choosing an item sends the FilterRes1
 * and its position to the filter listener and logs the filter name. setSelected drives the same
 * selection from code, and manager events are forwarded to the adapter once it exists. When
 * scrolling comes to rest, exposure tracking runs through the helper.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.EditorComponent;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautyfilter.FilterBeautyAdapter;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.filter.FilterItemDecoration;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.TrackRecyclerViewHelper;

import java.util.ArrayList;

public class BottomFilterFragment extends BaseFragment {

    public static final String TAG_ADD_NAME = BottomFilterFragment.class.getName();
    public FilterBeautyAdapter filterBeautyAdapter;

    private View.OnClickListener mOnCloseClickListener;
    private RecyclerView mRecyclerView;
    /**
     * Never changed in this class, so the adapter always starts with index 0 as its initial
     * selection.
     */
    private int mFilterIndex = 0;
    private FilterRes1 filterRes;
    TrackRecyclerViewHelper helper;
    ArrayList<FilterRes1> resArrayList = new ArrayList<>();
    OnFilterChangedListener mOnFilterChangedListener;
    FilterManager filterManager;

    private void initAdapter(Context appContext) {
        // This early return keeps one adapter for the fragment's life, whether prefetchFilterRes
        // or onViewCreated built it.
        if (null != filterBeautyAdapter) {
            return;
        }
        filterBeautyAdapter = new FilterBeautyAdapter(appContext, filterManager, resArrayList, mFilterIndex, filterRes,
                FilterBeautyAdapter.TYPE_EDIT);

        filterBeautyAdapter.setFilterInterface(new FilterBeautyAdapter.FilterInterface() {
            @Override
            public void onItemChoosed(int position) {
                if (null != mOnFilterChangedListener) {
                    // Reads the resArrayList field when the item is chosen, not the list handed to
                    // the adapter at construction. A later reassignment of the field therefore
                    // changes what a position resolves to.
                    mOnFilterChangedListener.onFilterChanged(resArrayList.get(position), position);
                }
                // Tracking runs even when no filter listener is set.
                TPUTUtil.VideoEdit.specificFilterSelected(resArrayList.get(position).name);
            }
        });
    }

    /**
     * Returns -1 while no manager has been obtained, that is before onCreate or prefetchFilterRes
     * has run.
     */
    public int getIndexByName(String name) {
        if (filterManager == null) {
            return -1;
        }
        return filterManager.getIndexByName(name);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_bottom_filter_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditorComponent fragmentComponent = getComponent();
        // Without a component the activity is finished and the manager stays null, so
        // getIndexByName keeps returning -1.
        if (fragmentComponent == null) {
            getActivity().finish();
            return;
        }
        filterManager = fragmentComponent.getFilterManager();
        filterManager.setMaterialCallback(materialCallback);
        // Runs even if prefetchFilterRes already filled the list: the current list is handed in
        // and the result replaces the field.
        resArrayList = filterManager.initBeautyFilterRes(resArrayList);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View close = view.findViewById(R.id.close);
        // The close listener must be set before the view is created; a later setter call does not
        // reach this view.
        close.setOnClickListener(mOnCloseClickListener);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new FilterItemDecoration(getContext()));
        initAdapter(getContext());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The helper is assigned only after this listener is added, so an idle state
                // reported before then is skipped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && null != helper) {
                    helper.trackExposureOfItemWhenIDLE();
                }
            }
        });
        mRecyclerView.setAdapter(filterBeautyAdapter);
        helper = new TrackRecyclerViewHelper(filterBeautyAdapter, layoutManager, mRecyclerView );

    }

    /**
     * May run before onCreate, in which case the caller's component must be non-null. The material
     * callback is registered only in onCreate, so manager updates do not reach the adapter until
     * then.
     */
    public void prefetchFilterRes(Context mAppContext, EditorComponent fragmentComponent) {
        if (filterManager == null) {
            filterManager = fragmentComponent.getFilterManager();
        }
        resArrayList = filterManager.initBeautyFilterRes(resArrayList);
        initAdapter(mAppContext);
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        mOnCloseClickListener = listener;
    }

    public void setOnFilterChangedListener(OnFilterChangedListener listener) {
        mOnFilterChangedListener = listener;
    }

    public void setSelected(FilterRes1 filterRes1, int index) {
        if (filterBeautyAdapter == null) {
            return;
        }
        if (filterBeautyAdapter != null && filterBeautyAdapter.getItemCount() < index) {
            return;
        }
        // A null resource at index 0 falls back to the first entry of the manager's own list.
        if (filterRes1 == null && index == 0) {
            filterRes1 = filterManager.getResArrayList().get(0);
        }
        filterBeautyAdapter.onItemOnClick(filterRes1, index);
        // Before the view exists only the adapter's selection changes; scrolling to the item needs
        // the RecyclerView.
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(index);
        }
    }

    public interface OnFilterChangedListener {
        void onFilterChanged(FilterRes1 res, int position);
    }

    /**
     * Relays manager events to the adapter and drops them while no adapter has been built. Face
     * updates are ignored.
     */
    private final FilterManager.MaterialCallback materialCallback = new FilterManager.MaterialCallback() {

        @Override
        public void onFaceUpdate() {
        }

        @Override
        public void onFilterUpdate(ArrayList<FilterRes1> list) {
            if (null != filterBeautyAdapter) {
                // The list argument is not used: choose status is recomputed from the adapter's
                // own data, then every row is redrawn.
                filterBeautyAdapter.updateChooseStatus();
                filterBeautyAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void updateFilterItemStatus(String materialId) {
            if (null != filterBeautyAdapter) {
                filterBeautyAdapter.updateFilterItemStatus(materialId);
            }
        }

        @Override
        public void onItemOnClick(FilterRes1 item, int position) {
            if (null != filterBeautyAdapter) {
                filterBeautyAdapter.onItemOnClick(item, position);
            }
        }
    };
}

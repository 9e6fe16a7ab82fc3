/*
 * Drives a horizontal filter picker for the video editor. The constructor registers a callback
 * with the given FilterManager, fills a list of filter resources from that manager, and binds the
 * list to a FilterBeautyAdapter in a RecyclerView found inside the given container. When the
 * manager reports new filter data, the adapter re-applies the starting selection and the exposure
 * helper is marked ready; until then the helper is marked not ready. A user's choice goes to the
 * registered IFilterChangedListener with the chosen resource and position, and is also logged
 * through TPUTUtil.
 */
package com.taobao.taopai.business.edit.filter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautyfilter.FilterBeautyAdapter;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.filter.FilterItemDecoration;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.TrackRecyclerViewHelper;

import java.util.ArrayList;

public class TPEditFilterController {
    private Context mContext;
    /**
     * Starting selected position; it is passed to the adapter and applied again through
     * setChoosedV2 each time the manager reports new filter data.
     */
    int mFilterIndex = 0;
    private FilterRes1 filterRes;
    private RecyclerView mFilterList;
    FilterBeautyAdapter filterBeautyAdapter;
    TrackRecyclerViewHelper helper;
    IFilterChangedListener mFilterChangedListener;
    private LinearLayoutManager layoutManager;
    private LinearLayout mContainer;
    /**
     * Replaced by the list that initBeautyFilterRes returns, which is shared with the adapter;
     * onItemChoosed indexes into it by adapter position, so both must refer to the same list.
     */
    ArrayList<FilterRes1> resArrayList = new ArrayList<FilterRes1>();
    private final FilterManager filterManager;

    /**
     * Every method here checks filterBeautyAdapter for null because the callback is registered in
     * the constructor before initView creates the adapter.
     */
    private final FilterManager.MaterialCallback materialCallback = new FilterManager.MaterialCallback() {
        @Override
        public void onFilterUpdate(ArrayList<FilterRes1> arrayList) {

            if (filterBeautyAdapter != null) {
                filterBeautyAdapter.updateChooseStatus();
                filterBeautyAdapter.setChoosedV2(mFilterIndex);
                filterBeautyAdapter.notifyDataSetChanged();

            }
            if (helper != null) {
                // Enables exposure tracking only once filter data has arrived; initView sets this
                // flag to false right after creating the helper.
                helper.setDataPrepared(true);
            }
        }

        @Override
        public void updateFilterItemStatus(String id) {
            if (filterBeautyAdapter != null) {
                filterBeautyAdapter.updateFilterItemStatus(id);
            }
        }

        @Override
        public void onItemOnClick(FilterRes1 filterRes1, int position) {
            if (filterBeautyAdapter != null) {
                filterBeautyAdapter.onItemOnClick(filterRes1, position);
            }
        }

        @Override
        public void onFaceUpdate() {

        }
    };

    public TPEditFilterController(Context mContext, int mFilterIndex, FilterRes1 filterRes, LinearLayout parent,
                                  FilterManager filterManager) {
        this.mContext = mContext;
        this.mFilterIndex = mFilterIndex;
        this.filterRes = filterRes;
        this.mContainer = parent;
        this.filterManager = filterManager;
        // Registered before initView, so updates fired while the list is being built still reach
        // the callback.
        filterManager.setMaterialCallback(materialCallback);
        initView();
    }

    private void initView() {

        mFilterList = (RecyclerView) mContainer.findViewById(R.id.tp_edit_video_filter);
        mFilterList.addItemDecoration(new FilterItemDecoration(mContext));
        resArrayList = filterManager.initBeautyFilterRes(resArrayList);
        filterBeautyAdapter = new FilterBeautyAdapter(mContext, filterManager, resArrayList, mFilterIndex,
                filterRes, FilterBeautyAdapter.TYPE_EDIT);
        filterBeautyAdapter.setFilterInterface(new FilterBeautyAdapter.FilterInterface() {
            @Override
            public void onItemChoosed(int position) {

                // The listener is optional, but the analytics event below is sent for every
                // choice, using the resource's name.
                if (mFilterChangedListener != null) {
                    mFilterChangedListener.filterChanged(resArrayList.get(position), position);
                }

                TPUTUtil.VideoEdit.specificFilterSelected(resArrayList.get(position).name);
            }
        });

        mFilterList.setAdapter(filterBeautyAdapter);
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterList.setLayoutManager(layoutManager);
        // Item exposure is recorded only when scrolling comes to rest, not on every scroll frame.
        mFilterList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && helper != null) {
                    helper.trackExposureOfItemWhenIDLE();
                }
            }
        });
        // Must run after setLayoutManager so the helper is built with the same layout manager the
        // list uses.
        trackExposure();

        // Held as not prepared until onFilterUpdate reports the filter data.
        if (helper != null) {
            helper.setDataPrepared(false);
        }

    }

    public void hide() {
        mContainer.setVisibility(View.GONE);
    }

    public void setIFilterChangedListener(IFilterChangedListener listener) {
        mFilterChangedListener = listener;
    }

    public void show() {
        mContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Returns without creating a helper when mContext is null; otherwise each call replaces
     * helper. If no layout manager exists yet, a new one is created here but not set on
     * mFilterList.
     */
    public void trackExposure() {
        if (mContext == null) {
            return;
        }

        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(mContext);
        }

        helper = new TrackRecyclerViewHelper(filterBeautyAdapter,
                layoutManager, mFilterList);
    }


    /**
     * filterChanged is called from onItemChoosed with the resource and its position; changed is
     * not called anywhere in this class.
     */
    public interface IFilterChangedListener {
        void filterChanged(FilterRes1 filterRes, int index);

        void changed(int index);

    }
}

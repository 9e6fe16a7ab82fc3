/*
 * Builds one page of the recorder's beauty/filter panel, choosing by the entry of types at
 * position whether it shows a horizontal filter list or two beauty seek bars. The filter page
 * registers materialCallback with the FilterManager so manager events refresh the adapter and
 * scroll, and item choices go to RecorderModel.setFilter. The beauty page reads the model's
 * current BeautyData, writes each seek bar change into it and pushes it back through
 * setFaceBeautifier. The constructor does all layout work, so view stays null if the page type is
 * not recognised; startExposureTrack only acts after the filter page has been built.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.filter.FilterItemDecoration;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.util.TrackRecyclerViewHelper;

import java.util.ArrayList;
import java.util.List;

public class FilterPageContentView implements View.OnClickListener {

    public View view;
    public Context context;

    private LinearLayoutManager layoutManager;
    TrackRecyclerViewHelper filterHelper;
    private RecyclerView filterScrollView;

    final RecorderModel mRecorderModel;
    private final FilterManager filterManger;
    TaopaiParams params;

    /**
     * Index into types that decides which kind of page this instance builds.
     */
    private int position;
    private final List<BeautyFilterType> types;
    ArrayList<FilterRes1> resArrayList;

    /**
     * Shared by both seek bar listeners and updateBeautyPocess; the same object is edited in place
     * and handed back to the recorder model after each change.
     */
    BeautyData currentBeautydata;
    FilterBeautyAdapter filterAdapter;
    private SeekBar faceBeautyProcess;

    private SeekBar skinBeautyProcess;
    /**
     * Both flags start true so the first progress change, which can come from initBeauty setting
     * the initial value rather than from the user, is not sent to the tracker.
     */
    boolean skinFirstInit = true;
    boolean faceInit = true;

    /**
     * Receives events from FilterManager once init has registered it; each handler checks
     * filterAdapter because only the filter page creates one.
     */
    private final FilterManager.MaterialCallback materialCallback = new FilterManager.MaterialCallback() {
        @Override
        public void onItemOnClick(FilterRes1 item, int position) {
            if (filterAdapter != null) {
                filterAdapter.onItemOnClick(item, position);
                filterScroll(position);
            }
        }

        @Override
        public void onFilterUpdate(ArrayList<FilterRes1> allFilterRes) {
            if (filterAdapter != null) {
                filterAdapter.notifyDataSetChanged();
                filterAdapter.updateChooseStatus();
            }
        }

        @Override
        public void onFaceUpdate() {

        }

        @Override
        public void updateFilterItemStatus(String filterId) {
            if (filterAdapter != null) {
                filterAdapter.updateFilterItemStatus(filterId);
            }
        }
    };

    // Scrolls so the chosen item sits roughly in the middle of the list
    final void filterScroll(int position) {
        // Worked example: for position 2 the width is 18 + 18 + 78 = 114 dp, so item 0 is placed
        // at the start and shifted left by half that width in pixels; for position 5 it is 18 +
        // 7.5 + 78 = 103.5 dp and item 3 is placed with the same half-width shift.
        if (position >= 2) {
            float dp18 = 18;
            float dp7half = 7.5F;
            float size80 = 78;
            int takePlace = ScreenUtils.dpToPx(context, dp18 + (position == 2 ? dp18 : dp7half) + size80);
            ((LinearLayoutManager) filterScrollView.getLayoutManager()).scrollToPositionWithOffset(position - 2, -takePlace / 2);
        } else {
            ((LinearLayoutManager) filterScrollView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
    }

    private final SeekBar.OnSeekBarChangeListener faceBeautyListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only changes after the first one are reported to the tracker.
            if (!faceInit) {
                RecordPageTracker.TRACKER.specificBeautySelected("meifu", params);
            }
            faceInit = false;
            // Effect index 0 is the one updateBeautyPocess maps back to the face bar and
            // skinBeauty.
            updateBeautydata(progress, 0);
            if (currentBeautydata != null) {
                currentBeautydata.skinBeauty = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    public void onClick(View v) {

    }

    private final SeekBar.OnSeekBarChangeListener skinBeautyListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Effect index 15 is the one updateBeautyPocess maps back to the skin bar and
            // skinType.
            updateBeautydata(progress, 15);
            if (!skinFirstInit) {
                RecordPageTracker.TRACKER.specificBeautySelected("fuse", params);
            }
            skinFirstInit = false;
            if (currentBeautydata != null) {
                currentBeautydata.skinType = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Stores the dependencies before init, because init reads types, position, filterManger and
     * mRecorderModel.
     */
    public FilterPageContentView(ViewGroup parent, int position, RecorderModel mRecorderModel, List<BeautyFilterType> types, FilterManager filterManger, TaopaiParams params) {
        this.context = parent.getContext();
        this.position = position;
        this.mRecorderModel = mRecorderModel;
        this.types = types;
        this.filterManger = filterManger;
        this.params = params;
        init(parent);
    }

    private void init(ViewGroup parent) {
        // A null list, an out-of-range position or an unknown type string leaves view null and
        // builds nothing.
        if (types != null && types.size() > position) {
            BeautyFilterType type = types.get(position);
            String typeTitle = type.type;
            if (TextUtils.equals(typeTitle, "filter")) {
                filterManger.setMaterialCallback(materialCallback);
                resArrayList = filterManger.getResArrayList();
                initFilter(parent);
            } else if(TextUtils.equals(typeTitle, "beauty")) {
                initBeauty(parent);
            }
        }
    }

    private void initBeauty(ViewGroup parent) {
        view = LayoutInflater.from(context).inflate(R.layout.taopai_record_pop_beauty, parent, false);
        // Setting a click listener makes the root clickable, so taps on empty parts of the panel
        // are consumed here and do not reach views behind it.
        view.setOnClickListener(view -> {
        });
        currentBeautydata = mRecorderModel.getCurrentBeauty();
        faceBeautyProcess = view.findViewById(R.id.tp_face_beauty);
        faceBeautyProcess.setOnSeekBarChangeListener(faceBeautyListener);
        skinBeautyProcess = view.findViewById(R.id.tp_skin_beauty);
        skinBeautyProcess.setOnSeekBarChangeListener(skinBeautyListener);
        updateBeautyPocess(-1);
    }

    private void initFilter(ViewGroup parent) {
        view = LayoutInflater.from(context).inflate(R.layout.taopai_record_filter, parent, false);
        view.setOnClickListener(view -> {

        });
        filterScrollView = view.findViewById(R.id.taopai_record_filter_pop_list);
        filterScrollView.addItemDecoration(new FilterItemDecoration(context));
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            filterScrollView.setLayoutManager(layoutManager);
        }
        int selected = 0;
        // An empty list from the manager is filled from the beauty filter resources so that get(0)
        // below has an element to use as the default item.
        if (resArrayList.isEmpty()) {
            resArrayList = filterManger.initBeautyFilterRes(resArrayList);
        }
        filterAdapter = new FilterBeautyAdapter(context, filterManger, resArrayList, selected, resArrayList.get(0), FilterBeautyAdapter.TYPE_RECORD);
        filterAdapter.setFilterInterface(new FilterBeautyAdapter.FilterInterface() {
            @Override
            public void onItemChoosed(int position) {
                // The list position is written into the item before it goes to the recorder model,
                // so the model sees the index along with the resource.
                FilterRes1 filterRes = resArrayList.get(position);
                filterRes.filterIndex = position;
                mRecorderModel.setFilter(filterRes);
            }
        });
        filterScrollView.setAdapter(filterAdapter);


        // Scrolls to the first item already marked as chosen; if none is marked, the list stays at
        // its start.
        for (FilterRes1 res : resArrayList) {
            if (res.choosed) {
                int index = resArrayList.indexOf(res);
                filterScroll(index);
                break;
            }
        }
    }

    /**
     * Maps an effect index to the bar that shows it: 0 is the face bar, 15 the skin bar, 16
     * touches neither bar, and any other value, such as the -1 passed from initBeauty, sets both
     * bars from currentBeautydata.
     */
    private void updateBeautyPocess(int type) {
        switch (type) {
            case 0:
                faceBeautyProcess.setProgress((int) currentBeautydata.skinBeauty);
                break;
            case 15:
                skinBeautyProcess.setProgress((int) currentBeautydata.skinType);
                break;
            case 16:
                return;
            default:
                faceBeautyProcess.setProgress((int) currentBeautydata.skinBeauty);
                skinBeautyProcess.setProgress((int) currentBeautydata.skinType);
                break;
        }
    }

    /**
     * Writes progress p for the given effect index into the shared BeautyData, pushes it to the
     * recorder model, then re-syncs the matching bar; with no BeautyData only the bar refresh
     * runs.
     */
    final void updateBeautydata(int p, int effectType) {
        if (currentBeautydata != null) {
            currentBeautydata.setValueByIndex(p, effectType);
            mRecorderModel.setFaceBeautifier(currentBeautydata);
        }
        updateBeautyPocess(effectType);
    }


    public void startExposureTrack() {
        // filterScrollView is only set by initFilter, so beauty pages skip exposure tracking.
        if (filterScrollView != null && null != filterScrollView) {
            if (layoutManager == null) {
                layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                filterScrollView.setLayoutManager(layoutManager);
            }
            // The helper reads visible items from this layout manager, which is why one is created
            // here if none exists yet.
            filterHelper = new TrackRecyclerViewHelper(filterAdapter, layoutManager);
            filterScrollView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Exposure is counted only when scrolling comes to rest, not for every
                    // intermediate frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (null != filterHelper) {
                            filterHelper.trackExposureOfItemWhenIDLE();
                        }
                    }
                }
            });
        }
    }
}

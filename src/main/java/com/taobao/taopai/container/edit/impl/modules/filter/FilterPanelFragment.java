/*
 * Shows a horizontal strip of filters for the editor and turns each pick into a "type_filter"
 * effect on the session's EffectEditor. The "from" argument chooses between the image and the
 * video layout. onViewCreated loads the list from FilterManager, remembers which item came back
 * flagged as chosen, clears every flag, then restores the highlight from the first existing filter
 * effect's stored position. FilterManager reports list updates through materialCallback, which
 * refreshes the adapter and tells the exposure tracker the data is ready. rollback puts the chosen
 * flags back as they were when the panel opened.
 */
package com.taobao.taopai.container.edit.impl.modules.filter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.EditorComponent;
import com.taobao.taopai.business.ModuleHelper;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautyfilter.FilterBeautyAdapter;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.filter.FilterItemDecoration;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.TrackRecyclerViewHelper;
import com.taobao.taopai.container.edit.mediaeditor.EffectEditor;
import com.taobao.taopai.container.edit.util.DrawableBgUtils;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.container.plugin.PluginCompat;
import com.taobao.taopai.custom.CustomManager;

import java.util.ArrayList;
import java.util.List;

public final class FilterPanelFragment extends CustomFragment<FilterPanelFragmentEditorModule> {
    EffectEditor mEffectEditor;
    private FilterManager mFilterManager;
    private RecyclerView mFilterRecyclerView;
    FilterBeautyAdapter filterBeautyAdapter;
    ArrayList<FilterRes1> resArrayList = new ArrayList<>();
    /**
     * Index picked in this panel, or -1 if nothing was picked. The item listener writes it and
     * rollback reads it.
     */
    int mCurrentPosition = -1;
    /**
     * Last index whose chosen flag was set when the list loaded, or -1 if none. rollback sets that
     * flag again.
     */
    private int mPrePosition = -1;
    TrackRecyclerViewHelper helper;
    /**
     * Stays "video" when the fragment has no arguments at all. Only the exact value "image"
     * selects the image layout.
     */
    private String from = "video";

    private boolean isFromImagePage() {
        return TextUtils.equals(from, "image");
    }

    /**
     * The image page attaches this to both the close button and the outer frame, so tapping either
     * one closes the "Filter" image module.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PluginCompat compat = new PluginCompat(getModule().getEditorSession());
            compat.closeImageModule("Filter");
        }
    };


    /**
     * Uses filterBeautyAdapter, so onViewCreated must build the adapter before calling this. A
     * zero color from ModuleHelper leaves the layout's own background.
     */
    private void setCustomUI(View view) {
        if (getArguments() == null) {
            return;
        }
        final String textColor = getArguments().getString("key_filterTitleColor");
        final String selectedColor = getArguments().getString("key_filterChoosedBackground");
        int textColorId = CustomManager.getInstance().getResourceId(textColor);
        int selectedColorId = CustomManager.getInstance().getResourceId(selectedColor);
        filterBeautyAdapter.setCustomRes(textColorId, selectedColorId);

        int color = ModuleHelper.getBgColor(getContext(), getArguments());
        if (color != 0) {
            if (isFromImagePage()) {
                // On the image page only the inner container is painted, with the 10 dp value
                // passed as the first two corner arguments. Returning here keeps the root view
                // unpainted.
                View container = view.findViewById(R.id.filter_image_panel_container);
                int round = ScreenUtils.dpToPx(getContext(), 10);
                container.setBackgroundDrawable(
                        DrawableBgUtils.getRoundRect(round, round, 0, 0, color)
                );
                return;
            }
            view.setBackgroundColor(color);
        }
    }

    private void setItemListener() {
        filterBeautyAdapter.setFilterInterfaceV2(new FilterBeautyAdapter.FilterInterfaceV2() {
            // The first parameter hides the field of the same name, hence the qualified write
            // below. Storing newPosition in the resource lets the next onViewCreated restore the
            // highlight from the effect's data.
            @Override
            public void onItemChoosed(int mCurrentPosition, int newPosition) {
                EffectEditor.Effect effect = new EffectEditor.Effect();
                effect.type = "type_filter";
                FilterRes1 filterRes1 = resArrayList.get(newPosition);
                filterRes1.position = newPosition;
                effect.data = filterRes1;
                mEffectEditor.addEffect(effect);
                FilterPanelFragment.this.mCurrentPosition = newPosition;
                TPUTUtil.VideoPreview.filterSelected(getModule().getTaopaiParams(),resArrayList.get(newPosition).name);
            }
        });
    }

    /**
     * Assumes the host activity implements ObjectLocator; any other activity makes the cast throw
     * ClassCastException.
     */
    protected final EditorComponent getComponent() {
        return (EditorComponent) ((ObjectLocator) getActivity()).locate(null, EditorComponent.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getString returns null when the bundle lacks "from". TextUtils.equals then gives
            // false, so the video layout is used.
            from = getArguments().getString("from");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(isFromImagePage() ? R.layout.ly_filter_image_panel : R.layout.ly_filter_panel, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEffectEditor = getModule().getEditorSession().getEffectEditor();
        FilterManager filterManager = getComponent().getFilterManager();
        mFilterManager = filterManager;

        // The callback is registered before the adapter exists, which is why each of its methods
        // checks filterBeautyAdapter for null.
        mFilterManager.setMaterialCallback(this.materialCallback);
        mFilterRecyclerView = (RecyclerView) view.findViewById(R.id.tp_edit_video_filter);
        mFilterRecyclerView.addItemDecoration(new FilterItemDecoration(getContext()));

        resArrayList = filterManager.initBeautyFilterRes(resArrayList);
        // If several items come back flagged, the last one wins. All flags are then cleared, so
        // nothing is highlighted until an effect or a tap selects one.
        for (int i = 0; i < resArrayList.size(); i++) {
            if (resArrayList.get(i).choosed) {
                mPrePosition = i;
            }
            //默认没有选中项
            resArrayList.get(i).choosed = false;
        }

        filterBeautyAdapter = new FilterBeautyAdapter(getContext(), filterManager, resArrayList, 0, null, FilterBeautyAdapter.TYPE_EDIT);
        List<EffectEditor.Effect> effects = mEffectEditor.getEffects("type_filter");

        setCustomUI(view);
        setItemListener();

        mFilterRecyclerView.setAdapter(filterBeautyAdapter);

        //初始化item选中位置
        if (effects != null && effects.size() > 0) {
            // Only the first filter effect is read. A stored position of -1 means the resource was
            // never picked through this panel, so item 0 is highlighted instead.
            EffectEditor.Effect effect = effects.get(0);
            FilterRes1 res1 = (FilterRes1) effect.data;
            if (-1 != res1.position) {
                filterBeautyAdapter.setChoosedV2(res1.position);
            } else {
                filterBeautyAdapter.setChoosedV2(0);
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterRecyclerView.setLayoutManager(layoutManager);
        mFilterRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The listener is attached before helper is assigned below, so the null check
                // covers any scroll event that arrives in between.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && helper != null){
                    helper.trackExposureOfItemWhenIDLE();
                }
            }
        });
        helper = new TrackRecyclerViewHelper(filterBeautyAdapter, layoutManager, mFilterRecyclerView);
        // Exposure tracking waits until FilterManager reports data through onFilterUpdate, which
        // sets this to true.
        helper.setDataPrepared(false);
        if (isFromImagePage()) {
            View close = view.findViewById(R.id.close);
            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.tp_edit_filter_layout);
            close.setOnClickListener(clickListener);
            frameLayout.setOnClickListener(clickListener);
        }
    }

    private final FilterManager.MaterialCallback materialCallback = new FilterManager.MaterialCallback() {
        @Override
        public void onFaceUpdate() {

        }

        @Override
        public void onFilterUpdate(ArrayList<FilterRes1> filterRes) {
            if (filterBeautyAdapter != null) {
                filterBeautyAdapter.updateChooseStatus();
                filterBeautyAdapter.notifyDataSetChanged();
            }
            if (helper!=null){
                helper.setDataPrepared(true);
            }
        }

        @Override
        public void onItemOnClick(FilterRes1 res, int position) {
            if (filterBeautyAdapter != null) {
                filterBeautyAdapter.onItemOnClick(res, position);
            }
        }

        @Override
        public void updateFilterItemStatus(String status) {
            if (filterBeautyAdapter != null) {
                filterBeautyAdapter.updateFilterItemStatus(status);
            }
        }
    };


    @Override
    public void rollback() {
        super.rollback();
        if (resArrayList != null) {
            // Restores the flag captured at open time, then clears the flag for the item picked in
            // this panel unless it is that same item.
            if (-1 != mPrePosition) {
                FilterRes1 res1 = resArrayList.get(mPrePosition);
                res1.choosed = true;
            }
            // Example: the panel opened with item 2 flagged and the user picked 5, so item 2 goes
            // back to true and item 5 is cleared. Had the user picked 2 again, it would stay true.
            if (-1 != mCurrentPosition && mCurrentPosition != mPrePosition) {
                resArrayList.get(mCurrentPosition).choosed = false;
            }
        }
    }

}

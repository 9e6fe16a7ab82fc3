/*
 * Lays out a bold white title above a two-column grid of categories fed by the given adapter. It
 * keeps the adapter so that setVisibility can refuse to show the view while the adapter has no
 * items. A request for GONE or INVISIBLE passes through unchanged.
 */
package com.taobao.taopai.business.music.type;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.share.imgpicker.utils.Utils;
import com.taobao.taopai.business.util.ScreenUtils;

public class MusicCategoryView extends LinearLayout {
    /**
     * Kept only for the item-count check in setVisibility.
     */
    private RecyclerView.Adapter mAdapter;

    public MusicCategoryView(Context context, RecyclerView.Adapter adapter) {
        super(context);
        this.mAdapter = adapter;
        initView(adapter);
    }

    private void initView(RecyclerView.Adapter adapter) {
        setOrientation(VERTICAL);
        addTitleView();
        addRecycleView(adapter);
    }

    private void addRecycleView(RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        // A span count of 2, so items fill left then right across each row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = ScreenUtils.dpToPx(getContext(), 17);
        addView(recyclerView, params);
    }

    private void addTitleView() {
        TextView titleTv = new TextView(getContext());
        titleTv.setTextSize(18);
        titleTv.setTextColor(Color.WHITE);
        titleTv.getPaint().setFakeBoldText(true);
        titleTv.setText(getResources().getString(R.string.taopai_music_title_song));
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT;
        params.topMargin = Utils.dip2px(getContext(), 22);
        params.leftMargin = Utils.dip2px(getContext(), 15);
        params.bottomMargin = Utils.dip2px(getContext(), 10);
        addView(titleTv, params);
    }

    @Override
    public void setVisibility(int visibility) {
        // Only show when the adapter has items to display
        if (visibility == VISIBLE) {
            // The count is checked only at this call, so filling the adapter later does not show
            // the view again by itself.
            if (mAdapter != null && mAdapter.getItemCount() > 0) {
                visibility = VISIBLE;
            } else {
                visibility = GONE;
            }
        }
        // For example, setVisibility(VISIBLE) with an empty adapter ends up as GONE, so callers
        // fill the adapter before asking to show the view.
        super.setVisibility(visibility);
    }
}

/*
 * Adds 18dp outer spacing before the first filter item and after the last, with 7dp on every other
 * side, so a lone item gets 18dp on both sides.
 */
package com.taobao.taopai.business.filter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.util.ScreenUtils;

public class FilterItemDecoration extends RecyclerView.ItemDecoration {

      int mMetrics1, mMetrics2;

      Context mContext;

      public FilterItemDecoration(Context context) {
            this.mContext = context;
            mMetrics1 = ScreenUtils.dpToPx(this.mContext, 7);
            mMetrics2 = ScreenUtils.dpToPx(this.mContext, 18);
      }

      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Adapter position is compared, so offsets follow the data position rather than the
            // on-screen child index.
            outRect.left = parent.getChildAdapterPosition(view) == 0 ? mMetrics2 : mMetrics1;
            outRect.right = parent.getAdapter().getItemCount() - 1 == parent.getChildAdapterPosition(view) ? mMetrics2 : mMetrics1;
      }
}

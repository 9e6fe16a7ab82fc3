/*
 * Adds the outer margins and the gutters of the template grid around each child, matching the 12dp
 * margins and gap used for the card width.
 */
package com.taobao.tixel.pibusiness.template.list.classify;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pifoundation.util.style.UiStyles;

public class CutClassifySpacesItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 横向
     */
    private int horizontalSpacing;

    /**
     * 纵向
     */
    private int verticalSpacing;

    private int spanCount;

    public CutClassifySpacesItemDecoration(int spanCount, int horizontalSpacing, int verticalSpacing) {
        this.spanCount = spanCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // With spanCount 2, even positions are the left column and get a 12dp outer left edge plus
        // half the gap on the right, while odd positions mirror this. A 9dp gap gives each card
        // half of it, so two neighbours leave about 9dp between them.
        if (position % spanCount == 0) {
            outRect.left = UiStyles.dp12;
            outRect.right = horizontalSpacing / 2;
        } else {
            outRect.left = horizontalSpacing / 2;
            outRect.right = UiStyles.dp12;
        }
        // Half the vertical spacing above and below each item makes the full spacing between rows:
        // 18dp gives 9dp on each side.
        outRect.bottom = outRect.top = verticalSpacing / 2;
    }

}

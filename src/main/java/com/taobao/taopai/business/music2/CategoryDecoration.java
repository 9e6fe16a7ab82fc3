/*
 * Spaces the items of a horizontal list so that neighbours end up a full space apart. Each item
 * gets half the space on each inner side and none on the list's outer ends.
 */
package com.taobao.taopai.business.music2;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class CategoryDecoration extends RecyclerView.ItemDecoration {
    public int mSpace = 0;

    public CategoryDecoration( int space) {
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, final View view, final RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // With a space of 20, the first item gets 0/10, middle items get 10/10 and the last gets
        // 10/0. A single item takes this first branch.
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.left = 0;
            outRect.right = mSpace / 2;
        } else if (parent.getChildLayoutPosition(view) == parent.getLayoutManager().getItemCount() - 1) {
            outRect.left = mSpace / 2;
            outRect.right = 0;
        } else {
            outRect.left = mSpace / 2;
            outRect.right = mSpace / 2;
        }
    }
}

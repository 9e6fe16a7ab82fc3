/*
 * Keeps the time indicator in step with the grid: it shows the indicator when a drag starts and
 * schedules its hide when scrolling stops. While the user is not holding the indicator, it
 * positions it from the scroll offset. It also reports the last position of the first visible row.
 */
package com.taobao.tixel.pibusiness.select.base.album.tab;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pifoundation.util.style.UiStyles;

class ScrollSyncListener extends RecyclerView.OnScrollListener {
    final AlbumTabView albumView;
    final GridLayoutManager layoutManager;

    ScrollSyncListener(AlbumTabView albumView, GridLayoutManager layoutManager) {
        this.albumView = albumView;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // 开始2秒钟的倒数
                albumView.postDelayed(albumView.hideIndicatorTask, 2000);
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                // 停止上面2秒钟的倒数
                albumView.removeCallbacks(albumView.hideIndicatorTask);
                if (albumView.timeIndicator.getVisibility() == View.GONE) {
                    albumView.showTimeIndicator();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!albumView.touching) {
            int scrollOffset = recyclerView.computeVerticalScrollOffset();
            int scrollRange = recyclerView.computeVerticalScrollRange();
            // The indicator's Y maps scroll progress onto the visible height minus 80dp. With a
            // range of 10000, a visible height of 2000 and 80dp = 200, extent is 1800 and scroll
            // is 8200; an offset of 4100 puts it at 4100 / 8200 × 1800 = 900.
            int extent = recyclerView.computeVerticalScrollExtent() - UiStyles.dimen80dp;
            int scroll = scrollRange - extent;
            if (scroll > 0) {
                float offset = (float) scrollOffset / scroll * extent;
                albumView.timeIndicator.setTranslationY(offset);
            }
        }

        //向时间 indicator 传递当前时间（首个可见行的最后一项）
        if (layoutManager.findFirstVisibleItemPosition() + 3 - 1 != albumView.lastReportedPosition) {
            albumView.lastReportedPosition = layoutManager.findFirstVisibleItemPosition() + 3 - 1;
            albumView.positionListener.onPositionChanged(albumView.lastReportedPosition);
        }
    }
}

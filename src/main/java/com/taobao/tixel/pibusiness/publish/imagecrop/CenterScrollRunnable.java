/*
 * Scrolls the image list horizontally so that a target item moves toward the middle, then logs the
 * values it used. It reads the visible range from the view's layout manager. It must run after
 * layout, because it reads the positions of child views that are on screen.
 */
package com.taobao.tixel.pibusiness.publish.imagecrop;

import android.util.Log;

import com.taobao.tixel.pifoundation.arch.ArchUtilsKt;

final class CenterScrollRunnable implements Runnable {
    CenterScrollRunnable(final ImageCropView view, final int targetPosition) {
        this.view = view;
        this.targetPosition = targetPosition;
    }

    final ImageCropView view;
    final int targetPosition;

    @Override
    public final void run() {
        final int firstIndex = view.imageListLayoutManager.findFirstVisibleItemPosition();
        final int lastIndex = view.imageListLayoutManager.findLastVisibleItemPosition();

        // Child indexes count only the attached children, so both indexes must fall inside
        // 0..(visible count - 1). Otherwise getChildAt returns null and getLeft throws. For
        // example, with first 2, last 6 and target 4, both lookups read child 2, so the difference
        // is 0.
        final int left = view.imageListRecyclerView.getChildAt(targetPosition - firstIndex).getLeft();
        final int right = view.imageListRecyclerView.getChildAt(lastIndex - targetPosition).getLeft();

        // Integer division truncates toward zero: left 300 and right 101 give a scroll of 99 px.
        view.imageListRecyclerView.scrollBy((left - right) / 2, 0);
        String tag = ArchUtilsKt.buildTag(view);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("left = ");
        stringBuilder.append(left);
        stringBuilder.append(" , Right = ");
        stringBuilder.append(right);
        stringBuilder.append(" ,center = ");
        stringBuilder.append((left - right) / 2);
        Log.i(tag, stringBuilder.toString());
    }
}

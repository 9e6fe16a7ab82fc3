package com.taobao.qui.media.preview.control;

import android.view.View;

import com.taobao.qui.media.preview.model.MediaInfo;

import java.util.List;

/**
 * Holds the preview list and current position.
 */
public abstract class BasePreviewController {
    /**
     * 是否处于暂停状态
     * @hide
     */
    public abstract boolean isPaused();

    /**
     * ui层是否执行完成
     * @hide
     */
    public abstract boolean isReady();

    /**
     * 实现该接口，获取当前滑动的view
     * @hide
     */
    public abstract View getPrimaryView();

    /**
     * 实现该接口，获取当前滑动的第二个view
     * @hide
     */
    public abstract View getSecondaryView();

    /**
     * 设置预览数据
     * @hide
     */
    public void setData(List<MediaInfo> medias, int position) {
        // Position falls back to 0 when it is past the last item. With 3 items, 3 or 4 becomes 0.
        // A null list leaves position unchanged.
        this.position = position;
        this.items = medias;
        if (null != items && items.size() <= position) {
            this.position = 0;
        }
    }

    /**
     * 页面选中回调
     * @hide
     */
    public abstract void onPageSelected(int position);

    protected int position;
    protected List<MediaInfo> items;
}

/*
 * PagerAdapter for a swipeable preview of MediaInfo items. instantiateItem picks an image or video
 * layout by getType, reuses a view from the matching recycle queue when one is waiting, and binds
 * the holder kept as that view's tag. destroyItem removes the page, queues the view by holder type
 * and calls the holder's recycle. Because getItemPosition returns POSITION_NONE,
 * notifyDataSetChanged sends every page through this destroy-and-rebind path. The pull and action
 * listeners are handed to every holder on bind.
 */
package com.taobao.qui.component.mediaPreview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.taobao.qui.QuiResources;
import com.taobao.qui.component.mediaPreview.model.MediaInfo;
import com.taobao.qui.media.preview.widget.PullDownTouchListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class MediaPreviewPagerAdapter extends PagerAdapter {

    /**
     * Backing items; getCount reads its size. A null entry, or a type other than 0 or 1, yields no
     * view, and null is returned as the page key.
     */
    protected List<MediaInfo> mediaList;
    protected Context mContext;
    private PullDismissListener pullListener;
    private ItemActionListener actionListener;

    /**
     * Detached page views waiting for reuse, split by type so that a view is only rebound by a
     * holder of the same kind.
     */
    private Queue<View> imageRecycleQueue = new LinkedList<>();
    private Queue<View> videoRecycleQueue = new LinkedList<>();
    /**
     * Passed to each new holder; it decides whether pages get a pull-down touch handler.
     */
    private boolean pullDownEnabled;

    /**
     * 移除ViewPage item
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = null;
        if (object instanceof View) {
            view = (View) object;
            container.removeView(view);
            // Any view whose tag is not an ImageViewHolder, including an untagged one, goes to the
            // video queue.
            Queue<View> queue = view.getTag() instanceof ImageViewHolder ? imageRecycleQueue : videoRecycleQueue;
            queue.offer(view);
        }
        // The view is handed out again only on a later instantiateItem, which rebinds it.
        if (view != null && view.getTag() instanceof MediaViewHolder) {
            MediaViewHolder holder = (MediaViewHolder) view.getTag();
            holder.recycle();
        }
    }

    /**
     * 获取当前窗体界面数
     */
    @Override
    public int getCount() {
        return mediaList.size();
    }

    /**
     * 返回POSITION_NONE，使notifyDataSetChanged()时重建所有页面
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * 初始化item的值，相当于BaseAdapter的getView
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MediaInfo mediaInfo = mediaList.get(position);
        View result = null;
        MediaViewHolder holder = null;
        // 类型0为图片，类型1为视频
        if (mediaInfo != null && mediaInfo.getType() == 0) {
            // A reused view already carries its holder as its tag. A new view is inflated without
            // a parent and gets a fresh holder.
            if (imageRecycleQueue.size() > 0) {
                result = imageRecycleQueue.poll();
                holder = (ImageViewHolder) result.getTag();
            } else {
                result = LayoutInflater.from(mContext).inflate(QuiResources.layout.qui_preview_image_item, null);
                holder = new ImageViewHolder(result, mContext, pullDownEnabled);
                result.setTag(holder);
            }
        } else if (mediaInfo != null && mediaInfo.getType() == 1) {
            if (videoRecycleQueue.size() > 0) {
                result = videoRecycleQueue.poll();
                holder = (VideoViewHolder) result.getTag();
            } else {
                result = LayoutInflater.from(mContext).inflate(QuiResources.layout.qui_preview_video_item, null);
                holder = new VideoViewHolder(result, mContext, pullDownEnabled);
                result.setTag(holder);
            }
        }

        // Every page, new or reused, is rebound here for the current position.
        if (holder != null) {
            holder.bind(mediaList, position, pullListener, actionListener);
        }

        if (result != null) {
            // The page position becomes the view id; for example, the third page gets id 2.
            result.setId(position);
            container.addView(result);
        }
        // The page key is the view itself, which isViewFromObject compares by identity.
        return result;
    }

    /**
     * 判断instantiateItem(ViewGroup container, int position)
     * 函数所返回来的Key与一个页面视图是否是
     * 同一个。
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return (arg0 == arg1);
    }

    /**
     * Base for pull-down callbacks with empty defaults. PullDownListener calls the overloads
     * onDragStart(boolean), onDragEnd(boolean) and onDismiss(View) rather than the no-argument
     * ones, and onAlphaChanged gets no default here.
     */
    public static abstract class PullDismissListener implements PullDownTouchListener.PullDownCallback {

        @Override
        public void onOffsetChanged(float ratio) {

        }

        @Override
        public void onDragStart() {

        }

        protected void onDragStart(boolean useSpringback){

        }

        protected void onDragEnd(boolean useSpringback){

        }

        @Override
        public void onDismiss() {

        }

        protected void onDismiss(View decorView) {
        }

        @Override
        public void onReset() {

        }

    }

    /**
     * Subclasses must supply onItemLongClick; its result becomes the long-click return value.
     * onItemClick receives false from page taps and true after a video starts.
     */
    public static abstract class ItemActionListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }

        protected void onItemClick(View v, boolean isMaybeClicked) {
        }

        protected abstract boolean onItemLongClick(View v, Bitmap bitmap);
    }

}

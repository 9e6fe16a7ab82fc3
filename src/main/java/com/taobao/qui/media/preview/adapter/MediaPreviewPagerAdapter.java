/*
 * ViewPager adapter that turns a MediaInfo list into image and video pages. instantiateItem picks
 * a holder by media type and reuses a view from the matching pool when one is waiting. It then
 * binds the holder with the current page callback and action listener and adds the view to the
 * container. destroyItem removes the view, returns it to a pool and calls recycle on its holder.
 * Each view's tag is its holder, which is how the pools, recycling and releaseVideo find it.
 * Listeners must be set before pages are created, because bind receives them at that point.
 */
package com.taobao.qui.media.preview.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.taobao.qui.QuiResources;
import com.taobao.qui.media.preview.model.MediaInfo;
import com.taobao.qui.media.preview.widget.PullDownTouchListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class MediaPreviewPagerAdapter extends PagerAdapter {

    protected Context mContext;
    protected List<MediaInfo> mediaList;
    /**
     * Detached page views waiting for reuse, one queue for each media kind; a pooled view keeps
     * its holder as its tag.
     */
    private Queue<View> imageViewPool = new LinkedList<>();
    private Queue<View> videoViewPool = new LinkedList<>();
    private ItemActionListener itemActionListener;
    private PageCallback pageCallback;
    private boolean pullDownEnabled = true;

    public MediaPreviewPagerAdapter(Activity context,
                                    List<MediaInfo> list,
                                    boolean pullDownEnabled) {
        mContext = context;
        mediaList = list;
        this.pullDownEnabled = pullDownEnabled;
    }

    /**
     * Only views tagged with a VideoPageHolder release a player; other views are ignored.
     */
    public void releaseVideo(View view) {
        if (view != null
                && view.getTag() instanceof VideoPageHolder) {
            ((VideoPageHolder) view.getTag()).releasePlayer();
        }
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.itemActionListener = listener;
    }

    public void setPageCallback(PageCallback callback) {
        this.pageCallback = callback;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = null;
        if (object instanceof View) {
            view = (View) object;
            container.removeView(view);
            // Any view that does not hold an ImageItemHolder, including one with no holder, goes
            // to the video pool.
            if (view.getTag() instanceof ImageItemHolder) {
                imageViewPool.offer(view);
            } else {
                videoViewPool.offer(view);
            }
        }
        if (view != null
                && view.getTag() instanceof MediaItemHolder) {
            MediaItemHolder holder = (MediaItemHolder) view.getTag();
            holder.recycle();
        }
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and recreate every page on notifyDataSetChanged,
        // so list changes are always rebound.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MediaItemHolder holder = null;
        MediaInfo mediaInfo = mediaList.get(position);
        View view = null;
        // Type 0 is an image and type 1 a video. Any other type, or a null entry, produces no
        // view, and null is returned as the page object.
        if (mediaInfo != null && mediaInfo.getType() == 0) {
            if (imageViewPool.size() > 0) {
                view = imageViewPool.poll();
                holder = (ImageItemHolder) view.getTag();
            } else {
                view = LayoutInflater.from(mContext).inflate(QuiResources.layout.qui_preview_image_item, null);
                holder = new ImageItemHolder(view, mContext, pullDownEnabled);
                view.setTag(holder);
            }
        } else if (mediaInfo != null && mediaInfo.getType() == 1) {
            if (videoViewPool.size() > 0) {
                view = videoViewPool.poll();
                holder = (VideoPageHolder) view.getTag();
            } else {
                view = LayoutInflater.from(mContext).inflate(QuiResources.layout.qui_preview_video_item, null);
                holder = new VideoPageHolder(view, mContext, pullDownEnabled);
                view.setTag(holder);
            }
        }
        if (holder != null) {
            holder.bind(mediaList, position, pageCallback, itemActionListener);
        }
        if (view != null) {
            // The view id is set to the position, so a page can be looked up in the container by
            // its index.
            view.setId(position);
            container.addView(view);
        }

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity check is enough.
        return view == object;
    }

    /**
     * No-op defaults for pull-down events; subclasses override only what they need.
     * PullDownListener calls the boolean and View overloads, passing its flag and the page view.
     */
    public static abstract class PageCallback implements PullDownTouchListener.PullDownCallback {
        @Override
        public void onDragStart() {
        }

        protected void onPullDownStart(boolean imagePullDown) {
        }

        @Override
        public void onOffsetChanged(float offset) {
        }


        protected void onPullDownReset(boolean imagePullDown) {
        }

        @Override
        public void onReset() {

        }

        protected void onDismiss(View view) {

        }

        @Override
        public void onDismiss() {

        }
    }

    /**
     * Click handling for pages. The abstract long-click method receives the page view and the
     * bitmap from ImageItemHolder.extractBitmap, which may be null. Its return value decides
     * whether the long click is consumed.
     */
    public static abstract class ItemActionListener implements View.OnClickListener {
        /**
         * 长按图片后回调
         */
        protected abstract boolean onItemLongClick(View view, Bitmap bitmap);

        /**
         * 单击效果View回调
         */
        protected void onItemClick(View view, boolean hide) {
        }

        @Override
        public void onClick(View v) {
        }
    }
}

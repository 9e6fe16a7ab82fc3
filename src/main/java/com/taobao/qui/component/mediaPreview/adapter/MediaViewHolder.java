/*
 * Base for one pager page. It keeps the context and the pull-down flag, and its bind wires the
 * shared touch and click handling onto whatever getView returns. The image and video subclasses
 * set up their own views first and call super.bind last.
 */
package com.taobao.qui.component.mediaPreview.adapter;

import android.content.Context;
import android.view.View;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.component.mediaPreview.model.MediaInfo;
import com.taobao.qui.media.preview.widget.PullDownTouchListener;

import java.util.List;

public abstract class MediaViewHolder {

    protected Context mContext;
    protected boolean pullDownEnabled;

    MediaViewHolder(View view, Context context, boolean pullDownEnabled) {
        this.mContext = context;
        this.pullDownEnabled = pullDownEnabled;
    }

    /**
     * Wraps the page callbacks in a PullDownListener that carries useSpringback and the view, then
     * sets the touch listener's pull-down offset to 60dp converted by ImageBridge.dp2px.
     */
    public PullDownTouchListener createDragHandler(MediaPreviewPagerAdapter.PullDismissListener pullListener, View view, boolean useSpringback){
        PullDownListener pullListenerAdapter = new PullDownListener(this, pullListener,useSpringback,view);
        PullDownTouchListener pullDownTouchListener = PullDownTouchListener.create(view, pullListenerAdapter);
        pullDownTouchListener.setPullDownOffset(ImageBridge.dp2px(mContext, 60.0F));
        return pullDownTouchListener;
    }

    public void bind(List<MediaInfo> mediaList, int position,MediaPreviewPagerAdapter.PullDismissListener pullListener, MediaPreviewPagerAdapter.ItemActionListener actionListener){
        // A null view gets neither handler.
        if(getView() != null) {
            if (pullDownEnabled) {
                // The page view passes springback true here, while VideoViewHolder.setupPlayer
                // passes false for the player container.
                PullDownTouchListener pullDownTouchListener = createDragHandler(pullListener, getView(), true);
                getView().setOnTouchListener(pullDownTouchListener);
            }
            getView().setOnClickListener(new ItemClickListener(this, actionListener));
        }
    }

    public abstract void recycle();

    public abstract void onShow();

    public abstract void onRestore();

    public abstract View getView();

}

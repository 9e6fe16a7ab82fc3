/*
 * Base for a pager page: it keeps the context and the pull-down setting, and bind wires touch
 * handling onto the subclass's getView. ImageItemHolder loads its content first and then calls
 * this bind.
 */
package com.taobao.qui.media.preview.adapter;

import android.content.Context;
import android.view.View;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.media.preview.model.MediaInfo;
import com.taobao.qui.media.preview.widget.PullDownTouchListener;

import java.util.List;

public abstract class MediaItemHolder {
    protected Context mContext;
    protected boolean pullDownEnabled;

    MediaItemHolder(View itemView, Context context, boolean pullDownEnable) {
        mContext = context;
        this.pullDownEnabled = pullDownEnable;
    }

    /**
     * Wraps the view in a PullDownTouchListener that reports to a PullDownListener for this
     * holder, with a pull-down offset of 60dp.
     */
    public PullDownTouchListener attachPullDown(final MediaPreviewPagerAdapter.PageCallback swipeCallback, final View view, final boolean pullDownFlag) {
        PullDownTouchListener pullDownTouchListener = PullDownTouchListener.create(view,
                new PullDownListener(this, swipeCallback, pullDownFlag, view));
        pullDownTouchListener.setPullDownOffset(ImageBridge.dp2px(mContext, 60f));
        return pullDownTouchListener;
    }

    public void bind(List<MediaInfo> list, int position, final MediaPreviewPagerAdapter.PageCallback pageCallback, final MediaPreviewPagerAdapter.ItemActionListener actionListener) {
        // Does nothing when getView is null. Otherwise the pull-down listener is set only when
        // enabled, while the click listener is replaced on every bind.
        if (getView() != null) {
            if (pullDownEnabled) {
                PullDownTouchListener pullDownTouchListener = attachPullDown(pageCallback, getView(), true);
                getView().setOnTouchListener(pullDownTouchListener);
            }
            getView().setOnClickListener(new ItemClickListener(this, actionListener));
        }
    }

    public abstract void recycle();

    public abstract void onPullDownStart();

    public abstract void onPullDownReset();

    public abstract View getView();
}

/*
 * Base for grid cells that each show one media item. init creates the content view, a thumbnail
 * loader and the click listeners, while subclasses supply the views and the binding. A tap on the
 * cell reports a click through the client listener. A tap on the pick view changes the client's
 * shared picked list according to the pick mode, then refreshes every item in the adapter.
 */
package com.taobao.android.mediapick;

import android.animation.ValueAnimator;
import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Toast;

import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.util.ThumbnailLoader;

public abstract class BaseCellView<T extends Media> {

    /**
     * The click listeners read the media and position stored here when a click arrives.
     */
    T mBindedMedia;
    protected View mContentView;
    protected int mPosition;
    protected ThumbnailLoader mThumbnailLoader;

    protected MediaPickClient mClient;

    /**
     * Must run before any binding, since it needs the client's context and wires listeners onto
     * the views returned by onCreateView and getPickView.
     */
    void init(MediaPickClient client) {
        this.mClient = client;

        mContentView = onCreateView(mClient.getContext());
        mContentView.setOnClickListener(mItemClickListener);

        mThumbnailLoader = new ThumbnailLoader(mClient.getContext());

        View pickView = getPickView();
        if (pickView != null) {
            pickView.setOnClickListener(mPickViewClickListener);
        }
    }

    protected abstract View onCreateView(Activity context);

    protected abstract void onBindView(T media, boolean isVisible);


    /**
     * 可点击的媒体
     */
    protected abstract View getPickView();

    private View.OnClickListener mItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            notifyMediaClick(mBindedMedia, mPosition);
        }
    };


    private View.OnClickListener mPickViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            notifyMediaPick(mBindedMedia, mPosition);
        }
    };


    private void notifyMediaPick(T media, int position) {
        // Membership is tested with the list's indexOf, so it relies on the media's equals.
        boolean isPicked = mClient.getPickedMediaList().indexOf(media) != -1;
        // In single mode the list is cleared and the media added even if it was already picked, so
        // a second tap never unpicks it.
        if (IMediaPickClient.PickMode.SINGLE == mClient.getPickMode()) {
            mClient.getPickedMediaList().clear();
            mClient.getPickedMediaList().add(media);
            mClient.getListener().onMediaPicked(media, position);
            if (enablePickAnimation()) {
                playPickAnimation();
            }
        } else if (isPicked) {
            mClient.getPickedMediaList().remove(media);
            mClient.getListener().onMediaUnPicked(media, position);
        } else if (mClient.getPickedMediaList().size() >= mClient.getMaxPickCount()) {
            // TODO: 防止 提醒词硬编码啊
            Toast.makeText(mClient.getContext(), String.format("最多选择%1$d张图片", mClient.getMaxPickCount()), Toast.LENGTH_LONG).show();
            return;
        } else {
            mClient.getPickedMediaList().add(media);
            mClient.getListener().onMediaPicked(media, position);
            if (enablePickAnimation()) {
                playPickAnimation();
            }
        }
        ((RecyclerView) mClient.getView()).getAdapter().notifyItemRangeChanged(0, mClient.getDataSource().getData().size());

    }

    private void notifyMediaClick(T media, int position) {
        mClient.getListener().onMediaClicked(media, position);
    }

    protected boolean enablePickAnimation() {
        return true;
    }

    private void playPickAnimation() {
        // Scales the pick view from 1.0 up to 1.3, back through 1.1 and 0.8, and ends at 1.0, all
        // over 500 ms.
        ValueAnimator va = ValueAnimator.ofFloat(1.0f, 1.3f, 1.1f, 0.8f, 1.0f);
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.setDuration(500);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                getPickView().setScaleX(value);
                getPickView().setScaleY(value);
            }
        });
        va.start();
    }
}

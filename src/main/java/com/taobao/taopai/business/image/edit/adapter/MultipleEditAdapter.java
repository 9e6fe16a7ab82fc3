/*
 * Feeds a ViewPager with one page per PageItem for multi-image editing. It reuses each item's
 * prebuilt view and gives that view's GPU image view a new compositor from the session bootstrap.
 * Each page starts non-editable, shows a loading overlay, then loads its image at the size
 * BitmapSizeUtil gives and receives it on the main thread. Success stores the size, ratio and
 * bitmap on the item and view. Failure shows a retry overlay whose button repeats the load. The
 * optional OnBitmapLoadedListener hears loading, loaded and failed events by page position.
 */
package com.taobao.taopai.business.image.edit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.edit.fragment.ImageMultipleEditFragment;
import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.taopai.business.image.util.BitmapSizeUtil;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.stage.Compositor;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class MultipleEditAdapter extends PagerAdapter {

    /**
     * Page items, held by reference; getCount and every page position index into this list, so the
     * pager must be notified whenever it changes.
     */
    List<ImageMultipleEditFragment.PageItem> mData;
    Context mContext;
    //内存图片回调
    OnBitmapLoadedListener mOnBitmapLoadedListener;
    private int mCurrentPosition = -1;
    private SessionClient mSessionClient;
    private SessionBootstrap mSessionBootstrap;

    private static final String LOADING_TEXT = "图片加载中，请稍等";
    private static final String FAIL_TEXT = "图片加载失败，请重试";

    public MultipleEditAdapter(Context context, List<ImageMultipleEditFragment.PageItem> data,
            SessionClient sessionClient, SessionBootstrap sessionBootstrap) {
        mContext = context;
        mData = data;
        mSessionClient = sessionClient;
        mSessionBootstrap = sessionBootstrap;
    }


    public void setOnBitmapLoadedListener(OnBitmapLoadedListener onBitmapLoadedListener) {
        mOnBitmapLoadedListener = onBitmapLoadedListener;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the item's shared view; instantiateItem adds the same PageItem view back later,
        // which only works because it has been removed from its parent here.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageMultipleEditFragment.PageItem item = mData.get(position);
        View view = item.itemView;
        FeatureGPUImageView imageView = item.getGPUImageView();
        // Every instantiation builds a new compositor for this page's view, so a page that is
        // destroyed and recreated gets another one.
        Compositor compositor = mSessionBootstrap.createImageCompositor(mSessionClient);
        //清除第 17 位
        compositor.setShardMask(-131073);
        imageView.setCompositor(mSessionClient, compositor);
        RelativeLayout rlInfoContainer = view.findViewById(R.id.rl_info_container);
        // item.itemView is reused rather than inflated, so it must have no parent at this point;
        // destroyItem is what detaches it.
        container.addView(view);
        // Stays false until a bitmap arrives, so the page cannot be edited while loading or after
        // a failure.
        item.setEditable(false);
        // The overlay change and the loading event are posted, so they run as a later main-thread
        // message after the page is attached and after loadBitmap below has subscribed.
        container.post(new Runnable() {
            @Override
            public void run() {
                //展示加载页面
                showLoadingView(item, rlInfoContainer);
                if (mOnBitmapLoadedListener != null) {
                    mOnBitmapLoadedListener.onBitmapLoading(position);
                }
            }
        });
        // Starts the load at once; the loading overlay posted above is queued first, so the hide
        // that success posts runs after it.
        loadBitmap(item, item.data.getRegularPath(), imageView, rlInfoContainer, position);
        return view;
    }

    private void loadBitmap(ImageMultipleEditFragment.PageItem item, String path,
            FeatureGPUImageView gpuImageView, RelativeLayout rlInfoContainer, int position) {
        //获取图片
        BitmapSize loadedBitmapSize = BitmapSizeUtil.getLoadedBitmapSize(mContext);
        ImageOptions imageOptions =
                new ImageOptions.Builder().override(loadedBitmapSize.getWidth(), loadedBitmapSize.getHeight()).build();
        Single<BitmapDrawable> bitmapDrawableObservable = ImageSupport.getImageBitmap(path, imageOptions)
                .observeOn(AndroidSchedulers.mainThread());
        bitmapDrawableObservable.subscribe((bitmapDrawable -> {
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // A null bitmap is ignored: the overlay stays up, the item stays non-editable and no
            // listener is called.
            if (bitmap == null) {
                return;
            }
            item.setEditable(true);
            item.data.setWidth(bitmap.getWidth());
            item.data.setHeight(bitmap.getHeight());
            // The 1.0f factor forces float division; for example 1080 wide by 1440 high gives
            // 0.75, where int division would give 0.
            gpuImageView.setRatio(1.0f * bitmap.getWidth() / bitmap.getHeight());
            gpuImageView.setImage(bitmap);
            // Hiding the overlay and the loaded event are posted so they follow the image being
            // set; the listener gets the position captured at instantiation.
            gpuImageView.post(new Runnable() {
                @Override
                public void run() {
                    //隐藏加载提示页面
                    hideInfoContainer(item, rlInfoContainer);
                    if (mOnBitmapLoadedListener != null) {
                        mOnBitmapLoadedListener.onBitmapLoaded(bitmap, position);
                    }
                }
            });
        }), throwable -> {
            // On failure the retry overlay replaces the loading one, and the reported position is
            // looked up again with indexOf, which gives -1 if the item is no longer in mData.
            showRetryView(rlInfoContainer, item);
            item.setEditable(false);
            if (mOnBitmapLoadedListener != null) {
                mOnBitmapLoadedListener.onBitmapLoadFailed(mData.indexOf(item));
            }
        });

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the view itself, as instantiateItem returns it.
        return view == object;
    }

    /**
     * Local items never show the overlay, so all three overlay helpers return early for them, as
     * they do when the page has no info container.
     */
    final void hideInfoContainer(ImageMultipleEditFragment.PageItem item, RelativeLayout rlInfoContainer) {
        if (rlInfoContainer == null) {
            return;
        }
        if (item.data.isLocal()) {
            return;
        }
        rlInfoContainer.setVisibility(View.GONE);
    }

    final void showLoadingView(ImageMultipleEditFragment.PageItem item, RelativeLayout rlInfoContainer) {
        if (rlInfoContainer == null) {
            return;
        }
        if (item.data.isLocal()) {
            return;
        }
        rlInfoContainer.setVisibility(View.VISIBLE);
        TextView btnAction = rlInfoContainer.findViewById(R.id.tv_action_btn);
        ImageView imageView = rlInfoContainer.findViewById(R.id.tiv_icon);
        // The action button is hidden while loading; showRetryView makes it visible again.
        btnAction.setVisibility(View.GONE);
        imageView.setImageResource(R.drawable.taopai_image_edit_downloading);
        TextView tvTitle = rlInfoContainer.findViewById(R.id.tv_title);
        tvTitle.setText(LOADING_TEXT);
        tvTitle.setVisibility(View.VISIBLE);
    }

    final void showRetryView(RelativeLayout rlInfoContainer, ImageMultipleEditFragment.PageItem item) {
        if (rlInfoContainer == null) {
            return;
        }
        if (item.data.isLocal()) {
            return;
        }
        rlInfoContainer.setVisibility(View.VISIBLE);
        TextView btnAction = rlInfoContainer.findViewById(R.id.tv_action_btn);
        btnAction.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) rlInfoContainer.findViewById(R.id.tiv_icon);
        imageView.setImageResource(R.drawable.taopai_image_edit_dowload_failed);
        FeatureGPUImageView gpuImageView = item.getGPUImageView();
        // Each call replaces the click listener, so a retry that fails again calls this method
        // once more and leaves one fresh listener on the button.
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-reads the path and size at click time and repeats loadBitmap's request, but
                // on success notifies the listener before setting the image and reports the
                // position via indexOf.
                String path = item.data.getRegularPath();
                BitmapSize loadedBitmapSize = BitmapSizeUtil.getLoadedBitmapSize(mContext);
                ImageOptions imageOptions =
                        new ImageOptions.Builder().override(loadedBitmapSize.getWidth(), loadedBitmapSize.getHeight()).build();
                Single<BitmapDrawable> bitmapDrawableObservable = ImageSupport.getImageBitmap(path, imageOptions)
                .observeOn(AndroidSchedulers.mainThread());
                bitmapDrawableObservable.subscribe(bitmapDrawable -> {
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    if (bitmap == null) {
                        return;
                    }
                    item.data.setWidth(bitmap.getWidth());
                    item.data.setHeight(bitmap.getHeight());
                    item.setEditable(true);
                    if (mOnBitmapLoadedListener != null) {
                        mOnBitmapLoadedListener.onBitmapLoaded(bitmap, mData.indexOf(item));
                    }
                    gpuImageView.setRatio(1.0f * bitmap.getWidth() / bitmap.getHeight());
                    gpuImageView.setImage(bitmap);
                    gpuImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            //隐藏加载提示页面
                            hideInfoContainer(item, rlInfoContainer);
                        }
                    });

                }, throwable -> {
                    showRetryView(rlInfoContainer, item);
                    item.setEditable(false);
                    if (mOnBitmapLoadedListener != null) {
                        mOnBitmapLoadedListener.onBitmapLoadFailed(mData.indexOf(item));
                    }
                });
            }
        });
        TextView tvTitle = rlInfoContainer.findViewById(R.id.tv_title);
        tvTitle.setText(FAIL_TEXT);
        tvTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Callbacks for a page's image load, keyed by page position; all of them are made on the main
     * thread.
     */
    public interface OnBitmapLoadedListener {
        void onBitmapLoaded(Bitmap bitmap, int position);

        void onBitmapLoadFailed(int position);

        void onBitmapLoading(int position);
    }
}

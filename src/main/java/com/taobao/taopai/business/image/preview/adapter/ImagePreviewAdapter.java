/*
 * Pages through images in a ViewPager, building a zoomable PhotoView for each page on demand and
 * loading the image's regular path into it. The view itself serves as the page key, and a tap
 * listener set beforehand is attached to each new page.
 */
package com.taobao.taopai.business.image.preview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.preview.view.PhotoView;
import com.taobao.taopai.business.image.preview.view.PhotoViewAttacher;

import java.util.List;

public class ImagePreviewAdapter extends PagerAdapter {
    private List<MediaImage> mImages;
    private PhotoViewAttacher.OnViewTapListener mOnViewTapListener;
    private Context mContext;
    private ImageOptions mOptions = new ImageOptions.Builder()
            .placeholder(0)
            .build();
    public ImagePreviewAdapter(Context context, List<MediaImage> images) {
        this.mContext = context;
        this.mImages = images;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The list is read live, not copied, so changes show once the pager is notified.
        return mImages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the ViewPager destroy and rebuild all pages on
        // notifyDataSetChanged, keeping pages in step with list edits at the cost of reloading
        // their images.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String regularPath = mImages.get(position).getRegularPath();
        PhotoView photoView = new PhotoView(mContext);
        photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(photoView);
        Pissarro.getImageLoader().display(regularPath, mOptions, photoView);
        // Only pages created after setOnViewTapListener get the listener; pages already built keep
        // none.
        if (mOnViewTapListener != null) {
            photoView.setOnViewTapListener(mOnViewTapListener);
        }
        return photoView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Holds because instantiateItem returns the PhotoView itself as the key.
        return view == o;
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener onViewTapListener) {
        this.mOnViewTapListener = onViewTapListener;
    }
}

/*
 * Pager adapter that shows one image per page by reusing each page item's pre-inflated view.
 * instantiateItem loads the item's regular path into that view's image_view and attaches it to the
 * container, and destroyItem detaches it again. Because the page view itself is the key object
 * returned to the pager, isViewFromObject compares by identity.
 */
package com.taobao.taopai.business.degrade.edit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.taobao.taopai.business.R;
import com.taobao.taopai.embed.ImageSupport;

import java.util.List;

/**
 * 降级图片编辑页的adapter
 */

public class DegradeImageEditAdapter extends PagerAdapter {
    private Context mContext;
    private List<DegradeImageEditFragment.PageItem> mData;

    public DegradeImageEditAdapter(Context context, List<DegradeImageEditFragment.PageItem> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position,
                            @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list reports zero pages, so the pager shows nothing.
        return mData != null ? mData.size() : 0;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        DegradeImageEditFragment.PageItem item = mData.get(position);
        View itemView = item.itemView;
        ImageView imageView = itemView.findViewById(R.id.image_view);
        String path = item.data.getRegularPath();
        ImageSupport.setImageUrl(imageView, path);
        container.addView(itemView);
        return itemView;
    }
}

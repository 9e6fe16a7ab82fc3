/*
 * Builds one ViewPager page per sticker group, each a freshly inflated four-column grid whose
 * StickerAdapter lists that group's pasters, and passes a tapped Paster to the optional
 * OnPasterClickListener.
 */
package com.taobao.taopai.business.image.edit.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.business.image.edit.entities.PasterGroup;
import com.taobao.taopai.business.image.edit.view.GridItemDecoration;

import java.util.List;

/**
 * 贴纸PagerAdapter
 */
public class PasterPagerAdapter extends PagerAdapter {
    private List<PasterGroup> mData;
    private Context mContext;
    /**
     * Read when a sticker is tapped, not when the page is built, so setting it after pages exist
     * still takes effect.
     */
    OnPasterClickListener mOnPasterClickListener;

    public PasterPagerAdapter(Context context, List<PasterGroup> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are not reused; each destroyed page is dropped and instantiateItem inflates a new
        // one.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PasterGroup data = mData.get(position);
        // Inflated with attachToRoot false, since the view is added to the container explicitly
        // below and returned as the page key.
        View pagerItem = LayoutInflater.from(mContext).inflate(R.layout.taopai_paster_grid, container, false);
        //在这里进行初始化
        RecyclerView recyclerView = pagerItem.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        // Four stickers per row; the row and column gaps come from the two dimension resources
        // through GridItemDecoration.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);

        recyclerView.setLayoutManager(gridLayoutManager);
        Resources res = mContext.getResources();
        GridItemDecoration gridItemDecoration = new GridItemDecoration(
                res.getDimensionPixelSize(R.dimen.taopai_pissarro_paster_grid_horizontal_spacing),
                res.getDimensionPixelSize(R.dimen.taopai_pissarro_paster_grid_vertical_spacing));
        recyclerView.addItemDecoration(gridItemDecoration);
        //进行gridview填充数据及点击事件
        final StickerAdapter adapter = new StickerAdapter(mContext, data.getList());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnPasterClickListener != null) {
                    mOnPasterClickListener.onPasterClick(adapter.getItem(position));
                }
            }
        });
        container.addView(pagerItem);
        return pagerItem;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setOnPasterClickListener(OnPasterClickListener onPasterClickListener) {
        mOnPasterClickListener = onPasterClickListener;
    }

    public interface OnPasterClickListener {
        void onPasterClick(Paster paster);
    }


}

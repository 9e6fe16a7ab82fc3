/*
 * Gives a ViewPager two album tabs, videos first and pictures second. Each page is backed by an
 * AlbumSelectTabPresenter created on first use and kept in a map keyed by the page's title string
 * resource. instantiateItem creates and caches the presenter, enters scope only for the page at
 * the starting position, and adds the presenter's view as the page object. destroyItem destroys
 * the presenter and removes its view. getPresenter returns null for a page that has not been
 * created yet.
 */
package com.taobao.tixel.magicwand.business.select.base;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.base.MagicWandApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumPagerAdapter extends PagerAdapter {
    public List<Integer> mTitleList;
    /**
     * The map is keyed by title resource id, not by position. Each id in mTitleList is distinct,
     * so each page gets its own presenter.
     */
    public Map<Integer, AlbumSelectTabPresenter> mTitlePresenterMap = new HashMap<>();
    public IAlbumViewCallback mItemClickListener;
    public int mCurrentPos;
    public Context mContext;

    public AlbumPagerAdapter(Context context, int currentPos, IAlbumViewCallback itemClickListener) {
        mContext = context;
        this.mCurrentPos = currentPos;
        this.mItemClickListener = itemClickListener;
        this.mTitleList = getTitleList();
    }

    public AlbumSelectTabPresenter getPresenter(int position) {
        return mTitlePresenterMap.get(mTitleList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AlbumSelectTabPresenter presenter = mTitlePresenterMap.get(mTitleList.get(position));
        if (presenter == null) {
            // The position also serves as the tab's media type. AlbumSelectTabPresenter.onCreate
            // loads videos for 0 and pictures for any other value.
            presenter = new AlbumSelectTabPresenter(mContext, position, mItemClickListener);
            presenter.performCreate();
            if (position == mCurrentPos) {
                presenter.performEnterScope();
            }

            mTitlePresenterMap.put(mTitleList.get(position), presenter);
        }
        // The page object is the view itself, which is exactly what isViewFromObject compares.
        View currentView = mTitlePresenterMap.get(mTitleList.get(position)).getView();
        container.addView(currentView);
        return currentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        BasePresenter presenter = mTitlePresenterMap.get(mTitleList.get(position));
        if (presenter != null) {
            presenter.performDestroy();
        }

        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mTitleList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are looked up through the application context, not the adapter's mContext.
        return MagicWandApplication.getContext().getString(mTitleList.get(position));
    }

    public final List getTitleList() {
        List<Integer> titleList = new ArrayList<>();
        titleList.add(R.string.album_video);
        titleList.add(R.string.album_picture);
        return titleList;
    }
}

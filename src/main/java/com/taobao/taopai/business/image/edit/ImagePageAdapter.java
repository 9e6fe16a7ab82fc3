/*
 * Supplies the editor's ViewPager with one ImagePageFragment per image, for a page count fixed at
 * construction. It keeps a position-to-fragment map so the activity can reach live or cached
 * pages. Fragments enter the map when getItem creates them or instantiateItem attaches them, and
 * they leave it in destroyItem, which also notifies the registered state callback.
 */
package com.taobao.taopai.business.image.edit;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.util.ArrayMap;
import android.view.ViewGroup;

import com.taobao.taopai.business.common.model.TaopaiParams;

import java.util.Map;

public class ImagePageAdapter extends FragmentStatePagerAdapter {
    public Map<Integer, Fragment> mFragmentMaps;
    public int mCount;
    public TaopaiParams mParams;
    public ImagePageStateCallback stateCallback;

    public ImagePageAdapter(FragmentManager fm, TaopaiParams params, int count) {
        super(fm);
        this.mCount = count;
        this.mParams = params;
        this.mFragmentMaps = new ArrayMap<>();
    }

    @Override
    public Fragment getItem(int position) {
        // Reuses a mapped fragment, so the activity calling getItem directly gets the same
        // instance the pager shows while that page is alive.
        if (mFragmentMaps.get(position) == null) {
            ImagePageFragment fragment = ImagePageFragment.newInstance(position, mParams);
            mFragmentMaps.put(position, fragment);
            return fragment;
        }
        return mFragmentMaps.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may return a fragment restored from saved state rather than one from
        // getItem; recording it keeps the map pointing at the fragment actually attached.
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            mFragmentMaps.put(position, (Fragment) item);
        }
        return item;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // The callback fires only when a mapped fragment was actually removed.
        if (mFragmentMaps.get(position) != null) {
            mFragmentMaps.remove(position);
            if (null != stateCallback) {
                stateCallback.onDestroyItem(position);
            }
        }
    }

    public void registerImagePagerStateCallback(ImagePageStateCallback callback) {
        this.stateCallback = callback;
    }

    public void unRegisterImagePagerStateCallback() {
        stateCallback = null;
    }

    /**
     * activity onResume 时通知已缓存的各图片页面
     */
    public void onResume() {
        for (Fragment fragment : mFragmentMaps.values()) {
            if (fragment instanceof ImagePageFragment) {
                ImagePageFragment ipf = (ImagePageFragment) fragment;
                ipf.onActivityResume();
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping the
        // existing ones.
        return POSITION_NONE;
    }

    /**
     * 处理图片单页面的一些特殊情况的回调
     */
    public interface ImagePageStateCallback {
        void onDestroyItem(int position);
    }

}

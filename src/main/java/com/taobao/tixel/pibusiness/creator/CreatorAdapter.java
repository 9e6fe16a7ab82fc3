/*
 * Supplies a ViewPager with fragments built by reflection from a list of classes, each given the
 * launching Intent's extras as arguments and starting with its user-visible hint off. It also
 * passes back presses and activity results on to those fragments. setFragments must run before the
 * pager asks for a count or an item.
 */
package com.taobao.tixel.pibusiness.creator;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.taobao.tixel.pibusiness.creator.album.AlbumTabFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CreatorAdapter extends FragmentPagerAdapter {

    private final Intent mIntent;
    private List<Fragment> fragments = new ArrayList<>();

    public CreatorAdapter(FragmentManager fm, Intent intent) {
        super(fm);
        mIntent = intent;
    }

    /**
     * Only the first added fragment that implements TabFragmentCallback is asked. Its answer is
     * returned even when it is false, so later fragments never see the back press.
     */
    protected boolean dispatchBackPressed() {
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded() && fragment instanceof TabFragmentCallback) {
                return ((TabFragmentCallback) fragment).onBackPressed();
            }
        }
        return false;
    }

    /**
     * Returns the first AlbumTabFragment in the list, or null if none was created.
     */
    protected AlbumTabFragment findAlbumFragment() {
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment instanceof AlbumTabFragment) {
                return (AlbumTabFragment) fragment;
            }
        }
        return null;
    }

    /**
     * A class without an accessible no-argument constructor is logged and skipped. This shifts the
     * positions of every later fragment down by one.
     */
    public void setFragments(Collection<Class<? extends Fragment>> fragmentClasses) {
        fragments.clear();
        if (fragmentClasses != null) {
            for (Class<? extends Fragment> fragmentClass : fragmentClasses) {
                try {
                    Fragment fragment = fragmentClass.newInstance();
                    fragment.setUserVisibleHint(false);
                    // Every fragment gets the same extras from the Intent given to the
                    // constructor.
                    fragment.setArguments(mIntent.getExtras());
                    fragments.add(fragment);
                } catch (InstantiationException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // An out-of-range position yields null instead of throwing.
        if (position >= 0 && position < fragments.size()) {
            return fragments.get(position);
        }
        return null;
    }

    /**
     * Unlike dispatchBackPressed, this forwards to every fragment that is currently added, not
     * just the first.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


}

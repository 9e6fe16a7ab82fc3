/*
 * Default UrlNavigator that opens a URL through Nav with the given request code, from either a
 * fragment or an activity. Any exception is printed and swallowed, so the caller gets no sign that
 * navigation failed.
 */
package com.taobao.umipublish.extension;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.taobao.android.nav.Nav;

/*
 * 基于 Nav 的 UrlNavigator 默认实现
 */
public class DefaultUrlNavigator implements UrlNavigator{
    @Override
    public void openForFragment(Fragment fragment, String url, int requestCode) {
        try {
            Nav.cg(fragment.getContext()).c(fragment).eA(requestCode).nG(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openForActivity(Activity activity, String url, int requestCode) {
        try {
            Nav.cg(activity).eA(requestCode).nG(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

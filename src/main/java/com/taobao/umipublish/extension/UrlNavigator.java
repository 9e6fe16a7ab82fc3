package com.taobao.umipublish.extension;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * URL 导航接口，封装页面跳转
 * <p>
 * 外部 App 可通过实现此接口自定义页面跳转逻辑
 */
public interface UrlNavigator {

    /**
     * 从 Fragment 打开 URL
     *
     * @param fragment    来源 Fragment
     * @param url         目标 URL
     * @param requestCode 请求码
     */
    void openForFragment(Fragment fragment, String url, int requestCode);

    /**
     * 从 Activity 打开 URL
     *
     * @param activity    来源 Activity
     * @param url         目标 URL
     * @param requestCode 请求码
     */
    void openForActivity(Activity activity, String url, int requestCode);
}

/*
 * Tracks whether a page was opened from a push, reported as enter_op. savePushSource marks a key
 * as "push". getEnterSource maps the presenter's class to a page key, reads the mark stored under
 * that key, then resets it to "normal". A push mark is therefore consumed by the first presenter
 * that reads it.
 */
package com.taobao.tixel.magicwand.common.ut;

import android.text.TextUtils;

import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.main.cut.MainTemplateCutPresenter;
import com.taobao.tixel.magicwand.business.main.home.MainHomePresenter;
import com.taobao.tixel.magicwand.business.main.me.MainMePresenter;
import com.taobao.tixel.magicwand.business.main.shoot.MainShootPresenter;
import com.taobao.tixel.magicwand.business.publish.notpermission.NotPermissionPresenter;
import com.taobao.tixel.magicwand.business.select.onekey.OneKeySelectPage;
import com.taobao.tixel.magicwand.business.templatedetail.CutTemplateDetailPresenter;
import com.taobao.tixel.magicwand.business.templatedetail.ShootTemplateDetailPresenter;
import com.taobao.tixel.magicwand.business.templateslide.TemplateSlidePresenter;

import java.util.HashMap;
import java.util.Map;

public class EnterSourceHelper {
    /**
     * Keyed by the same strings that sPageSourceInfo maps to, so a path only matters if it equals
     * one of them, such as "home". A key holds "push" after savePushSource and "normal" once it
     * has been read.
     */
    private static final Map<String, String> sPathEnterSourceMap = new HashMap<>();
    /**
     * 页面来源
     * @param path
     */
    public static void savePushSource(String path){
        // Null or empty paths are ignored, so they never mark a page.
        if (!TextUtils.isEmpty(path)) {
            sPathEnterSourceMap.put(path,"push");
        }
    }

    /**
     * Several presenters share one key; both template detail presenters map to "template_detail",
     * so one push is consumed by whichever of them reads first.
     */
    private static final Map<Class<?>, String> sPageSourceInfo = new HashMap<>();
    static {
        sPageSourceInfo.put(MainHomePresenter.class, "home");
        sPageSourceInfo.put(MainMePresenter.class, "mine");
        sPageSourceInfo.put(MainShootPresenter.class, "template_list");
        sPageSourceInfo.put(MainTemplateCutPresenter.class, "template_list");
        sPageSourceInfo.put(ShootTemplateDetailPresenter.class, "template_detail");
        sPageSourceInfo.put(CutTemplateDetailPresenter.class, "template_detail");
        sPageSourceInfo.put(TemplateSlidePresenter.class, "template_detail");
        sPageSourceInfo.put(OneKeySelectPage.class, "quick_publish");
        sPageSourceInfo.put(NotPermissionPresenter.class, "quick_publish");
    }
    
    public static String getEnterSource(BasePresenter presenter){
        // A presenter class not listed above yields a null key; HashMap accepts null, so the read
        // and reset below still run under that null key.
        String page = sPageSourceInfo.get(presenter.getClass());
        // Null when the key was never marked or read.
        String source = sPathEnterSourceMap.get(page);
        // The reset makes "push" report once. After savePushSource("home"), the first
        // MainHomePresenter gets "push" and later ones get "normal".
        sPathEnterSourceMap.put(page, "normal");
        return source;
    }
}

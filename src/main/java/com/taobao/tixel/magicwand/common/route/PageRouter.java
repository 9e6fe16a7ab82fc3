/*
 * Static registry of two maps: page tags built once in the static block from presenter classes,
 * and push keys added at run time. Several presenters share one tag; for example, the three detail
 * presenters all map to template_detail.
 */
package com.taobao.tixel.magicwand.common.route;

import android.text.TextUtils;

import com.taobao.tixel.magicwand.business.main.cut.MainTemplateCutPresenter;
import com.taobao.tixel.magicwand.business.main.home.MainHomePresenter;
import com.taobao.tixel.magicwand.business.main.me.MainMePresenter;
import com.taobao.tixel.magicwand.business.main.shoot.MainShootPresenter;
import com.taobao.tixel.magicwand.business.select.onekey.OneKeySelectPage;
import com.taobao.tixel.magicwand.business.templatedetail.CollectTemplatePresenter;
import com.taobao.tixel.magicwand.business.templatedetail.CutTemplateDetailPresenter;
import com.taobao.tixel.magicwand.business.templateslide.TemplateSlidePresenter;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.HashMap;
import java.util.Map;

public class PageRouter {

    /**
     * Every entry maps a push key to the fixed value push, so the map works as a set of keys seen
     * so far.
     */
    private static final Map<String, String> pushKeys;
    /**
     * Keyed by class object, so MainShootPresenter and MainTemplateCutPresenter are separate keys
     * that carry the same template_list tag.
     */
    private static final Map<Class<? extends BasePresenter2>, String> pageTags;

    static {
        pushKeys = new HashMap<>();

        pageTags = new HashMap<>();
        pageTags.put(MainHomePresenter.class, "home");
        pageTags.put(MainMePresenter.class, "mine");
        pageTags.put(MainShootPresenter.class, "template_list");
        pageTags.put(MainTemplateCutPresenter.class, "template_list");
        pageTags.put(CollectTemplatePresenter.class, "template_detail");
        pageTags.put(CutTemplateDetailPresenter.class, "template_detail");
        pageTags.put(TemplateSlidePresenter.class, "template_detail");
        pageTags.put(OneKeySelectPage.class, "quick_publish");
    }


    public static void addPushKey(String pushKey) {
        // Null or empty keys are skipped, and a repeated key only overwrites its own entry, so
        // each key is stored once.
        if (!TextUtils.isEmpty(pushKey)) {
            pushKeys.put(pushKey, "push");
        }
    }
}

/*
 * Event-bus listener that maps three named events onto the template editor activity. activeTab
 * selects a bottom tab from its tabKey param, immersive hides the system UI, and delete_product
 * clears goods from the template preview; any other event name is ignored.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor;

import android.text.TextUtils;

import com.taobao.umipublish.framework.EventBus;
import com.taobao.umipublish.framework.Params;

@SuppressWarnings("WeakerAccess")
class TemplateEditorEventListener implements EventBus.Listener {

    final TemplateEditorActivity activity;

    TemplateEditorEventListener(TemplateEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String event, Params params) {
        // TextUtils.equals accepts null, so a null event name matches no branch and does nothing.
        if (TextUtils.equals("activeTab", event)) {
            // tabKey is cast to Integer, so a non-Integer value throws ClassCastException.
            activity.bottomTabBar.selectTab((Integer) params.get("tabKey"));
        } else if (TextUtils.equals("immersive", event)) {
            activity.hideSystemUi();
        } else if (TextUtils.equals("delete_product", event)) {
            activity.templatePreview.clearGoods();
        }
    }
}

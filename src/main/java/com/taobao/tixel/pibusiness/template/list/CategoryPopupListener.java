/*
 * Passes a chosen category name to the wrapped callback and then dismisses the popup. The callback
 * therefore runs while the window is still showing.
 */
package com.taobao.tixel.pibusiness.template.list;

import com.taobao.tixel.pibusiness.common.d.StringCallback;

@kotlin.Metadata
public final
class CategoryPopupListener implements StringCallback {
    final MoreTemplateClassifyPopupWindow window;
    final StringCallback listener;

    CategoryPopupListener(MoreTemplateClassifyPopupWindow window,StringCallback listener)
    {
        this.window = window;
        this.listener = listener;
    }

    @Override public void onResult(String result) {
        listener.onResult(result);
        window.dismiss();
    }
}

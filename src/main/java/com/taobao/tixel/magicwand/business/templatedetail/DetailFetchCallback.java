/*
 * Relays the result of a template detail fetch back to the manager that started it. On success it
 * stores the detail on the manager and then notifies the caller. On failure it only forwards the
 * reason.
 */
package com.taobao.tixel.magicwand.business.templatedetail;

import com.taobao.taopai.material.bean.MaterialDetail;

class DetailFetchCallback implements TemplateMaterialLoader.DetailCallback {
    final TemplateDetailManager manager;
    final TemplateDetailManager.Callback callback;

    DetailFetchCallback(TemplateDetailManager manager, TemplateDetailManager.Callback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public void onDetailLoaded(MaterialDetail materialDetail) {
        this.manager.mMaterialDetail = materialDetail;
        // Clearing the flag on both paths lets the manager's next load call start a fetch again.
        this.manager.loading = false;
        this.callback.onMaterialLoaded(materialDetail);
    }

    public void onDetailError(String reason) {
        this.manager.loading = false;
        this.callback.onError(reason);
    }
}

/*
 * Tracks the download of one template's material for the cover template presenter, driving that
 * item's loading indicator and the presenter's requesting flag. A successful load hands the
 * returned string to a MaterialDependencyResolver, which continues through
 * MaterialDownloadCallback. A failed result clears the loading state and shows a load-failure
 * toast.
 */
package com.taobao.tixel.pibusiness.cover.template;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.material.MaterialDependListener;
import com.taobao.tixel.pibusiness.material.MaterialDependencyResolver;
import com.taobao.tixel.pibusiness.material.MaterialRequest;
import com.taobao.tixel.pimarvel.model.base.BaseData;

import kotlin.Metadata;

@Metadata
public final class TemplateMaterialLoadListener implements MaterialRequest.DownloadCallback {
  final BaseData data;
  final CoverTemplatePresenter owner;

  TemplateMaterialLoadListener(CoverTemplatePresenter coverTemplatePresenter, BaseData baseData) {
    this.owner = coverTemplatePresenter;
    this.data = baseData;
  }

  @Override
  public void onLoadStart() {
    this.owner.setItemLoading(this.data, true);
  }

  @Override
  public void onLoadError() {
    // Clears both flags, so another request can start and the item stops showing as loading.
    this.owner.setRequesting(false);
    this.owner.setItemLoading(this.data, false);
  }

  @Override
  public void onLoadResult(boolean success, String str) {
    this.owner.setRequesting(false);
    // The requesting flag is cleared before this check, so a destroyed presenter is not left
    // marked busy, but no further UI work is done.
    if (this.owner.isDestroy()) {
      return;
    }
    if (success) {
      // The item's loading state is not cleared on this path; work continues in the dependency
      // callback.
      new MaterialDependencyResolver(this.owner.getMaterialManager().getMaterialCenter()).resolveDependencies(str, (MaterialDependListener) new MaterialDownloadCallback(this, str));
      return;
    }
    this.owner.setItemLoading(this.data, false);
    ToastUtil.toastShow(this.owner.mContext, AppResources.StringRes2.data_load_fail);
  }
}

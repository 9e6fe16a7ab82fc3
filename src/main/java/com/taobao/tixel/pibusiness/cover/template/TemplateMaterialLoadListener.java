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
  final BaseData $tm;
  final CoverTemplatePresenter this$0;

  TemplateMaterialLoadListener(CoverTemplatePresenter coverTemplatePresenter, BaseData baseData) {
    this.this$0 = coverTemplatePresenter;
    this.$tm = baseData;
  }

  @Override
  public void onLoadStart() {
    CoverTemplatePresenter.setItemLoading(this.this$0, this.$tm, true);
  }

  @Override
  public void onLoadError() {
    // On error, both the requesting flag and the item's loading flag are cleared.
    CoverTemplatePresenter.setRequesting(this.this$0, false);
    CoverTemplatePresenter.setItemLoading(this.this$0, this.$tm, false);
  }

  @Override
  public void onLoadResult(boolean success, String str) {
    // The requesting flag is cleared before the destroyed check, so it resets even after destroy.
    CoverTemplatePresenter.setRequesting(this.this$0, false);
    if (CoverTemplatePresenter.isDestroyed(this.this$0)) {
      return;
    }
    // On success the item stays loading while its dependencies for str are resolved.
    if (success) {
      new MaterialDependencyResolver(CoverTemplatePresenter.getMaterialManager(this.this$0).getMaterialCenter()).resolveDependencies(str, (MaterialDependListener) new MaterialDownloadCallback(this, str));
      return;
    }
    // On failure, loading is cleared and a load-failure toast is shown.
    CoverTemplatePresenter.setItemLoading(this.this$0, this.$tm, false);
    ToastUtil.toastShow(CoverTemplatePresenter.getContext(this.this$0), AppResources.StringRes2.data_load_fail);
  }
}

/*
 * When run, reads the record view's current preview height and passes it to the presenter's
 * overlay helper.
 */
package com.taobao.tixel.magicwand.business.shoot.common;

final class PreviewHeightRunnable
  implements Runnable
{
  final BaseShootRecordPresenter presenter;
  
  PreviewHeightRunnable(BaseShootRecordPresenter presenter)
  {
    this.presenter = presenter;
  }
  
  @Override
  public final void run()
  {
    BaseShootRecordPresenter.getOverlayHelper(presenter).updatePreviewHeight(presenter.getRecordView().getPreviewViewHeight());
  }
}

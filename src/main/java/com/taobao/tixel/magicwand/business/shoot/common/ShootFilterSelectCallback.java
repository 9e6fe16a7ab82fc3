/*
 * Drives the filter dialog with a working filterBean. The camera previews each selection and
 * intensity change as it happens. Result 1 commits a clone of the working bean to the presenter
 * and saves it. Any other result resets the camera from the presenter's committed bean.
 */
package com.taobao.tixel.magicwand.business.shoot.common;

import com.taobao.tixel.magicwand.business.shoot.common.filter.ShootFilterBean;
import com.taobao.tixel.magicwand.business.shoot.common.filter.ShootFilterDialog;

public final class ShootFilterSelectCallback
  implements ShootFilterDialog.DialogCallback
{
  final BaseShootRecordPresenter presenter;
  final ShootFilterBean filterBean;
  
  ShootFilterSelectCallback(BaseShootRecordPresenter presenter, ShootFilterBean filterBean)
  {
    this.presenter = presenter;
    this.filterBean = filterBean;
  }
  
  @Override
  public void onFilterSelected(Integer tid, String path)
  {
    // A null tid is stored as 0, the value saving treats as having no filter.
    filterBean.setTid(tid != null ? tid.intValue() : 0);
    filterBean.setPath(path);
    // A newly selected filter always starts at full intensity 1.0, whatever the previous filter
    // used.
    filterBean.setIntensity(1.0F);
    BaseShootRecordPresenter.getCameraController(presenter).setFilterDir(path);
  }
  
  @Override
  public void onIntensityChanged(float intensity)
  {
    BaseShootRecordPresenter.getCameraController(presenter).setFilterIntensity(intensity);
    filterBean.setIntensity(intensity);
  }
  
  @Override
  public void onDialogClose(int result)
  {
    if (result == 1)
    {
      // The presenter gets filterBean.clone() rather than the working bean itself, and that
      // committed bean is what saveFilter receives.
      presenter.setFilterBean(filterBean.clone());
      BaseShootRecordPresenter.getPresenter(presenter).saveFilter(presenter.getFilterBean());
      return;
    }
    // Any other result restores path and intensity from the committed bean, undoing previews; the
    // working bean keeps its edits.
    BaseShootRecordPresenter.getCameraController(presenter).setFilterDir(presenter.getFilterBean().getPath());
    BaseShootRecordPresenter.getCameraController(presenter).setFilterIntensity(presenter.getFilterBean().getIntensity());
  }
}

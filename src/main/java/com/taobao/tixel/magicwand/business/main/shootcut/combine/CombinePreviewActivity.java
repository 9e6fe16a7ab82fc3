/*
 * Activity for the combine preview screen on the presenter activity base. createPresenter returns
 * a CombinePreviewPresenter built with this activity as its Context.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine;

import android.content.Context;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;
import com.taobao.tixel.pifoundation.arch.QPSession;

public final class CombinePreviewActivity
    extends BasePresenterActivity
{
  protected CombinePreviewPresenter createPresenter7() {
    return new CombinePreviewPresenter((Context) this);
  }

  @Override
  protected boolean checkData() {
    // The check passes only when all four shootcut_combine keys are present in QPSession. A single
    // missing key makes it return false.
    return QPSession.contains("shootcut_combine_data") && QPSession.contains("shootcut_combine_nextpage_token") && QPSession.contains("shootcut_combine_select_model") && QPSession.contains("shootcut_combine_selected_id");
  }

  @Override
  public BasePresenter2 createPresenter() {
    return (BasePresenter2) this.createPresenter7();
  }
}

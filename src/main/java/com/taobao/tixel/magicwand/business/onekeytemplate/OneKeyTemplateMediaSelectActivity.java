/*
 * Supplies the media-selection screen with its presenter, an OneKeySelectPresenter built around
 * this activity.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;

import kotlin.Metadata;

@Metadata
public final class OneKeyTemplateMediaSelectActivity extends BasePresenterActivity {
  protected OneKeySelectPresenter createSelectPresenter() {
    return new OneKeySelectPresenter(this);
  }

  @Override // com.taobao.tixel.pifoundation.arch.BasePresenterActivity
  public BasePresenter2 createPresenter() {
    return createSelectPresenter();
  }
}

/*
 * Hosts the full-screen player. The launching intent must carry a nonzero marvel_box_id, which
 * checkData stores, and the presenter is built from that id plus an optional start position that
 * defaults to 0. The status bar and navigation bar share one dark color, and finishing skips the
 * exit animation.
 */
package com.taobao.tixel.pibusiness.edit.fullscreen;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.tixel.pibusiness.common.base.BaseBusinessActivity;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pifoundation.util.style.ViewUtils;

public class FullScreenActivity extends BaseBusinessActivity {


  @Override
  protected boolean checkData() {
    // Zero is also the default for a missing extra, so a box id of 0 is rejected.
    boxId = getIntent().getIntExtra("marvel_box_id", 0);
    return boxId != 0;
  }
  private long readPosition() {
        Intent intent = getIntent();
        long pos = intent.getLongExtra("position", 0L);

        return pos;
  }

  protected FullScreenPresenter buildPresenter() {
    return new FullScreenPresenter(this, boxId, readPosition());
  }




  @Override
  protected BasePresenter2 createPresenter() {
    return buildPresenter();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ViewUtils.setSystemBarColor(this, UiStyles.colorHex1E1E1E);

  }


  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(0,0);
  }

    private int  boxId;



    @Override
    protected int getNavigationBarColor() {
        return UiStyles.colorHex1E1E1E;
  }
}

/*
 * Supplies the two tabs of the speech pick screen and creates the presenter for each page
 * position. Position 0 is a local multi-select picker with no album title, wired to the tab
 * callback; position 1 is the live-recording picker.
 */
package com.taobao.tixel.magicwand.business.select.speech;

import android.content.Context;

import com.taobao.tixel.magicwand.business.edit.select.BaseEditPickAdapter;
import com.taobao.tixel.magicwand.business.select.base.SelectConfig;
import com.taobao.tixel.magicwand.business.select.base.tab.TabPickView;
import com.taobao.tixel.magicwand.business.select.base.tab.live.LivePresenter;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

public class SpeechTabPickAdapter extends BaseEditPickAdapter {

  /**
   * Two entries, so the pager has two pages.
   */
  private static final int[] tabTypes = new int[]{0, 1};

  public SpeechTabPickAdapter(TabPickView.IViewCallback viewCallback) {
    super(viewCallback);
  }

  @Override
  public int[] getTabTypes() {
    return tabTypes;
  }

  @Override
  protected BasePresenter2 createPresenter(Context context, int position) {
    BasePresenter2 presenter;
    // Any position other than 0 or 1 throws, so the tab types and this switch must stay in step.
    switch (position) {
      case 0:
        presenter = new SpeechLocalPresenter(context, new SelectConfig()
            .setSupportMultiChoose(true)
            .setShowAlbumTitle(false)
        );
        ((SpeechLocalPresenter) presenter).setTabController(viewCallback);
        break;
      case 1:
        presenter = new LivePresenter(context, viewCallback);
        break;
      default:
        throw new RuntimeException("position invalid");
    }

    return presenter;
  }
}

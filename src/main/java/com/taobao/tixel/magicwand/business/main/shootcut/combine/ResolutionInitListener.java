/*
 * Once the video's width and height are known, it stores the nearest aspect ratio index and
 * template 6 in ProjectParams. It then opens video export for the given path from the presenter's
 * host context.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine;

import com.taobao.tixel.magicwand.business.ratio.AspectRatioHelper;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pimarvel.util.ResolutionListener;

final class ResolutionInitListener
    implements ResolutionListener
{
  final PublishDownloadCallback owner;
  final String path;

  ResolutionInitListener(PublishDownloadCallback owner, String path) {
    this.owner = owner;
    this.path = path;
  }

  @Override
  public final void onVideoResolutionInit(int width, int height) {
    // For example, a 1080 by 1920 video stores whichever ratio index AspectRatioHelper finds
    // nearest to that shape. This happens before navigation starts.
    ProjectParams.setRatioType(AspectRatioHelper.findNearestIndex(width, height));
    ProjectParams.setTemplate(6);
    Navigator.openVideoExport(CombinePreviewPresenter.getHostContext(this.owner.presenter), 0, this.path, 5);
  }
}

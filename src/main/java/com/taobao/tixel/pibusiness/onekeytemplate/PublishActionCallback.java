/*
 * Export callback for the one-key template flow. Only publishing does work. It makes sure a
 * "ugcScene" session extra is set, then adds the template's music clip to the audio track. Cancel
 * and save-local do nothing.
 */
package com.taobao.tixel.pibusiness.onekeytemplate;

import com.taobao.tixel.pibusiness.publish.ExportCallback;
import com.taobao.tixel.pibusiness.template.detail.bean.TemplateDetailBean;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.pimarvel.model.audiotrack.AudioClipHelper;

public final class PublishActionCallback implements ExportCallback {

  final OneKeyTemplatePresenter presenter;

  PublishActionCallback(OneKeyTemplatePresenter oneKeyTemplatePresenter) {
    this.presenter = oneKeyTemplatePresenter;
  }

  @Override
  public void onCancel() {
  }

  @Override
  public void onPublish() {
    // A scene set earlier is kept, and the default is written only when the key is missing.
    if (!QPSession.contains("ugcScene")) {
      QPSession.putExtra("ugcScene", "qn_wireless_template");
    }

    TemplateDetailBean bean = OneKeyTemplatePresenter.getTemplateDetailOf(this.presenter);
    // With no template detail on the presenter, no music clip is added.
    if (bean != null) {
      // The duration is scaled by 1000, so a value of 15 is passed as 15000.
      AudioClipHelper.addMusicClip(bean.mMusicId, bean.mDurationS * 1000);
    }

  }

  @Override
  public void onSaveLocal() {
  }
}

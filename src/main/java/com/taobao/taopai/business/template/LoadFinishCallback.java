/*
 * Hands a parsed template document to its VideoTemplateModel2 and reports the outcome. It is
 * passed to the template loader as the consumer; accept stores the document in the model and then
 * notifies the model's client with the resulting error code.
 */
package com.taobao.taopai.business.template;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.business.template.mlt.MLTDocumentElement;

import io.reactivex.functions.Consumer;

public class LoadFinishCallback implements Consumer<MLTDocumentElement> {

  /**
   * When set, accept forwards its receiver and argument to ipc$dispatch and returns without
   * running its own body.
   */
  public static transient volatile IpChange $ipChange;
  public final VideoTemplateModel2 videoModel;

  public LoadFinishCallback(VideoTemplateModel2 videoModel) {
    this.videoModel = videoModel;
  }

  @Override
  public void accept(MLTDocumentElement element) {
          IpChange ipChange = $ipChange;
          if (ipChange != null &&ipChange instanceof IpChange) {
              ipChange.ipc$dispatch("21dd9cc", new Object[] {this, element});
              return;
          }
    // setData runs first so the client sees the new clip list; ERROR_NOT_FOUND means a null or
    // empty document.
    final int error = videoModel.setData(element);
    videoModel.client.onLoadFinish(videoModel, error);
  }


}

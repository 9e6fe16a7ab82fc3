/*
 * Bean that fastjson fills with the "imageResult" array, each element mapped to an ImageResult.
 */
package com.taobao.tixel.pibusiness.onekeytemplate;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

@Keep
public final class TemplateResultData implements Serializable {

  @JSONField(name = "imageResult")
  private List<ImageResult> mImageResult;

  public final List<ImageResult> getMImageResult() {
    return mImageResult;
  }

  public final void setMImageResult(List<ImageResult> list) {
    this.mImageResult = list;
  }

  @JSONCreator
  public TemplateResultData() {
  }
}

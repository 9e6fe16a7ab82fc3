/*
 * Bean that fastjson fills from an object whose "midResult" key holds a MidResult.
 */
package com.taobao.tixel.pibusiness.onekeytemplate;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

@Keep
public final class ImageResult implements Serializable {
  @JSONField(name = "midResult")
  private MidResult mMidResult;

  public final MidResult getMMidResult() {
    return mMidResult;
  }

  public final void setMMidResult(MidResult midResult) {
    this.mMidResult = midResult;
  }

  /**
   * Marks the no-argument constructor for fastjson to use when it builds the object.
   */
  @JSONCreator
  public ImageResult() {
  }
}

/*
 * Bean that fastjson fills with four string fields read from the keys "label_name", "prob_path",
 * "property_id" and "text". Each field keeps the default null when its key is missing from the
 * JSON.
 */
package com.taobao.tixel.pibusiness.onekeytemplate;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

@Keep
public final class MidResult implements Serializable {

  @JSONField(name = "label_name")
  private String mLabelName;

  @JSONField(name = "prob_path")
  private String mProbPath;

  @JSONField(name = "property_id")
  private String mPropertyId;

  /**
   * Bound to "text" and typed as one String, not a collection, so any splitting into items is up
   * to the caller.
   */
  @JSONField(name = "text")
  private String mTextList;

  public final String getMLabelName() {
    return mLabelName;
  }

  public final String getMProbPath() {
    return mProbPath;
  }

  public final String getMPropertyId() {
    return mPropertyId;
  }

  public final String getMTextList() {
    return mTextList;
  }

  public final void setMLabelName(String str) {
    mLabelName = str;
  }

  public final void setMProbPath(String str) {
    mProbPath = str;
  }

  public final void setMPropertyId(String str) {
    mPropertyId = str;
  }

  public final void setMTextList(String str) {
    mTextList = str;
  }

  /**
   * Used by fastjson to create the empty object before it sets the fields.
   */
  @JSONCreator
  public MidResult() {
  }
}

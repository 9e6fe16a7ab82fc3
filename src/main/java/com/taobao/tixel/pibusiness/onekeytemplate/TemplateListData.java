/*
 * Bean that fastjson fills with the "materialList" array of MaterialDetail items.
 */
package com.taobao.tixel.pibusiness.onekeytemplate;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.taopai.material.bean.MaterialDetail;

import java.io.Serializable;
import java.util.List;

@Keep
public final class TemplateListData implements Serializable {
  @JSONField(name = "materialList")
  private List<? extends MaterialDetail> mList;

  public final List<MaterialDetail> getMList() {
    // The cast is unchecked. It returns the same list object typed as List<MaterialDetail>, not a
    // copy.
    return (List<MaterialDetail>) mList;
  }

  public final void setMList(List<? extends MaterialDetail> list) {
    this.mList = list;
  }

  @JSONCreator
  public TemplateListData() {
  }
}

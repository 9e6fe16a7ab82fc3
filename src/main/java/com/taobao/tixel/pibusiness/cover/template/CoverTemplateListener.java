/*
 * Contract that cover template views use to report a chosen item and a click on the template
 * entry.
 */
package com.taobao.tixel.pibusiness.cover.template;

import com.taobao.tixel.pimarvel.model.base.BaseData;

import kotlin.Metadata;

@Metadata
public interface CoverTemplateListener {
  void onItemSelected(BaseData baseData);

  void onTemplateClicked();
}

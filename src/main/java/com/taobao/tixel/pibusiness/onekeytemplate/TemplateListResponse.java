/*
 * Response type whose data payload is parsed as a TemplateListData.
 */
package com.taobao.tixel.pibusiness.onekeytemplate;

import androidx.annotation.Keep;

import com.taobao.tixel.pibusiness.common.network.request.Response;

@Keep
public final class TemplateListResponse extends Response<TemplateListData> {

  public TemplateListResponse() {
  }
}

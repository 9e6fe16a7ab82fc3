/*
 * Response type whose data payload is parsed as a TemplateResultData.
 */
package com.taobao.tixel.pibusiness.onekeytemplate;

import com.taobao.tixel.pibusiness.common.network.request.Response;

public final class TemplateResultResponse extends Response<TemplateResultData> {

  public TemplateResultResponse() {
  }
}

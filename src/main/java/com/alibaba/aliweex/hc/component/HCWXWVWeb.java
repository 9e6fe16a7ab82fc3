/*
 * A web component that, when built inside an HCWeexInstance and given an "itemId" attribute,
 * registers itself under the string form of that id. HCWXTabbar can then show or hide it per tab.
 */
package com.alibaba.aliweex.hc.component;

import com.alibaba.aliweex.adapter.component.WXWVWeb;
import com.alibaba.aliweex.hc.HCWeexInstance;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

public class HCWXWVWeb extends WXWVWeb {

  public HCWXWVWeb(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
    super(instance, parent, lazy, basicComponentData);
    
    if(instance instanceof HCWeexInstance) {
      // Registration runs after the superclass constructor, so the attributes are available; a
      // view without an itemId is never registered and is never toggled by the tabbar.
      Object itemId = getAttrs().get("itemId");
      if(itemId != null) {
        ((HCWeexInstance)instance).putWebView(itemId.toString(), this);
      }
    }
  }

  @Override
  public void setVisibility(String visibility) {
    super.setVisibility(visibility);
  }
}

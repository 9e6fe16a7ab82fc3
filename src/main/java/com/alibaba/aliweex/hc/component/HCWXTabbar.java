/*
 * A tabbar for HC instances that reports each selected tab's position to the "hc" module's
 * setTabIndex method through the bridge. On every tab state update, it shows or hides the web view
 * that HCWXWVWeb registered under that tab's item id. Tabs with no registered view change only
 * their own state.
 */
package com.alibaba.aliweex.hc.component;

import com.alibaba.aliweex.adapter.component.TabLayout;
import com.alibaba.aliweex.adapter.component.WXTabbar;
import com.alibaba.aliweex.adapter.component.WXWVWeb;
import com.alibaba.aliweex.hc.HCWeexInstance;
import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

public class HCWXTabbar extends WXTabbar {

  public HCWXTabbar(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
    super(instance, parent, basicComponentData);
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    super.onTabSelected(tab);
    JSONArray params = new JSONArray();
    // The argument list holds just the zero-based position, so selecting the third tab sends [2].
    params.add(tab.getPosition());
    WXBridgeManager.getInstance().callModuleMethod(getInstance().getInstanceId(), "hc", "setTabIndex", params);
  }

  @Override
  protected void updateTabState(int index, boolean selected) {
    super.updateTabState(index, selected);
    // The index must be within mItems, since the superclass passes the same index it has just
    // updated.
    TabItem tab = mItems.get(index);
    if (getInstance() instanceof HCWeexInstance) {
      HCWeexInstance instance = (HCWeexInstance) getInstance();
      if (instance != null) {
        // Only the web view bound to the selected tab stays visible
        WXWVWeb _wxWVWeb = instance.getWebView(tab.getItemId());
        // No web view was registered for this item id, so only the tab's own state changed.
        if (_wxWVWeb != null) {
          _wxWVWeb.setVisibility(selected ? "visible" : "hidden");
        }
      }
    }
  }
}

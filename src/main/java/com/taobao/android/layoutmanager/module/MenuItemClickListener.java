/*
 * Forwards action-menu item clicks to the dispatch event's callback as a map with type
 * "onItemClick" and the item id, adding an icon-font name and title when the title holds a colon.
 */
package com.taobao.android.layoutmanager.module;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.uikit.actionbar.ActionMenu;
import com.taobao.uikit.actionbar.TBPublicMenuItem;

import java.util.Map;

final class MenuItemClickListener implements ActionMenu.OnItemClickListener {
    final EngineHost.DispatchEvent flexInstance;
    MenuItemClickListener(EngineHost.DispatchEvent flexInstance) {
        this.flexInstance = flexInstance;
    }

    @Override
    public void onItemClick(TBPublicMenuItem item) {
        if (flexInstance.callback != null && item != null) {
            Map<String, Object> params = new JSONObject();
            params.put("type", "onItemClick");
            params.put("id", item.getId());
            String title = item.getTitle();
            // A title "a:b" gives iconFontName "a" and title "b". The limit -1 keeps trailing
            // empties, so "a:" gives title "", and text after a second colon is dropped. A title
            // without a colon adds no title key.
            if (title != null && title.contains(":")) {
                String[] temp = title.split(":", -1);
                params.put("iconFontName",temp[0]);
                params.put("title", temp[1]);
            }
            flexInstance.callback.onCallback(flexInstance, params);
        }
    }
}

/*
 * When an elevator dropdown item is selected, logs the click and fires a select event on the tab
 * header's component, with the item's id as the index attribute.
 */
package com.alibaba.aliweex.adapter.component;

import com.alibaba.aliweex.adapter.view.DropdownItem;
import com.alibaba.aliweex.adapter.view.Elevator.ElevatorSelectListener;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;
import java.util.Map;

class TabSelectListener implements ElevatorSelectListener {

    final WXTabHeader header;

    TabSelectListener(WXTabHeader header) {
        this.header = header;
    }

    @Override
    public void onItemSelected(DropdownItem item) {
        Map<String, Object> attrs = new HashMap<String, Object>();
        // The id is sent as a string, not a number: id 3 becomes "3".
        attrs.put("index", "" + item.getId());
        WXLogUtils.d("updateAttrs", "click:" + item.getId());
        header.getInstance().fireEvent(header.getRef(), "select", attrs);
    }
}

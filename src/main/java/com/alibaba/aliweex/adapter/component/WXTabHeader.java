package com.alibaba.aliweex.adapter.component;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.aliweex.adapter.view.DropdownItem;
import com.alibaba.aliweex.adapter.view.Elevator;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The floor navigation component: a row of tabs (the page's "data" attribute, comma separated)
 * with a drop-down of all of them; picking one sends "select" with its index to the page.
 */
public class WXTabHeader extends WXComponent<ViewGroup> {
    private Elevator elevator;

    public WXTabHeader(WXSDKInstance instance, WXVContainer parent, BasicComponentData data) {
        super(instance, parent, data);
    }

    @Override
    protected ViewGroup initComponentHostView(Context context) {
        elevator = new Elevator(context);
        elevator.setSelectListener(new TabSelectListener(this));
        elevator.setScrollListener(new TabHeaderInvalidateListener(this));
        Map<String, Object> attrs = getAttrs();
        if (attrs != null) {
            Object selected = attrs.get("selectedColor");
            if (selected != null) {
                elevator.setSelectedColor(selected.toString());
            }
            Object normal = attrs.get("normalColor");
            if (normal != null) {
                elevator.setNormalColor(normal.toString());
            }
            Object data = attrs.get("data");
            if (data != null) {
                setTabs(data.toString());
            }
        }
        return elevator.getRootView();
    }

    /** Sets the tabs from their names, separated by commas, and selects the first. */
    public void setTabs(String names) {
        List<DropdownItem> items = new ArrayList<>();
        for (String name : names.split(",")) {
            if (!name.trim().isEmpty()) {
                items.add(new DropdownItem(name.trim()));
            }
        }
        elevator.setList(items);
        if (!items.isEmpty()) {
            elevator.selectItem(0);
        }
    }

    /** Redraws the tab row after it scrolled. */
    void invalidate() {
        ViewGroup host = getHostView();
        if (host != null) {
            host.invalidate();
        }
    }
}

/*
 * On a click of the host view, builds a LinkClickHandler over the owner's root component and
 * passes the owner to it to handle the click.
 */
package com.alibaba.aliweex.adapter.component;

import com.alibaba.aliweex.plugin.LinkClickHandler;
import com.taobao.weex.ui.component.WXComponent;

class HostViewClickListener implements WXComponent.OnClickListener {
    final WXExtA owner;

    HostViewClickListener(WXExtA owner) {
        this.owner = owner;
    }

    @Override
    public void onHostViewClick() {
        WXComponent rootComponent = owner.getInstance().getRootComponent();
        // A new handler is made on each click, so it reads the root component as it is at click
        // time.
        LinkClickHandler plugin = new LinkClickHandler(rootComponent);

        plugin.handleClick(owner);
    }
}

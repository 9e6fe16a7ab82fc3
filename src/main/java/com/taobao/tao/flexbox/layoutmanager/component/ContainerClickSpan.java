/*
 * A clickable text span that, when tapped, passes its target layout node and link string back to
 * the rich text container, which decides what the click does.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.text.style.ClickableSpan;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;

class ContainerClickSpan extends ClickableSpan {
    final  RichTextContainerComponent container;
    final  LayoutNode targetNode;
    final  String spanLink;

    ContainerClickSpan(RichTextContainerComponent container,LayoutNode targetNode,String spanLink){
        this.container=container;
        this.targetNode=targetNode;
        this.spanLink=spanLink;
    }
    @Override
    public void onClick(View widget) {
        container.handleSpanClick(targetNode, spanLink);
    }
}

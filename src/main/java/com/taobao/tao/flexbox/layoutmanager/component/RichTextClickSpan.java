/*
 * A clickable span that opens its URL. A tap cancels the component's pending perform-click
 * callback and opens spanInfo.url through the adapter router in the node's context. When the
 * span's track key has click tracking info, it then sends a "click" message carrying the resolved
 * page name and that info.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击事件
 */
class RichTextClickSpan extends ClickableSpan {
    final  RichTextComponent component;
    final RichTextComponent.SpanInfo spanInfo;

    RichTextClickSpan(RichTextComponent component,RichTextComponent.SpanInfo spanInfo){
        this.component=component;
        this.spanInfo=spanInfo;
    }
    @Override
    public void onClick(View ds) {
        component.removePerformClickCallback();
        AdapterHub.getInstance().getRouter().open(component.node.getContext(), spanInfo.url, null);
        if(!TextUtils.isEmpty(spanInfo.trackKey)) {
            Map trackInfo=component.getClickTrackInfo(spanInfo.trackKey);
            if(trackInfo!=null){
                Map dict=new HashMap();
                dict.put("pageName",component.getNode().resolvePageName(component.getTrackInfo(spanInfo.trackKey)));
                dict.put("clickInfo",trackInfo);
                component.sendMessage(component.getNode(),"click",null,dict,null);
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
};

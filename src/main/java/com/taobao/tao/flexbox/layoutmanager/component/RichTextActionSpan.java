/*
 * A clickable span for a rich text action. A tap cancels the component's pending perform-click
 * callback and sends "onclick" with the span's data to the node. When the span has a track key
 * with click tracking info, it also sends a "click" message carrying the resolved page name and
 * that info.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

class RichTextActionSpan extends ClickableSpan {
    final RichTextComponent component;
    final RichTextComponent.SpanInfo spanInfo;

    RichTextActionSpan(RichTextComponent component, RichTextComponent.SpanInfo spanInfo) {
        this.component = component;
        this.spanInfo = spanInfo;
    }

    @Override
    public void onClick(View widget) {
        component.removePerformClickCallback();
        component.sendMessage(component.getNode(), "onclick", spanInfo.data, null, null);
        if(!TextUtils.isEmpty(spanInfo.trackKey)) {
            // No tracking message is sent when the track key is empty or has no click info.
            Map trackInfo=component.getClickTrackInfo(spanInfo.trackKey);
            if(trackInfo!=null){
                Map dict=new HashMap();
                dict.put("pageName",component.getNode().resolvePageName(component.getTrackInfo(spanInfo.trackKey)));
                dict.put("clickInfo",trackInfo);
                component.sendMessage(component.getNode(),"click",null,dict,null);
            }
        }
    }


};

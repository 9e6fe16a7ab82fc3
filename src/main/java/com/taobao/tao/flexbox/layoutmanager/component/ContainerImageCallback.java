/*
 * Receives the result of an asynchronous image load for one image span inside a rich text
 * container. On success it sizes the drawable, asks the container to install it over the span
 * range and marks the shared loaded flag. Both success and failure are reported through
 * LayoutUtils, but only when the image source is a string.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;

import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.ImageResolver;
import com.taobao.tao.flexbox.layoutmanager.util.ImageCallbacks;

class ContainerImageCallback implements ImageCallbacks.Listener {
    final  RichTextContainerComponent container;
    final int width;
    final int height;
    final SpannableString text;
    final LayoutNode targetNode;
    final ImageResolver params;
    final int spanStart;
    final int spanEnd;
    /**
     * One-element array shared with the creator so it can see that the load succeeded after this
     * callback runs; only index 0 is written.
     */
    final boolean[] loadedFlag;

    ContainerImageCallback(RichTextContainerComponent container,int width,int height,SpannableString text,LayoutNode targetNode,ImageResolver params,int spanStart,int spanEnd,boolean[] loadedFlag){
        this.container=container;
        this.width=width;
        this.height=height;
        this.text=text;
        this.targetNode=targetNode;
        this.params=params;
        this.spanStart=spanStart;
        this.spanEnd=spanEnd;
        this.loadedFlag=loadedFlag;
    }
    @Override
    public void onLoaded(Object source, Drawable drawable) {
        int w = width, h = height;
        // Bounds are set only when both dimensions are positive. For example, width 40 and height
        // 0 leave the drawable's existing bounds untouched.
        if (w > 0 && h > 0) {
            drawable.setBounds(0, 0, w, h);
        }
        container.setupImageSpan(text,targetNode, drawable, params, spanStart,spanEnd);
        // Set only on success; onError leaves the flag unchanged.
        loadedFlag[0] = true;
        // The same source string is passed as both string arguments of the report, and a
        // non-string source is never reported.
        if (params.source instanceof String) {
            LayoutUtils.reportImageLoad(targetNode, true, (String) params.source, (String)params.source);
        }
    }

    @Override
    public void onError(Object source, int errorCode) {
        if (params.source instanceof String) {
            LayoutUtils.reportImageLoad(targetNode, false, (String) params.source, (String)params.source);
        }
    }
}

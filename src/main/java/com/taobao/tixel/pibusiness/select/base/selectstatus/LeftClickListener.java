/*
 * Handles clicks on the left button. At click time it reads the listener from the given
 * PublishSelectView and invokes it with 0. If no listener is set, the click does nothing, and a
 * listener set after construction is still reached.
 */
package com.taobao.tixel.pibusiness.select.base.selectstatus;

import android.view.View;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 左边按钮点击的监听器
 */

@Metadata
final class LeftClickListener implements View.OnClickListener {
    
    
    final PublishSelectView selectView;
    
    LeftClickListener(PublishSelectView selectView) {
        
        this.selectView = selectView;
    }
    
    @Override
    public final void onClick(View it) {
        Function1<Integer, Unit> listener = this.selectView.getListener();
        if (listener != null) {
            listener.invoke(Integer.valueOf(0));
        }
        
    }
}

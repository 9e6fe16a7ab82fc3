/*
 * Maps media and embedded-content type strings to new component instances and returns null for any
 * other string, the same contract as the general component factory. None of its keys appear in
 * that factory.
 */
package com.taobao.android.layoutmanager.dispatch;

import com.taobao.tao.flexbox.layoutmanager.component.BaseTask;
import com.taobao.tao.flexbox.layoutmanager.component.BottomSheetComponent;
import com.taobao.tao.flexbox.layoutmanager.component.ComponentFinder;
import com.taobao.tao.flexbox.layoutmanager.component.ImageScanComponent;
import com.taobao.tao.flexbox.layoutmanager.component.TBVideoComponent;
import com.taobao.tao.flexbox.layoutmanager.component.ThemeComponent;
import com.taobao.tao.flexbox.layoutmanager.component.VideoComponent;
import com.taobao.tao.flexbox.layoutmanager.component.WeexComponent;
import com.taobao.tao.flexbox.layoutmanager.component.WebViewComponent;
import com.taobao.tao.flexbox.layoutmanager.core.Component;

public class MediaComponentFactory implements ComponentFinder {
    @Override
    public Component findComponent(String type) {
        switch (type) {
            case "weex":
                return new WeexComponent();
            case "videox":
                return new VideoComponent();
            case "imagescanner":
                return new ImageScanComponent();
            case "bottomsheet":
                return new BottomSheetComponent();
            // "web" and "webview" are aliases for one WebViewComponent.
            case "web":
            case "webview":
                return new WebViewComponent();
            case "tbplayer":
                return new TBVideoComponent();
            case "theme":
                return new ThemeComponent();
            // A "lottie" type yields a BaseTask rather than a class carrying the type's name.
            case "lottie":
                return new BaseTask();
        }
        // Unknown types return null; a null type throws NullPointerException at the switch
        // instead.
        return null;
    }
}

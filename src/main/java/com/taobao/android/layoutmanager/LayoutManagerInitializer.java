/*
 * Fills RenderManager's registry of component classes, each keyed by the node type name a page
 * description uses. setup makes ten registerComponent calls and keeps no state of its own.
 */
package com.taobao.android.layoutmanager;

import com.taobao.tao.flexbox.layoutmanager.component.BaseLayoutCell;
import com.taobao.tao.flexbox.layoutmanager.component.BrowserComponent;
import com.taobao.tao.flexbox.layoutmanager.component.ImageComponent;
import com.taobao.tao.flexbox.layoutmanager.component.ListViewComponent;
import com.taobao.tao.flexbox.layoutmanager.component.PlaceholderComponent;
import com.taobao.tao.flexbox.layoutmanager.component.ScrollViewComponent;
import com.taobao.tao.flexbox.layoutmanager.component.TabBarControllerComponent;
import com.taobao.tao.flexbox.layoutmanager.component.TextComponent;
import com.taobao.tao.flexbox.layoutmanager.component.ViewportComponent;
import com.taobao.tao.flexbox.layoutmanager.component.WebViewComponent;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;

/**
 * Registers the built-in node types of TNode pages; the engine runs setup once, when its first page
 * renders.
 */
public class LayoutManagerInitializer {
    public static void setup() {
        RenderManager.registerComponent("text", TextComponent.class);
        RenderManager.registerComponent("image", ImageComponent.class);
        RenderManager.registerComponent("scroller", ScrollViewComponent.class);
        RenderManager.registerComponent("list", ListViewComponent.class);
        // The "cell" type maps to BaseLayoutCell, the one class here not named as a Component.
        RenderManager.registerComponent("cell", BaseLayoutCell.class);
        RenderManager.registerComponent("placeholder", PlaceholderComponent.class);
        RenderManager.registerComponent("viewport", ViewportComponent.class);
        // The only key in mixed case, registered under exactly this spelling.
        RenderManager.registerComponent("TabBarController", TabBarControllerComponent.class);
        // "browser" and "webview" are two separate keys with separate classes.
        RenderManager.registerComponent("browser", BrowserComponent.class);
        RenderManager.registerComponent("webview", WebViewComponent.class);
    }
}

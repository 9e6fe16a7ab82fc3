/*
 * A component whose view is a WebView that loads the node's src once, at creation, while the touch
 * attribute is read afresh on each query.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.core.Component;

/**
 * A web page inside a page ("src"); "touch" says whether it takes touches ("accept", "ignore").
 */
public class BrowserComponent extends Component {
    @Override
    public View onCreateView(Context context) {
        WebView webView = new WebView(context);
        Object src = node.getAttr("src");
        if (src != null) {
            webView.loadUrl(src.toString());
        }
        return webView;
    }

    public boolean acceptsTouch() {
        // A missing touch attribute counts as accept, so only an explicit other value makes this
        // false.
        return "accept".equals(LayoutUtils.getString(node.getAttr("touch"), "accept"));
    }

    public boolean ignoresTouch() {
        // With no default, a missing touch attribute makes this false, so such a node accepts
        // touches and does not ignore them.
        return "ignore".equals(LayoutUtils.getString(node.getAttr("touch"), null));
    }
}

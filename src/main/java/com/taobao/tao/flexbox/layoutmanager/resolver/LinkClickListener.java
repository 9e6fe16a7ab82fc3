/*
 * On click, resolves the url, evaluating it first when it is an expression. A $:// tab link
 * switches tabs; any other non-empty link navigates, dismisses a pop layer root and raises a link
 * event. Click tracking is recorded at the end.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;
import com.taobao.tao.flexbox.layoutmanager.expression.ExpressionEvaluator;

/**
 * 处理跳转链接点击事件
 *
 */
class LinkClickListener implements View.OnClickListener {
    final BaseViewResolver resolver;
    final String url;

    LinkClickListener(BaseViewResolver resolver, String url) {
        this.resolver = resolver;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        String target = url;
        // The expression is evaluated against the resolver's data, options, index and filter
        // handler, and its result is cast to String.
        if (ExpressionEvaluator.isExpression(url)) {
            target = (String) ExpressionEvaluator.evaluate(
                    url, resolver.data, resolver.options,
                    resolver.index, resolver.filterHandler);
        }
        if (!TextUtils.isEmpty(target)) {
            if (target.startsWith("$://")) {
                // For $://tab?{"name":"a"}, the text after $:// splits at ? into tab and a JSON
                // query, and its name a goes into the tab event; other $:// forms do nothing.
                String[] bundle = target.substring(4).split("\\?");
                if (bundle[0].equals("tab") && bundle.length > 1) {
                    JSONObject object = JSON.parseObject(bundle[1]);
                    resolver.handleEvent(resolver, "tab", object.getString("name"));
                }
            } else {
                AdapterHub.getInstance().getNavAdapter().navigate(resolver.context, target, null);
                // The link event is sent to the root resolver after that root, if it is a pop
                // layer, has been dismissed.
                BaseViewResolver root = resolver.findRootViewResolver();
                if (root instanceof PopLayerResolver) {
                    ((PopLayerResolver) root).dismiss();
                }
                resolver.handleEvent(root, "link", target);
            }
        }
        resolver.trackClickEvent();
    }
}

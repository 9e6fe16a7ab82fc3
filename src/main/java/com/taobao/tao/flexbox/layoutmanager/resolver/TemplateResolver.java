/*
 * Resolves a template element into the view resolver of another layout. The element's src names a
 * layout manager, looked up first as a sub-manager of the outer manager and then as a registered
 * component. When that manager has no filters it receives the outer manager's filters, a root
 * resolver is created from its layout JSON with the given options, and the template's bound
 * attributes are passed on. getViewResolver stores the outer manager, element JSON and options
 * that getInternalViewResolver reads, so it must be called first. This resolver has no drawable,
 * no view and no layout node of its own.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;

@Keep
public class TemplateResolver extends BaseViewResolver {
    LayoutManager outLayoutManager;
    JSONObject jsonObject;
    JSONObject options;

    @Keep
    public TemplateResolver(Context context) {
        super(context);
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    @Override
    public View onCreateView() {
        return null;
    }

    /**
     * Returns null when no manager matches src or when the manager yields no resolver.
     */
    BaseViewResolver getInternalViewResolver(boolean loadManagerAsync) {
        String src = jsonObject.getJSONObject("attrs").getString("src");
        LayoutManager layoutManager = outLayoutManager.getSubManager(src);
        if (layoutManager == null) {
            layoutManager = LayoutManager.getComponent(src);
        }
        if (layoutManager == null) {
            return null;
        }

        if (layoutManager.getFilters() == null && outLayoutManager.getFilters() != null) {
            for (Object filter : outLayoutManager.getFilters()) {
                layoutManager.addFilter(filter);
            }
        }

        BaseViewResolver viewResolver = layoutManager.createResolver(context, layoutManager.getLayoutJson(), loadManagerAsync, false, options);

        if (viewResolver == null) {
            return null;
        }
        viewResolver.setLayoutManager(layoutManager);
        viewResolver.isRootView = true;
        viewResolver.defaultValue = layoutManager.getDefaultValue();
        viewResolver.setUid(uid);

        // Bound attributes minus src and type go to the inner resolver. With a repeat key the
        // whole set is bound as is; otherwise all are passed as outer attributes, then the rest,
        // without if, link and databinding, update it.
        JSONObject bindAttr = jsonObject.getJSONObject("bindattrs");
        if (bindAttr != null) {
            JSONObject outAttrs = new JSONObject();
            outAttrs.putAll(bindAttr);
            outAttrs.remove("src");
            outAttrs.remove("type");
            if (!outAttrs.isEmpty()) {
                Object repeat = outAttrs.get("repeat");
                if (repeat != null) {
                    viewResolver.setBindAttr(outAttrs);
                } else {
                    viewResolver.passOuterAttr(outAttrs);
                    // if、databinding、link由viewResolver自己处理
                    outAttrs.remove("if");
                    outAttrs.remove("link");
                    outAttrs.remove("databinding");
                    viewResolver.updateOuterAttr(outAttrs);
                }
            }
        }
        return viewResolver;
    }

    public BaseViewResolver getViewResolver(LayoutManager layoutManager, JSONObject jsonObject, boolean loadManagerAsync, JSONObject options) {
        this.outLayoutManager = layoutManager;
        this.jsonObject = jsonObject;
        this.options = options;
        return getInternalViewResolver(false);
    }

    @Override
    public boolean needNode() {
        return false;
    }
}

/*
 * Contract for one node of a resolved view tree: it exposes its view, view model and attributes,
 * takes bound JSON data, and reaches its parent, its index there, or a resolver by id.
 */
package com.taobao.tao.flexbox.layoutmanager;

import android.view.View;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

@Keep
public interface ViewResolver {
    View getView();

    /**
     * 获取viewModel
     */
    ResolverViewModel getViewModel();

    /**
     * 获取当前节点的属性参数
     */
    HashMap<String, Object> getAttribute();

    void bindData(JSONObject data);

    ViewResolver findViewResolverById(String id);

    ViewResolver getParent();

    /**
     * 获取当前节点在父节点中的index
     */
    int getIndexInParent();
}

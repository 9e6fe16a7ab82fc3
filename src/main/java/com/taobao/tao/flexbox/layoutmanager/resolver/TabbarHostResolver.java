/*
 * Lays out its children inside a ScrollableLayout, adding their layout nodes to its own and
 * detaching a child's node when that child is removed.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Keep;

import com.taobao.tao.flexbox.layoutmanager.view.tabbar.ScrollableLayout;

import java.util.ArrayList;

@Keep
public class TabbarHostResolver extends ViewGroupResolver {

    @Keep
    public TabbarHostResolver(Context context) {
        super(context);
    }

    @Override
    public int addChild(BaseViewResolver parent, BaseViewResolver child) {
        int i = super.addChild(parent, child);
        return i;
    }

    @Override
    public int addChild(BaseViewResolver parent, ArrayList<BaseViewResolver> children) {
        // Adds one to super's result for each listed child, so 2 from super plus three children
        // gives 5.
        int i = super.addChild(parent, children);
        for(BaseViewResolver child : children) {
            i++;
        }
        return i;
    }

    @Override
    public void addChild(BaseViewResolver child) {
        super.addChild(child);
    }

    @Override
    public boolean needAddYogaNodeChild() {
        return true;
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    @Override
    public View onCreateView() {
        return new ScrollableLayout(context);
    }

    @Override
    public void removeChild(BaseViewResolver child) {
        super.removeChild(child);
        // Detaches the child's layout node as well; -1 means it was not attached here.
        int index = node.indexOf(child.node);
        if (index != -1) {
            node.removeChildAt(index);
        }
    }
}

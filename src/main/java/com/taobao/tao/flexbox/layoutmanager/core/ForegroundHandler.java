/*
 * Refreshes a view's foreground drawable from the style attributes on API 23 and later, skipping
 * components that manage their own foreground.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.component.CustomForegroundComponent;
import com.taobao.tao.flexbox.layoutmanager.drawable.DrawableFactory;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class ForegroundHandler extends StyleHandler.ViewStyleHandler<View, AttrParams> {

    @Override
    public void apply(Component component, View target, AttrParams attrParams, LayoutNode.PageAnimation animation) {
        // View.setForeground is only available from API 23, so older devices get no foreground
        // here.
        if (Build.VERSION.SDK_INT >= 23 && !(component instanceof CustomForegroundComponent)) {
            final Drawable newForeground = DrawableFactory.refreshDrawable(target.getForeground(), attrParams);
            // Setting it only when the factory returns a different object avoids reassigning an
            // unchanged foreground.
            if (newForeground != target.getForeground()) {
                target.setForeground(newForeground);
            }
        }
    }

}

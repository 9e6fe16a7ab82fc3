/*
 * Applies a component's measured width and height to its view's layout params, or to drawable
 * bounds. When animation applies and the view already has concrete pixel sizes, changed axes are
 * animated instead of set at once. Otherwise the params are written directly. Scrollable, root and
 * container components whose size is zero or undefined are stretched to MATCH_PARENT.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.yoga.YogaConstants;
import com.taobao.tao.flexbox.layoutmanager.animation.AnimationUtil;
import com.taobao.tao.flexbox.layoutmanager.component.ContainerComponent;
import com.taobao.tao.flexbox.layoutmanager.component.ListViewComponent;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 赋值 View 的尺寸
 */

final class ViewLayoutApplier extends PropertyApplier<View, Drawable, AttrParams> {
    /**
     * Animation is on in three cases: the node sits directly under a "cell" and the
     * ListViewComponent found from it has a header view; the attributes allow animation; or the
     * page animation requests it.
     */
    private boolean shouldAnimate(LayoutNode targetNode, AttrParams attrParams, LayoutNode.PageAnimation pageAnimation) {
        boolean headerAnimation = false;
        if (targetNode.getParent() != null && "cell".equals(targetNode.getParent().getType())) {
            LayoutNode headerNode = targetNode.findNodeIn(ListViewComponent.class, null, true);
            if (null != headerNode) {
                ListViewComponent listViewComponent = (ListViewComponent) headerNode.getComponent();
                headerAnimation = listViewComponent != null &&
                        listViewComponent.getViewParams().headerView != null;
            }
        }

        return headerAnimation || attrParams.allowAnimation || (pageAnimation != null && pageAnimation.animate);
    }

    @Override
    public void apply(Component component,
                      View view,
                      AttrParams attrParams,
                      LayoutNode.PageAnimation pageAnimation) {
        boolean animate = shouldAnimate(component.getTNode(), attrParams, pageAnimation);
        LayoutContext layoutContext = component.getMeasureResult();
        //存储制作动画的属性
        boolean animWidthChanged = false;
        boolean animHeightChanged = false;
        //是否需要重新设置 params
        boolean needSet = false;
        int width = layoutContext.width;
        int height = layoutContext.height;

        ViewGroup.LayoutParams viewParams = view.getLayoutParams();
        // A view without params gets new MarginLayoutParams of the measured size, which are always
        // set.
        if (viewParams == null) {
            //如果不存在则初始化 layoutParams
            viewParams = new ViewGroup.MarginLayoutParams(width, height);
            needSet = true;
        } else if (viewParams.width != width || viewParams.height != height) {
            //检查值是否相同
            if (!animate ||
                    viewParams.width == ViewGroup.LayoutParams.MATCH_PARENT || viewParams.height == ViewGroup.LayoutParams.MATCH_PARENT ||
                    viewParams.width == ViewGroup.LayoutParams.WRAP_CONTENT || viewParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // The size is assigned directly when not animating, or when either current
                // dimension is MATCH_PARENT or WRAP_CONTENT. Those negative flag values are not
                // pixel sizes to animate from.
                viewParams.width = width;
                viewParams.height = height;
                needSet = true;
            } else {
                // Otherwise the params are left unchanged and only the changed axes are noted. For
                // example, 100x50 becoming 100x80 animates the height only.
                animWidthChanged = viewParams.width != width;
                animHeightChanged = viewParams.height != height;
            }
        }

        if (component instanceof Scrollable ||
                component.getTNode().getParent() == null ||
                component instanceof ContainerComponent) {
            // 可滚动容器、根节点或容器组件，未定义的尺寸撑满父布局
            if (viewParams.width == 0 || YogaConstants.isUndefined(viewParams.width)) {
                // For example, a width of 0 becomes MATCH_PARENT. This also sets needSet, which
                // skips any animation noted above.
                viewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                needSet = true;
            }

            if (viewParams.height == 0 || YogaConstants.isUndefined(viewParams.height)) {
                viewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                needSet = true;
            }
        }
        if (needSet) {
            view.setLayoutParams(viewParams);
        } else {
            // Each animator runs from the current params value to the measured size on the node.
            AnimatorSet animatorSet = new AnimatorSet();
            List<Animator> animatorList = new ArrayList<>();
            if (animWidthChanged) {
                animatorList.add(AnimationUtil.widthAnimator(component.getTNode(),
                        viewParams.width, width));
            }
            if (animHeightChanged) {
                animatorList.add(AnimationUtil.heightAnimator(component.getTNode(),
                        viewParams.height, height));
            }

            if (animatorList.size() > 0) {
                // Uses the page animation's duration, or 300 when there is no page animation.
                animatorSet.setDuration(pageAnimation != null ? pageAnimation.duration : 300);
                animatorSet.playTogether(animatorList);
                animatorSet.start();
            }
        }

    }

    @Override
    public void apply(Component component,
                      Drawable[] drawables,
                      AttrParams attrParams,
                      LayoutNode.PageAnimation pageAnimation) {
        // Each drawable's bounds span from (0, 0) to the measured size; a null array and null
        // entries are skipped.
        LayoutContext layoutContext = component.getMeasureResult();

        if (drawables != null) {
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    drawable.setBounds(0, 0, layoutContext.width, layoutContext.height);
                }
            }
        }
    }

    @Override
    public boolean supportsAnimatedLayout() {
        // Reports animated layout support, matching the animator path in the view apply.
        return true;
    }
}

/*
 * Wraps an AnimationView as a layout view: onCreateView builds it with autoplay on and children
 * unclipped, and applyAttrForView then copies the src, play, loop and color attributes into it.
 * applyAttrForView writes into the view built by onCreateView, so onCreateView must run first.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.animationkit.AnimationView;
import com.taobao.tao.flexbox.layoutmanager.ColorUtil;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;

import java.util.HashMap;

public class AnimationResolver extends BaseViewResolver {
    private AnimationView animationView;
    private Animator.AnimatorListener animationListener;
    protected AnimationResolver() {
        super(null);
    }

    @Override
    protected void applyAttrForView(HashMap attrMap) {
        super.applyAttrForView(attrMap);
        // A null or empty map changes nothing; visibility is left to the style.
        if (attrMap != null && !attrMap.isEmpty()) {
            String src = LayoutUtils.asString(attrMap.get("src"));
            if (!TextUtils.isEmpty(src)) {
                animationView.setAnimation(src);
            }
            // Boolean.parseBoolean gives true only for "true", ignoring case, so any other value
            // turns off the autoplay that onCreateView switched on.
            boolean play = Boolean.parseBoolean(LayoutUtils.asString(attrMap.get("play")));
            animationView.setAutoPlay(play);
            boolean loop = Boolean.parseBoolean(LayoutUtils.asString(attrMap.get("loop")));
            animationView.cV(loop);
            String backColor = LayoutUtils.asString(attrMap.get("color"));
            // An empty color leaves the background as it is, and a parsed value of 1 is not
            // applied either.
            if(!TextUtils.isEmpty(backColor)){
                int color = ColorUtil.parseColor(backColor);
                if (color != 1) {
                    animationView.setBackgroundColor(color);
                }
            }
        }
    }
    @Override
    public Drawable onCreateDrawable() {
        // No drawable is made; this resolver draws only through its view.
        return null;
    }

    @Override
    public View onCreateView() {
        animationView = new AnimationView(context);
        animationView.setAutoPlay(true);
        animationView.setClipChildren(false);
        animationView.a(animationListener);
        return animationView;
    }
}

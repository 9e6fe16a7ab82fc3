/*
 * Shows a floating back-to-top button that fades and slides in once a scroll container has
 * scrolled past an offset, and fades out again below it. When attributes are applied, the button's
 * image is loaded as its background and the container is found, either by `attach-id` or by
 * searching the parent for a list and then for a scroll view. A scroll listener is then registered
 * on that container. Scroll events feed `updateButtonVisibility`, which shares the
 * `canShow`/`canHide` flags so each crossing of the offset runs one animation. A click scrolls the
 * container to the top, and `detach` unregisters the listeners.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;
import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.module.element.ScrollChangeListener;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.ImageResolver;
import com.taobao.tao.flexbox.layoutmanager.util.DataUriDecoder;
import com.taobao.tao.flexbox.layoutmanager.view.ObservableScrollView;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.HashMap;
import java.util.Map;

public class BackToTopComponent extends BaseLayoutCell implements View.OnClickListener, ScrollChangeListener {
    /**
     * Scroll container the button watches and scrolls; replaced each time attributes are applied.
     */
    private View attachedView;
    BackToTopParams params;
    /**
     * Running vertical scroll total for a RecyclerView container, built up from `dy` deltas by
     * `ScrollTrackingListener`.
     */
    int scrollY;
    private RecyclerView.OnScrollListener mOnScrollListener;
    /**
     * Only one of these flags is cleared at a time, so a show or hide animation runs once per
     * crossing of the offset rather than on every scroll event.
     */
    private boolean canShow = true;
    private boolean canHide = true;
    /**
     * Makes the first hide instant, so a button that starts below the offset never visibly fades
     * out.
     */
    private boolean firstRun = true;


    private Component resolveAttachComponent(BackToTopParams params) {
        LayoutNode node;
        // An explicit `attach-id` is looked up from the layout root; otherwise the nearest list,
        // then scroll view, under the parent is used.
        if (!TextUtils.isEmpty(params.attachId)) {
            node = this.node.getRoot().findById(params.attachId, false);
        } else {
            node = findDefaultScrollComponent();
        }
        if (node != null) {
            return node.getComponent();
        }
        return null;
    }

    private LayoutNode findDefaultScrollComponent() {
        LayoutNode node = null;
        LayoutNode parentNode = this.node.getParent();
        if (parentNode != null) {
            node = parentNode.findNodeByClass(ListViewComponent.class);
            if (node == null) {
                node = parentNode.findNodeByClass(ScrollViewComponent.class);
            }
        }
        return node;
    }


    @Override
    protected AttrParams generateViewParams() {
        return newViewParams();
    }

    @Override
    public void applyAttrForView(View view, AttrParams params, Map attrs, boolean domChanged) {
        super.applyAttrForView(view, params, attrs, domChanged);
        getView().setOnClickListener(this);
        this.params = (BackToTopParams) params;
        //图片加载
        AdapterHub.getInstance().getImageLoader().load(getView().getContext(), this.params.url, -1, -1, new BackgroundImageCallback(this));
        //滚动监听
        Component attachComponent = resolveAttachComponent((BackToTopParams) params);
        if (attachComponent != null) {
            // Drops the listener from the previous RecyclerView so repeated attribute application
            // does not stack listeners.
            if (attachedView instanceof TRecyclerView && mOnScrollListener != null) {
                ((TRecyclerView) attachedView).removeOnScrollListener(mOnScrollListener);
            }
            attachedView = attachComponent.getView();
            if (attachedView instanceof TRecyclerView) {
                mOnScrollListener = new ScrollTrackingListener(this);
                ((TRecyclerView) attachedView).addOnScrollListener(mOnScrollListener);
            } else if (attachedView instanceof ObservableScrollView) {
                ((ObservableScrollView) attachedView).addScrollChangedListener(this);
                // Sets the initial state: with scroll 0 and the default offset, 0 < offset, so the
                // button is hidden instantly because `firstRun` is still true.
                updateButtonVisibility(0, this.params.offset);
            }
        }
    }


    /**
     * `scrollY` >= `offset` shows the button, and anything below hides it. Example with offset
     * 100: scroll 0 hides it, and scroll 120 then moves it up 80px while fading alpha from 0 to 1.
     */
    final void updateButtonVisibility(int scrollY, int offset) {
        final View view = getView();
        if (scrollY >= offset) {
            if (canShow) {
                canShow = false;
                canHide = true;
                AnimatorSet animator = new AnimatorSet();
                animator.setDuration(250);
                // Animates relative to the current translation, so alternating show and hide calls
                // move the view 80px up and back without drifting.
                float originY = view.getTranslationY();
                animator.playTogether(
                        ObjectAnimator.ofFloat(view, "translationY", originY, originY - 80)
                        , ObjectAnimator.ofFloat(view, "alpha", 0.f, 1.f)
                );
                animator.start();
            }
        } else {
            if (canHide) {
                canHide = false;
                canShow = true;
                AnimatorSet animator = new AnimatorSet();
                animator.setDuration(firstRun ? 0 : 250);
                float originY = view.getTranslationY();
                animator.playTogether(
                        ObjectAnimator.ofFloat(view, "translationY", originY, originY + 80)
                        , ObjectAnimator.ofFloat(view, "alpha", 1.f, 0.f));
                animator.start();
            }

        }
        firstRun = false;
    }

    @Override
    public void onScroll(int l, int t, int oldl, int oldt) {
        // `t` is the container's absolute vertical scroll position.
        updateButtonVisibility(t, params.offset);
    }

    protected BackToTopParams newViewParams() {
        return new BackToTopParams();
    }

    @Override
    public void onClick(View v) {
        if (attachedView != null) {
            // RecyclerView scrolls by adapter position, while ScrollView scrolls by pixel
            // coordinates.
            if (attachedView instanceof TRecyclerView) {
                ((TRecyclerView) attachedView).smoothScrollToPosition(0);
            } else if (attachedView instanceof ScrollView) {
                ((ScrollView) attachedView).smoothScrollTo(0, 0);
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {

    }

    @Override
    public void onNestScroll(int scrollX, int scrollY, int dx, int dy) {

    }

    @Override
    public void detach() {
        super.detach();
        // Unregisters from whichever container type was attached, mirroring the registration in
        // `applyAttrForView`.
        if (attachedView != null) {
            if (attachedView instanceof TRecyclerView) {
                ((TRecyclerView) attachedView).removeOnScrollListener(mOnScrollListener);
            } else if (attachedView instanceof ObservableScrollView) {
                ((ObservableScrollView) attachedView).removeScrollChangedListener(this);
            }
        }
    }

    @Override
    public boolean canbeDrawable() {
        return false;
    }


    public static class BackToTopParams extends ImageResolver {
        public String attachId;//滚动容器ID
        public String src;
        public int offset = 100;

        @Override
        public void parseAttributes(Context context, HashMap attributes) {
            super.parseAttributes(context, attributes);
            this.attachId = LayoutUtils.asString(attributes.get("attach-id"));
            // The default of 100 also passes through `toPixels`, so both a supplied and a default
            // offset end up in pixels before being compared with scroll positions.
            this.offset = DataUriDecoder.toPixels(context, LayoutUtils.asInt(attributes.get("offset"), this.offset));
            this.src = LayoutUtils.asString(attributes.get("src"));
        }
    }
}

/*
 * A layout component that creates a TNodePhotoView for its node and pushes parsed attributes into
 * it. generateViewParams supplies a PhotoViewParams whose parse reads the node's attributes, and
 * applyAttrForView then hands those params to applyPhotoAttrs, which configures the view. The view
 * calls back through onClick, fireDoubleClick and fireLongClick, and these turn gestures into
 * listener calls or node messages.
 */
package com.taobao.tao.flexbox.layoutmanager.component.photoview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;
import com.taobao.tao.flexbox.layoutmanager.util.DrawableUtils;

import java.util.HashMap;
import java.util.Map;

public class PhotoViewComponent extends Component {

    /**
     * This is set once a non-null src has been passed to the view. After that the image is not
     * loaded again, even if src changes.
     */
    private boolean urlLoaded = false;

    public PhotoViewComponent() {
    }

    /**
     * Returns the value only when it is a String; any other type, including null, gives null.
     */
    private String getString(Object obj) {
        if (obj instanceof String) {
            return (String) obj;
        }
        return null;
    }

    protected PhotoViewParams createViewParams() {
        return new PhotoViewParams();
    }

    public TNodePhotoView createPhotoView(Context context) {
        return new TNodePhotoView(context, this);
    }

    @Override
    protected AttrParams generateViewParams() {
        return createViewParams();
    }


    @Override
    public View onCreateView(Context context) {
        return createPhotoView(context);
    }

    /**
     * Passes the click to the base component's click listener, if one is set.
     */
    public void onClick() {
        if (clickListener != null) {
            clickListener.onClick(getView());
        }
    }

    /**
     * The message is sent only when the attribute is a non-empty string, and that string goes
     * along as the message argument together with the click arguments.
     */
    public void fireDoubleClick() {
        String s = getString(node.getAttr("ondblclick"));
        if (TextUtils.isEmpty(s)) {
            return;
        }
        this.sendMessage(node, "ondblclick", s, this.clickArgs(), null);
    }

    public void fireLongClick() {
        if (this.longClickListener != null) {
            this.longClickListener.onLongClick(this.getView());
        }
    }

    /**
     * Base attributes are applied first, then the photo ones. Until a src arrives, every call
     * retries setImagePath, possibly with only a transition drawable. setPullDownEnabled must run
     * before setPullDownOffset, because the offset is dropped while no pull-down helper exists.
     */
    public void applyPhotoAttrs(TNodePhotoView view, PhotoViewParams params, Map styles, boolean changed) {
        super.applyAttrForView(view, params, styles, changed);
        if (!urlLoaded) {
            Drawable transitionDrawable = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21+ the view's transition name is used as the key for a drawable from
                // DrawableUtils, which is shown at once while the full image loads.
                String targetId = view.getTransitionName();
                if (targetId != null) {
                    transitionDrawable = DrawableUtils.getTransitionDrawable(targetId, true);
                }
            }
            view.setImagePath(params.url, transitionDrawable);
            if (params.url != null) {
                urlLoaded = true;
            }
        }
        view.setPlaceHolder(params.placeHolder);
        view.setZoom(params.minZoom, params.maxZoom);
        view.setPullDownEnabled(params.pullDown);
        view.setAutoClose(params.autoClose);
        view.setSrcRect(params.srcRect);
        view.setPullDownOffset(params.pullDownOffset);
    }

    @Override
    public void applyAttrForView(View view, AttrParams params, Map styles, boolean changed) {
        // These casts always hold because the overridable factories are declared to return
        // TNodePhotoView and PhotoViewParams.
        this.applyPhotoAttrs((TNodePhotoView) view, (PhotoViewParams) params, styles, changed);
    }

    public static class PhotoViewParams extends AttrParams {

        public String url;

        public float minZoom;

        public float maxZoom;

        public boolean pullDown = false;

        public boolean autoClose = false;

        public Rect srcRect = null;

        public float pullDownOffset = 0.0f;

        public String placeHolder;

        @Override
        public void parse(Context context, HashMap attrs) {
            // Defaults when an attribute is absent: zoom from 1 to 10, pull-down and auto-close
            // off, no source rect, an offset of 0 (which TNodePhotoView.setPullDownOffset ignores,
            // keeping its own threshold), and no placeholder.
            super.parse(context, attrs);
            url = LayoutUtils.getString(attrs.get("src"), null);
            minZoom = LayoutUtils.getFloat(attrs.get("min-zoom"), 1);
            maxZoom = LayoutUtils.getFloat(attrs.get("max-zoom"), 10);
            pullDown = LayoutUtils.getBoolean(attrs.get("pulldown"), false);
            autoClose = LayoutUtils.getBoolean(attrs.get("auto-close"), false);
            srcRect = LayoutUtils.getRect(attrs.get("src-rect"), (Rect) null);
            pullDownOffset = LayoutUtils.getFloat(attrs.get("pulldown-offset"), 0);
            placeHolder = LayoutUtils.getString(attrs.get("placeholder"), null);
        }
    }
}

/*
 * A layout component that renders an image view. generateViewParams supplies ImageParams, which
 * read the src attribute. Applying attributes either starts loading that source through the
 * adapter's image loader or clears the image. The loaded bitmap arrives in an
 * ImageViewLoadListener, which sets it on the same view. New views stretch their image to fill
 * their bounds, and the view helper prepares them when it reports online.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ViewHelper;
import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

import java.util.HashMap;
import java.util.Map;

public class ImageComponent extends Component {

    @Override
    public View onCreateView(Context context) {
        return createImageView(context);
    }

    /**
     * Runs the base attribute application first, then reads src from the component's viewParams
     * field rather than from the imageParams argument.
     */
    public void applyImageAttr(ImageView imageView, ImageParams imageParams, Map diffAttrs, boolean isFirstTimeCreate) {
        super.applyAttrForView(imageView, imageParams, diffAttrs, isFirstTimeCreate);
        ImageParams iParams=(ImageParams) viewParams;
        if(iParams!=null&&!TextUtils.isEmpty(iParams.src)){
            // The background is cleared before the load starts, and -1 is passed for both
            // requested dimensions.
            imageView.setBackgroundDrawable(null);
            AdapterHub.getInstance().getImageLoader().load(node.getContext(), iParams.src, -1, -1, new ImageViewLoadListener(this,imageView));
        }else{
            // Null params or an empty src clear any previously shown image.
            imageView.setImageDrawable(null);
        }
    }

    @Override
    public void applyAttrForView(View view, AttrParams viewAttrParams, Map diffAttrs, boolean isFirstTimeCreate) {
        // The casts assume that onCreateView made the view and generateViewParams made the params.
        applyImageAttr((ImageView) view, (ImageParams) viewAttrParams, diffAttrs, isFirstTimeCreate);
    }

    protected ImageParams createParams(){
        return new ImageParams();
    }

    static class ImageParams extends AttrParams {
        public String src;

        @Override
        public void applyAttributes(Context context, HashMap attrs) {
            super.applyAttributes(context, attrs);
            src = LayoutUtils.asString(attrs.get("src"));
        }
    }

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        // FIT_XY stretches the bitmap to the view's bounds without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewHelper helper = AdapterHub.getInstance().getViewHelper();
        if (helper != null && helper.isOnline(context)) {
            helper.prepareView(imageView);
        }
        return imageView;
    }

    @Override
    protected void detach() {
        View v = view;
        // Clearing the field drops the component's reference to its view.
        view = null;
    }

    @Override
    protected AttrParams generateViewParams() {
        return createParams();
    }
}

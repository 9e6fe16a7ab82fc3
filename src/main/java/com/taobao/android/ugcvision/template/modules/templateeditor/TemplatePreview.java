/*
 * Overlays goods cards on the template preview and sizes the preview area. Playback positions
 * reach showGoodsAt, which keeps one active good and sends the node view's engine an "onrefresh"
 * message with that good's items, or with empty params to clear it. layoutCover fits a 9:16 area
 * in the preview's parent, scales the node view to it and places the cover in a crop rectangle.
 * Lifecycle calls go to the engine when one exists.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ugcvision.template.AppResources;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.android.ugcvision.template.util.RectCalculator;
import com.taobao.android.ugcvision.template.util.ScreenUtils2;
import com.taobao.android.ugcvision.template.util.UmiConfig;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplatePreview implements TNodeView.NodeViewListener {

    private TNodeView nodeView;
    private FrameLayout previewContainer;
    private DataContext.Good activeGood;
    private DataContext dataContext;

    public TemplatePreview(Context context, View editorContainer, FrameLayout containerView, DataContext dataContext) {
        this.previewContainer = containerView;
        this.dataContext = dataContext;
        Map<String, String> bizParams = new HashMap<>();
        bizParams.put("source", "preview");
        nodeView = TNodeView.a(context, UmiConfig.getInteractTnodeUrl(), "./qn_template_interact.json",
                null, bizParams, this);
        // The node view is laid out at full screen size, anchored to the bottom, and stays
        // invisible until layoutCover scales it to the preview.
        FrameLayout tNodeContainer = editorContainer.findViewById(AppResources.IdResources.lay_preview);
        FrameLayout.LayoutParams tNodeContainerLayoutParams = new FrameLayout.LayoutParams(ScreenUtils2.getScreenWidth(context), ScreenUtils2.getScreenHeight(context));
        tNodeContainerLayoutParams.gravity = Gravity.BOTTOM;
        tNodeContainer.addView(nodeView, tNodeContainerLayoutParams);
        nodeView.setViewportSize(ScreenUtils2.getScreenWidth(context), ScreenUtils2.getScreenHeight(context));
        nodeView.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onViewReady() {

    }

    public void clearGoods() {
        this.activeGood = null;
        // Same empty-params refresh that showGoodsAt sends when the position leaves the active
        // good.
        this.nodeView.getEngine().sendMessage(0, nodeView.getEngine().getCurrentPage(), "onrefresh", null, new JSONObject(), null);
    }

    @Override
    public void onNodeUpdate(LayoutNode layoutNode) {

    }

    public void showGoodsAt(long position) {
        // Returning early avoids resending the same goods on every tick. The end is inclusive here
        // but exclusive in the lookup below: a good spanning 1000 to 3000 stays shown at 3000 once
        // active, but is not picked fresh at 3000.
        if (this.activeGood != null) {
            if (this.activeGood.startTime <= position && this.activeGood.endTime >= position) {
                return;
            } else {
                this.activeGood = null;
                this.nodeView.getEngine().sendMessage(0, nodeView.getEngine().getCurrentPage(), "onrefresh", null, new JSONObject(), null);
            }
        }
        List<DataContext.Good> goods = this.dataContext.goods.getData();
        if (goods == null) {
            return;
        }
        // The first good in list order whose range holds the position wins; if none does, the
        // overlay stays empty.
        for (DataContext.Good good : goods) {
            if (good.startTime <= position && good.endTime > position) {
                this.activeGood = good;
                JSONObject params = new JSONObject();
                params.put("goods", JSON.toJSON(good.items));
                this.nodeView.getEngine().sendMessage(0, nodeView.getEngine().getCurrentPage(), "onrefresh", null, params, null);
                break;
            }
        }
    }

    public void layoutCover(View cover, int desireVideoWidth, int desireVideoHeight) {
        // The old cover is removed first, so an early return leaves the container empty, for
        // example before the parent is laid out and reports zero size.
        this.previewContainer.removeAllViews();
        View containerParent = ((View) this.previewContainer.getParent());
        int realAreaWidth = containerParent.getWidth();
        int realAreaHeight = containerParent.getHeight();
        if (desireVideoHeight <= 0 || realAreaHeight <= 0 || realAreaWidth <= 0 || desireVideoWidth <= 0) {
            return;
        }
        int containerWidth = realAreaWidth;
        int containerHeight = realAreaHeight;
        float areaWidth = realAreaWidth;
        float areaHeight = realAreaHeight;

        // fit a 9:16 area into the parent
        if (areaWidth * 1F / areaHeight >= 0.5625F) {
            containerWidth = (int) (areaHeight * 0.5625F);
        } else {
            containerHeight = (int) (areaWidth / 0.5625F);
        }
        containerParent.getLayoutParams().height = containerHeight;
        containerParent.getLayoutParams().width = containerWidth;

        // The node view is screen-wide, so scaling by container width over screen width fits it,
        // with a bottom-left pivot keeping it on the bottom edge.
        float scale = containerWidth * 1F / ScreenUtils2.getScreenWidth(cover.getContext());
        nodeView.setPivotX(0);
        nodeView.setPivotY(nodeView.getHeight());
        nodeView.setScaleX(scale);
        nodeView.setScaleY(scale);
        nodeView.setVisibility(View.VISIBLE);
        Rect rect = RectCalculator.computeCropRect(containerWidth, containerHeight, desireVideoWidth, desireVideoHeight);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(desireVideoWidth, desireVideoHeight);
        this.previewContainer.addView(cover, layoutParams);
        ViewGroup.MarginLayoutParams containerLayoutParams = (ViewGroup.MarginLayoutParams) this.previewContainer.getLayoutParams();
        containerLayoutParams.topMargin = rect.top;
        containerLayoutParams.rightMargin = rect.right - rect.left - desireVideoWidth;
        containerLayoutParams.bottomMargin = rect.bottom - rect.top - desireVideoHeight;
        this.previewContainer.setLayoutParams(containerLayoutParams);
        this.previewContainer.setPivotX(0);
        this.previewContainer.setPivotY(0);
        // The cover is added at the desired video size and the container is scaled about its
        // top-left corner to the crop rectangle; a 720 x 1280 cover and a 1012 x 1800 rectangle
        // give about 1.41 on both axes.
        this.previewContainer.setScaleX((rect.right - rect.left) * 1F / desireVideoWidth);
        this.previewContainer.setScaleY((rect.bottom - rect.top) * 1F / desireVideoHeight);
    }

    public void onDestroy() {
        if (nodeView.getEngine() != null) {
            nodeView.getEngine().onDestroy();
        }
    }

    public void onPause() {
        if (nodeView.getEngine() != null) {
            nodeView.getEngine().onPause();
        }
    }

    public void onResume() {
        if (nodeView.getEngine() != null) {
            nodeView.getEngine().onResume();
        }
    }
}

/*
 * Builds the end-of-video cover overlay: a gray frame holding a centred row or grid of replay,
 * share, go-shop and goods buttons. renderView asks the context to query interactive data, with
 * this object as the network listener. onSuccess parses the response into ContentDetailData and
 * hands it to bindContentDetail, which creates only the buttons the data supports and lays them
 * out by screen type. The click listeners in this package keep a reference back here and read
 * dwContext, mContext, rootView and goodsController. showComponentView and hideComponentView drive
 * the whole overlay, while showButtons and hideButtons toggle only the buttons.
 */
package com.taobao.avplayer.component.client;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.common.IDWNetworkListener;
import com.taobao.avplayer.core.model.DWResponse;
import com.taobao.avplayer.core.protocol.DWProtocolParser;
import com.taobao.avplayer.interactivelifecycle.hiv.request.ContentDetailData;
import com.taobao.avplayer.playercontrol.hiv.HivPopGoodsController;
import com.taobao.avplayer.utils.DisplayUtils;
import com.taobao.interactivesdk.res.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class DWNativeBackCoverComponent implements IDWNetworkListener {
    Context               mContext;
    DWContext             dwContext;
    ViewGroup             rootView;
    private ImageView     replayView;
    private TextView      goodsView;
    private ImageView     shareView;
    private ImageView     goShopView;
    /**
     * Fixed at construction and used only to pick the button layout in bindContentDetail. It is
     * independent of the type later passed to showComponentView.
     */
    private DWVideoScreenType screenType;
    private ContentDetailData contentData;
    /**
     * Goods popup, null until the first goods click. GoodsClickListener then creates it and reuses
     * it on later clicks.
     */
    HivPopGoodsController goodsController;
    
    public DWNativeBackCoverComponent(DWContext context,DWVideoScreenType type){
        dwContext = context;
        mContext = dwContext.getActivity();
        screenType = type;
        // The root frame exists from construction, so getView can be added to a parent before data
        // arrives. It stays an empty gray frame until bindContentDetail runs.
        rootView = new FrameLayout(mContext);
        rootView.setBackgroundColor(mContext.getResources().getColor(ResourceIds.color.dw_interactive_sdk_gray_a));
    }
    
    /**
     * Builds the button set from content data. A null argument, as from a failed parse, leaves the
     * overlay empty. Buttons are collected in the fixed order replay, share, go shop, goods, and
     * that order decides their positions.
     */
    public void bindContentDetail(ContentDetailData contentDetailData) {
        if (contentDetailData == null) {
            return;
        }
        this.contentData = contentDetailData;
        LinearLayout buttonLayout = new LinearLayout(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        rootView.addView(buttonLayout, params);
        // A clickable root consumes taps over the cover so they do not reach views beneath it.
        rootView.setClickable(true);

        List<View> childViews = new ArrayList<View>();
        // Replay is always added, so the list holds at least one button.
        replayView = new ImageView(mContext);
        replayView.setImageResource(ResourceIds.drawable.dw_hiv_backcover_replay);
        replayView.setOnClickListener(new ReplayClickListener(this, contentDetailData));
        childViews.add(replayView);
        if (!TextUtils.isEmpty(contentDetailData.shareUrl)) {
            shareView = new ImageView(mContext);
            shareView.setImageResource(ResourceIds.drawable.dw_hiv_backcover_goshare);
            shareView.setOnClickListener(new ShareClickListener(this, contentDetailData));
            childViews.add(shareView);
        }
        // The shop button needs both shopInfo and a non-empty shopUrl. GoShopClickListener relies
        // on this and reads shopInfo without a check.
        if (contentDetailData.shopInfo != null && !TextUtils.isEmpty(contentDetailData.shopInfo.shopUrl)) {
            goShopView = new ImageView(mContext);
            goShopView.setImageResource(ResourceIds.drawable.dw_hiv_backcover_goshop);
            goShopView.setOnClickListener(new GoShopClickListener(this, contentDetailData));
            childViews.add(goShopView);
        }
        List<?> localItemDatas = contentDetailData.getShopOrTalentRelatedItems();
        if (localItemDatas != null && localItemDatas.size() > 0) {
            goodsView = new TextView(mContext);
            // The label carries the related-item count, so three items give 宝贝 (3).
            goodsView.setText("宝贝 (" + localItemDatas.size() + ")");
            goodsView.setGravity(Gravity.CENTER);
            goodsView.setTextColor(Color.parseColor("#FFFFFF"));
            goodsView.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceIds.drawable.dw_hiv_backcover_goods));
            goodsView.setOnClickListener(new GoodsClickListener(this, contentDetailData));
            childViews.add(goodsView);
        }

        // Every button gets the same fixed 90 by 30 dp box.
        int buttonWidth = DisplayUtils.dip2px(mContext, 90.0f);
        int buttonHeight = DisplayUtils.dip2px(mContext, 30.0f);
        // Landscape full screen always uses one horizontal row. A right margin goes on every
        // button but the last, so three buttons span 3 × 90 + 2 × 16 = 302 dp.
        if (screenType == DWVideoScreenType.LANDSCAPE_FULL_SCREEN) {
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            int buttonMargin = DisplayUtils.dip2px(mContext, 16.0f);
            int childViewSize = childViews.size();
            for (int i = 0; i < childViewSize; i++) {
                View buttonView = childViews.get(i);
                LinearLayout.LayoutParams paramsView = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
                if (i != childViewSize - 1) {
                    paramsView.setMargins(0, 0, buttonMargin, 0);
                }
                buttonLayout.addView(buttonView, paramsView);
            }
        } else {
            // The 2 by 2 grid is used only when all four buttons exist. Replay and share form the
            // first row, go shop and goods the second, with 30 dp between columns.
            if (childViews.size() == 4) {
                buttonLayout.setOrientation(LinearLayout.VERTICAL);
                int rowH1Margin = DisplayUtils.dip2px(mContext, 30.0f);
                int rowH2Margin = DisplayUtils.dip2px(mContext, 30.0f);
                LinearLayout row1Layout = new LinearLayout(mContext);
                row1Layout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams paramsView1 = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
                paramsView1.setMargins(0, 0, rowH1Margin, 0);
                row1Layout.addView(childViews.get(0), paramsView1);
                paramsView1 = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
                row1Layout.addView(childViews.get(1), paramsView1);
                LinearLayout row2Layout = new LinearLayout(mContext);
                row2Layout.setOrientation(LinearLayout.HORIZONTAL);
                paramsView1 = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
                paramsView1.setMargins(0,0,rowH1Margin,0);
                row2Layout.addView(childViews.get(2), paramsView1);
                paramsView1 = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
                row2Layout.addView(childViews.get(3), paramsView1);

                buttonLayout.addView(row1Layout);

                // Only the second row gets a top margin, which makes the 30 dp gap between rows.
                paramsView1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsView1.setMargins(0, rowH2Margin, 0, 0);
                buttonLayout.addView(row2Layout, paramsView1);
            } else {
                // With one to three buttons, the non-landscape layout uses the same single row as
                // landscape.
                buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
                int buttonMargin = DisplayUtils.dip2px(mContext, 16.0f);
                int childViewSize = childViews.size();
                for (int i = 0; i < childViewSize; i++) {
                    View buttonView = childViews.get(i);
                    LinearLayout.LayoutParams paramsView = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
                    if (i != childViewSize - 1) {
                        paramsView.setMargins(0, 0, buttonMargin, 0);
                    }
                    buttonLayout.addView(buttonView, paramsView);
                }
            }
        }
    }

    /**
     * Restores the buttons hidden by hideButtons, used when the goods popup is dismissed. Buttons
     * that were never created are null and skipped.
     */
    public void showButtons(){
        if(replayView!=null) {
            replayView.setVisibility(View.VISIBLE);
        }
        if(shareView!=null) {
            shareView.setVisibility(View.VISIBLE);
        }
        if(goodsView!=null) {
            goodsView.setVisibility(View.VISIBLE);
        }
        if(goShopView!=null){
            goShopView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE frees the buttons' space while the goods popup shows. The gray root frame itself stays
     * visible.
     */
    public void hideButtons(){
        if(replayView!=null) {
            replayView.setVisibility(View.GONE);
        }
        if(shareView!=null) {
            shareView.setVisibility(View.GONE);
        }
        if(goodsView!=null) {
            goodsView.setVisibility(View.GONE);
        }
        if(goShopView!=null){
            goShopView.setVisibility(View.GONE);
        }
    }
    
    public View getView() {
        return rootView;
    }
    
    @Override
    public void onSuccess(DWResponse response) {
        // The parsed data may be null, in which case bindContentDetail returns without adding
        // buttons.
        ContentDetailData detailData = DWProtocolParser.parseContentDetail(response);
        bindContentDetail(detailData);
    }
    
    /**
     * Errors are ignored, leaving the overlay as an empty gray frame.
     */
    @Override
    public void onError(DWResponse response) {
        
    }
    
    public void renderView() {
        // The result comes back through onSuccess or onError on this object.
        dwContext.queryInteractiveDataFromHiv(this,false);
    }
    
    /**
     * Hidden in NORMAL and shown in every other screen type. The parameter shadows the field set
     * in the constructor.
     */
    public void showComponentView(DWVideoScreenType screenType) {
        if (screenType == DWVideoScreenType.NORMAL) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
    }
    
    public void hideComponentView() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }
    /**
     * Reports only the root frame's visibility, not whether any buttons were bound.
     */
    public boolean isShowing(){
        return rootView.getVisibility()==View.VISIBLE;
    }
}

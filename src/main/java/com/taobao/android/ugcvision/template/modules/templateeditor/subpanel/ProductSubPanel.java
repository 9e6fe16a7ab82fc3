/*
 * Drives the product panel of the template editor, where the user adds one product, adds several,
 * or replaces or deletes a goods block on the timeline. createView reads count limits from the
 * launching intent's "uri" extra, wires the buttons and registers the timeline and goods
 * listeners. Add and replace open a goods selection page for a result, and onActivityResult turns
 * the returned JSON into a DataContext.Good that is added or swapped in. addedCount (kept by
 * ProductDataListener) and the editor's maximum goods count give the remaining capacity that gates
 * adding, while selectedIndex (set by ProductTimelineClickListener) picks the block that replace
 * and delete act on.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.subpanel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ugcvision.template.AppResources;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectHost;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLineController;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.GoodsInfo;
import com.taobao.android.ugcvision.template.util.TemplateTrack;
import com.taobao.android.ugcvision.template.util.TextTimeUtils;
import com.taobao.android.ugcvision.template.util.UmiConfig;
import com.taobao.taopai.embed.NavSupport;
import com.taobao.umipublish.framework.EventBus;
import com.taobao.umipublish.util.ObjectUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ProductSubPanel extends BaseSubPanel {

    /**
     * Query parameters of the launching "uri" extra, null until readCountLimits finds one; they
     * hold the count overrides and are forwarded to the selection page.
     */
    private Map<String,String> uriParams;

    /**
     * Goods under the playhead at the last space callback, kept so the replace and delete row is
     * hidden only on the change from some goods to none.
     */
    private GoodsInfo lastGoods;

    /**
     * Written by the space listener and read in startGoodsSelect, where adding is allowed only
     * while it is true.
     */
    private volatile boolean goodsSelected = false;

    /**
     * Timeline index of the selected goods block, -1 when none; it is mapped to a goods list index
     * through findGoodsIndex before every use.
     */
    int selectedIndex = -1;

    /**
     * Counts items, not goods entries, so one block holding 3 items uses 3 of the capacity.
     */
    int addedCount;

    // 可添加goods数量
    private int maxCount = 3;
    // 添加多个商品时的最少数量
    private int minCount = 2;

    /**
     * With a maximum of 5 and 4 items added, 1 slot remains, below the default minCount of 2, so
     * adding several is refused.
     */
    private boolean canAddMultiple() {
        boolean result = getRemainingCount() >= minCount;
        return result;
    }

    /**
     * Overrides maxCount and minCount from match_goods_max_count and match_goods_min_count,
     * falling back to the UmiConfig values, with 3 and 2 passed to TextTimeUtils.getInt as
     * defaults. With no activity or an empty uri the field defaults stay and uriParams stays null.
     */
    private void readCountLimits(){
        final Activity activity = mFragment.getActivity();
        if( activity == null ){
            return ;
        }
        String uri = activity.getIntent().getStringExtra("uri");
        if( !TextUtils.isEmpty(uri) ){
            Uri uri1 = Uri.parse(uri);
            uriParams = TextTimeUtils.parseQuery(uri1.getQuery());
            String countStr = ObjectUtils.defaultIfNull(uriParams.get("match_goods_max_count"), UmiConfig.getMatchGoodsMaxCount());
            String minCountStr = ObjectUtils.defaultIfNull(uriParams.get("match_goods_min_count"), UmiConfig.getMatchGoodsMinCount());
            maxCount = TextTimeUtils.getInt(countStr,3);
            minCount = TextTimeUtils.getInt(minCountStr,2);
        }
    }

    /**
     * Starts from UmiConfig.getHideGoodsBtn, and a non-empty hide_goods_btn parameter in the uri
     * extra overrides it; a missing fragment, activity, intent or uri keeps the config value.
     */
    private int getHideButtonMode(){
        int mode = UmiConfig.getHideGoodsBtn();
        if( mFragment == null || mFragment.getActivity() == null || mFragment.getActivity().getIntent() == null ){
            return mode;
        }
        String uri = mFragment.getActivity().getIntent().getStringExtra("uri");
        if( TextUtils.isEmpty(uri) ){
            return mode;
        }
        Uri uri1 = Uri.parse(uri);
        String hide = uri1.getQueryParameter("hide_goods_btn");
        if( TextUtils.isEmpty(hide)) {
            return mode;
        }else{
            return TextTimeUtils.getInt(hide,0);
        }
    }


    public ProductSubPanel(Fragment mFragment, ViewGroup panelContainer, DataContext dataContext, TimeLineController tc,
                           LiteEffectHost host) {
        super(mFragment, panelContainer, dataContext, tc, host);
    }

    @Override
    protected View createView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        // Must run before any click can build a selection url, because buildSelectUrl reads
        // maxCount, minCount and uriParams.
        readCountLimits();
        View view = inflater.inflate(AppResources.LayoutIds.lay_template_editor_product, null);
        final ViewGroup addLayout = (ViewGroup)view.findViewById(AppResources.ViewIds.lay_product_add);
        TextView addOne = (TextView)view.findViewById(AppResources.ViewIds.txt_add_one_product);
        TextView addMulti = (TextView)view.findViewById(AppResources.ViewIds.txt_add_multi_product);
        updateAddButtons(addOne, addMulti);
        final View replaceAndDeleteLayout = view.findViewById(AppResources.ViewIds.lay_product_replace_and_delete);
        TextView btnReplace = (TextView)view.findViewById(AppResources.ViewIds.btn_option_replace);
        TextView btnDelete = (TextView)view.findViewById(AppResources.ViewIds.btn_option_delete);

        addMulti.setOnClickListener(v -> onAddMultiClick(inflater, v));

        addOne.setOnClickListener(v -> onAddOneClick(inflater, v));

        btnDelete.setOnClickListener(v -> onDeleteClick(replaceAndDeleteLayout, addLayout, v));

        btnReplace.setOnClickListener(v -> onReplaceClick(inflater, v));

        // Timeline taps set selectedIndex and switch between the add row and the replace and
        // delete row.
        timelineEditor.addClickListener(new ProductTimelineClickListener(this, replaceAndDeleteLayout, addLayout));

        timelineEditor.setSpaceListener(selected -> updateButtonsForSelection(addOne, addMulti, replaceAndDeleteLayout,
                                                                              addLayout, selected));

        timelineEditor.setGoodsListener(new ProductGoodsChangeListener(this));

        // Keeps addedCount in step with the goods list, which getRemainingCount and the add checks
        // depend on.
        dataContext.goods.addObserver(new ProductDataListener(this));

        return view;
    }

    /**
     * Replace passes the selected block's item count as selectedCount, which skips the
     * goodsSelected check in startGoodsSelect and widens the range limit in buildSelectUrl. An
     * itemcard block is replaced through the single-item request code.
     */
    private void onReplaceClick(@NonNull LayoutInflater inflater, View v) {
        DataContext.Good good = getSelectedGood();
        if( good == null ){
            return ;
        }
        if( TextUtils.equals("itemcard",good.type) ){
            startGoodsSelect(inflater.getContext(), good.items.size(),
                    GoodsSelectReqCode.REPLACE_ITEM_CART);
        }else{
            startGoodsSelect(inflater.getContext(), good.items.size(),
                    GoodsSelectReqCode.REPLACE_ITEM);
        }
    }

    /**
     * A maximum of 5 minus 3 added items gives 2; zero or below counts as full in both add checks.
     */
    private int getRemainingCount() { return timelineEditor.getMaxGoodsCount() - addedCount; }

    /**
     * Buttons are only dimmed to 0.2 alpha, not disabled, so the click handlers repeat the
     * capacity checks themselves.
     */
    private void updateButtonsForSelection(TextView addOne, TextView addMulti, View replaceAndDeleteLayout,
                                           ViewGroup addLayout, boolean selected) {
        addOne.setAlpha(selected && getRemainingCount() > 0 ? 1.0f : 0.2f);
        addMulti.setAlpha(selected && canAddMultiple() ? 1.0f : 0.2f);
        goodsSelected = selected;
        // 检查是否移动了商品到其他区域，如果移动了，商品移出后删除、替换是需要隐藏的。
        GoodsInfo goodsInfo = timelineEditor.getGoodsAtProgress();
        if( lastGoods != null && goodsInfo == null ){
            replaceAndDeleteLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
        }
        lastGoods = goodsInfo;
    }

    /**
     * Opens the selection page only when enough capacity remains; otherwise a toast shows the tip
     * formatted with the editor's maximum goods count.
     */
    private void onAddMultiClick(@NonNull LayoutInflater inflater, View v) {
        if( canAddMultiple() ){
            startGoodsSelect(inflater.getContext(), 0, GoodsSelectReqCode.ADD_MULTI);
        }else{
            Toast.makeText(inflater.getContext(),
                    inflater.getContext().getString(AppResources.StringIds.str_template_timeline_maxgoodstip,timelineEditor.getMaxGoodsCount()),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void onAddOneClick(@NonNull LayoutInflater inflater, View v) {
        if( getRemainingCount() > 0 ){
            startGoodsSelect(inflater.getContext(), 0, GoodsSelectReqCode.ADD_ONE);
        }else{
            Toast.makeText(inflater.getContext(),
                    inflater.getContext().getString(AppResources.StringIds.str_template_timeline_maxgoodstip,timelineEditor.getMaxGoodsCount()),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes the goods entry behind the selected timeline block, and does nothing when
     * findGoodsIndex finds no entry. The entry is read before removal so tracking still has its
     * type and item count.
     */
    private void onDeleteClick(View replaceAndDeleteLayout, ViewGroup addLayout, View v) {
        int index = selectedIndex;
        index = timelineEditor.getTimelineData().findGoodsIndex(index);
        if( index >= 0 ){
            DataContext.Good good = dataContext.goods.getItem(index);
            dataContext.goods.removeItem(index);
            replaceAndDeleteLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
            selectedIndex = -1;
            // Other listeners learn of the deletion through the event bus key delete_product,
            // which carries no payload.
            EventBus.getInstance().notifyListeners("delete_product", null);
            if( good != null ){
                TemplateTrack.GoodsTrack.trackDeleteItem(dataContext.templateId, good.type, good.items == null ? "0" : String.valueOf(good.items.size()));
            }
        }
    }

    /**
     * Mode 10 hides add-one, mode 1 hides add-multi, mode 11 hides both, and any other value shows
     * both buttons.
     */
    private void updateAddButtons(TextView addOne, TextView addMulti) {
        int mode = getHideButtonMode();
        if( mode == 10 ){
            // 只展示一个添加按钮
            addOne.setVisibility(View.GONE);
        } else if( mode == 1 ){
            // 只展示一个添加按钮
            addMulti.setVisibility(View.GONE);
            // Add-one's layout params must be MarginLayoutParams for this cast; the right margin
            // is cleared once add-multi is gone.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)addOne.getLayoutParams();
            layoutParams.rightMargin = 0;
            addOne.setLayoutParams(layoutParams);
        } else if( mode == 11 ) {
            addOne.setVisibility(View.GONE);
            addMulti.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when nothing is selected or the selected block has no goods entry.
     */
    final DataContext.Good getSelectedGood() {
        int pos = timelineEditor.getTimelineData().findGoodsIndex(selectedIndex);
        if( pos < 0 ){
            return null;
        }
        return dataContext.goods.getItem(pos);
    }

    /**
     * Adding needs a space selected on the timeline (goodsSelected), while replacing passes a
     * positive selectedCount instead. An add clears the timeline selection first, and playback is
     * paused before leaving for the selection page; otherwise the toast shows getMinGoodsDuration
     * divided by 1000.
     */
    private void startGoodsSelect(Context context, int selectedCount, int requestCode) {
        if( goodsSelected || selectedCount > 0 ){
            if( selectedCount == 0 ){
                timelineEditor.resetSelection();
            }
            timelineEditor.switchPlaying(false);
            NavSupport.navigation(context).withFragment(mFragment)
                               .forResult(requestCode)
                               .start(buildSelectUrl(requestCode == GoodsSelectReqCode.ADD_ONE
                                                             || requestCode == GoodsSelectReqCode.REPLACE_ITEM_CART, selectedCount));
        }else{
            Toast.makeText(context, context.getString(AppResources.StringIds.str_template_panel_product_time_limit,timelineEditor.getMinGoodsDuration() / 1000),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With no uri parameters the base page is returned with no count limits. In single mode
     * goods_max_count is forced to 1 and goods_min_count is dropped; in range mode the maximum is
     * min(maxCount, remaining + selectedCount). With maxCount 3 and 1 slot remaining, replacing a
     * 2-item block gives min(3, 3) = 3.
     */
    private String buildSelectUrl(boolean add, int selectedCount) {
        String url = "https://h5.m.shop.example/umi/goods_select.html";
        Uri uri = Uri.parse(url);
        if( uriParams == null || uriParams.isEmpty() ){
            return uri.toString();
        }else{
            Uri.Builder builder = uri.buildUpon();
            // Working on a copy leaves uriParams unchanged, so later urls start from the launching
            // parameters again.
            Map map = new HashMap(uriParams);
            if( add ){
                map.put("goods_max_count","1");
                map.remove("goods_min_count");
            }else{
                map.put("goods_max_count",""+ Math.min(maxCount,getRemainingCount() + selectedCount));
                map.put("goods_min_count",""+minCount);
            }
            // Parameters are appended in HashMap iteration order.
            for(Iterator<Map.Entry<String,String>> it = map.entrySet().iterator() ; it.hasNext();) {
                Map.Entry<String, String> entry = it.next();
                builder.appendQueryParameter(entry.getKey(),entry.getValue());
            }
            return builder.build().toString();
        }
    }

    /**
     * Only successful results for the four request codes are handled; an empty select_goods extra
     * or a missing goods array is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if( resultCode != Activity.RESULT_OK ){
            return;
        }
        if( requestCode == GoodsSelectReqCode.ADD_ONE || requestCode == GoodsSelectReqCode.ADD_MULTI
                || requestCode == GoodsSelectReqCode.REPLACE_ITEM_CART || requestCode == GoodsSelectReqCode.REPLACE_ITEM){
            String resultText = data.getStringExtra("select_goods");
            if( TextUtils.isEmpty(resultText) ){
                return;
            }
            JSONObject jsonObject = JSON.parseObject(resultText);
            JSONArray array = jsonObject.getJSONArray("goods");
            if( array == null ){
                return ;
            }

            // All returned items go into this single goods entry, so selecting several items still
            // adds one entry.
            DataContext.Good good = new DataContext.Good();

            for(int i = 0, cnt = array.size(); i < cnt; ++i){
                JSONObject goodsItem = array.getJSONObject(i);

                String title = goodsItem.getString("title");
                DataContext.BaseItemInfo info = new DataContext.BaseItemInfo();

                info.desc = goodsItem.getString("desc");
                info.itemId = goodsItem.getString("itemId");
                info.itemUrl = goodsItem.getString("itemUrl");
                info.picUrl = goodsItem.getString("picUrl");
                info.price = goodsItem.getString("price");
                info.title = title;

                good.items.add(info);
                // Single-item request codes give itemcard; range request codes give itemMatch.
                good.type = (requestCode == GoodsSelectReqCode.ADD_ONE || requestCode == GoodsSelectReqCode.REPLACE_ITEM_CART)
                                      ? "itemcard"
                                      : "itemMatch";
            }
            // A replacement keeps the old entry's start and end times and is written in place. If
            // the selection no longer maps to an entry, the result is dropped before any tracking.
            if( requestCode == GoodsSelectReqCode.REPLACE_ITEM || requestCode == GoodsSelectReqCode.REPLACE_ITEM_CART ){
                int index = timelineEditor.getTimelineData().findGoodsIndex(selectedIndex);
                if( index < 0 ){
                    return ;
                }
                DataContext.Good oldGood = dataContext.goods.getItem(index);
                good.startTime = oldGood.startTime;
                good.endTime = oldGood.endTime;
                dataContext.goods.setItem(index, good);
            }else{
                dataContext.addGood(good);
            }
            // A single-item replace always reports a count of 1, while adding several or a range
            // replace reports the number of returned items.
            if( requestCode == (GoodsSelectReqCode.ADD_ONE) ){
                TemplateTrack.GoodsTrack.trackAddOneItem(dataContext.templateId);
            }else if( requestCode == GoodsSelectReqCode.REPLACE_ITEM_CART ){
                TemplateTrack.GoodsTrack.trackReplaceItem(dataContext.templateId, "itemcard", "1");
            }else if( requestCode == GoodsSelectReqCode.ADD_MULTI ) {
                TemplateTrack.GoodsTrack.trackAddMultiItem(dataContext.templateId, String.valueOf(good.items.size()));
            }else if( requestCode == GoodsSelectReqCode.REPLACE_ITEM ){
                TemplateTrack.GoodsTrack.trackReplaceItem(dataContext.templateId, "itemMatch", String.valueOf(good.items.size()));
            }
        }
    }

    @Override
    public int getPanelType() {
        return 0;
    }

    @Override
    public void show2() {
        super.show2();
        // View mode 1 when the timeline has any goods, otherwise 0.
        this.timelineEditor.setViewMode(
                timelineEditor.getTimelineData().getSortedGoods().size() > 0 ? 1 : 0);
    }

    @Override
    public void hide() {
        super.hide();
    }

    /**
     * Passed out through forResult and matched in onActivityResult, so the four values must stay
     * distinct.
     */
    interface GoodsSelectReqCode {
        int ADD_ONE = 200;
        int ADD_MULTI = 201;
        int REPLACE_ITEM_CART = 202;
        int REPLACE_ITEM = 203;
    }
}

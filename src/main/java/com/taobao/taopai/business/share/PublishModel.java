/*
 * Holds what the user picks on the publish screen and keeps most of it in a PublishOptions1. Those
 * options are first seeded from TaopaiParams, then replaced by the project's stored options when
 * setProject finds some, and save writes them back to the project. Weitao account data, once set,
 * decides whether the weitao toggle and video tags can be edited and whether posting is used up.
 * The topic goods' details load asynchronously and arrive on the main thread; that request is
 * cancelled by onDestroy. onPause disposes the set that onPostResume creates, so onPostResume must
 * run before each onPause.
 */
package com.taobao.taopai.business.share;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.BaseObservable;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.project.json.PublishOptions1;
import com.taobao.taopai.business.request.DataService;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.module.upload.GoodsListItemModel;
import com.taobao.taopai.business.qianniu.request.FetchGoodsResultModel;
import com.taobao.taopai.business.request.weitao.WeitaoRemainModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublishModel extends BaseObservable {

    private final Context context;

    private CompositeDisposable subscription;

    private final CompositeDisposable destroyDisposables = new CompositeDisposable();

    @NonNull
    private PublishOptions1 publishOptions = new PublishOptions1();

    private Project project;

    private String itemIds;

    private TaopaiParams params;

    private String weitaoIdentity = "";

    private int weitaoCount = 0;

    private final DataService dataService;

    private boolean publishWeitao;

    /** The shop's goods picked on the bind-goods page. */
    private ArrayList<GoodsListItemModel> shopGoodsList;

    /** The details of the topic's goods, once loaded. */
    private ArrayList<GoodsListItemModel> goodsDetailList;


    /**
     * Only saveToDCIM and the topic id and name come from params here, and setProject may replace
     * all of them.
     */
    public PublishModel(Context context, TaopaiParams params, DataService dataService) {
        this.context = context;
        this.params = params;
        publishOptions.saveToDCIM = params.isShareSave();
        publishOptions.topicId = params.topicId;
        publishOptions.topicName = params.topicTitle;
        this.dataService = dataService;
    }

    /**
     * Picks the title in order: the user's own title if editable, then the topic title for Q&A
     * topics, then the description. The result may be null.
     */
    public String getFinalVideoTitle(){
        if(hasEditableTitle()){
            return publishOptions.videoTitle;
        }else if(params.isQnaTopic()){
            return params.topicTitle;
        }else{
            return getVideoDesc();
        }
    }

    /**
     * Counts comma-separated ids: "a,b,c" gives 3. String.split drops trailing empty fields, so
     * "a,b," gives 2. Null or empty gives 0.
     */
    public int getSkuCount() {
        if (TextUtils.isEmpty(itemIds)) {
            return 0;
        } else {
            return itemIds.split(",").length;
        }
    }

    public String getSkuList() {
        return itemIds;
    }

    @Nullable
    public String getVideoDesc() {
        return publishOptions.videoDesc;
    }

    public String getVideoTitle() {
        return publishOptions.videoTitle;
    }

    /**
     * The title is editable only for users whose type is not normal, outside Q&A topics.
     */
    public boolean hasEditableTitle() {
        return !params.isUserTypeNormal() && !params.isQnaTopic();
    }

    public boolean hasPosterImage() {
        return !TextUtils.isEmpty(params.coverImagePath);
    }

    /**
     * Until setWeitaoData supplies a non-empty identity, this stays false even though the count
     * starts at 0.
     */
    public boolean isWeitaoPublishDepleted() {
        return (weitaoCount <= 0 && !"".equals(weitaoIdentity));
    }

    public void onDestroy() {
        destroyDisposables.dispose();
    }

    public void onPause() {
        // Throws NullPointerException if no onPostResume came first, since the field is nulled
        // afterwards.
        subscription.dispose();
        subscription = null;
    }

    public void onPostResume() {
        subscription = new CompositeDisposable();
    }

    public void save() {
        // Without a project, the choices are kept only in memory.
        if (project != null) {
            ProjectCompat.setPublishOptions(project, publishOptions);
        }
    }

    public void setPosterImagePath(String imagePath) {
        // An empty path is ignored, so the current cover stays.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        // delete the previous cover image file when it is replaced by a different one
        if (!TextUtils.isEmpty(params.coverImagePath) && !params.coverImagePath.equals(imagePath)) {
            final File previousPosterImage = new File(params.coverImagePath);
            try {
                if (previousPosterImage.exists()) {
                    previousPosterImage.delete();
                }
            } catch (Throwable ignore) {
                ignore.toString();
            }
        }
        // Writes into the shared params object, so its other holders see the new cover.
        params.coverImagePath = imagePath;
    }

    public void setProject(Project project) {
        final PublishOptions1 options = ProjectCompat.getPublishOptions(project);
        // When the project stores no options, the values seeded from params stay.
        if(options!=null) {
            publishOptions = options;
        }
        this.project = project;
    }

    public void setSkuList(String skus) {
        this.itemIds = skus;
    }

    public void setVideoTitle(@NonNull CharSequence s) {
        publishOptions.videoTitle = s.toString();
    }

    @Deprecated
    public void updateParams(@NonNull TaopaiParams params) {
        // publishOptions still hold the values seeded from the earlier params.
        this.params = params;
    }


    public boolean isPublishWeitao() {
        return publishWeitao;
    }

    public void setPublishWeitao(boolean publishWeitao) {
        this.publishWeitao = publishWeitao;
    }

    public boolean isSaveEnabled() {
        return publishOptions.saveToDCIM;
    }

    public void setSaveEnabled(boolean enabled) {
        publishOptions.saveToDCIM = enabled;
    }

    /** The user confirmed the publication: the choices are kept with the project. */
    public void onConfirmPublish() {
        save();
    }

    /** The user's weitao account: how many posts are left today and which kind of account it is. */
    public void setWeitaoData(WeitaoRemainModel data) {
        weitaoCount = data.getWeitaoCount();
        // A null identity becomes "", which the identity checks read as no weitao account.
        weitaoIdentity = data.identity == null ? "" : data.identity;
    }

    /** Only a weitao account may also post the video to its followers. */
    public boolean isPublishWeitaoMutable() {
        return !"".equals(weitaoIdentity);
    }

    public boolean isVideoTagsMutable() {
        return !"".equals(weitaoIdentity);
    }

    /** The goods shared from the message center (item ids). */
    public void setSelectedGoods(List<String> itemIds) {
        // A null list becomes an empty string of ids, so getSkuCount returns 0. Either way, the
        // earlier ids are replaced.
        itemIds = itemIds == null ? new ArrayList<String>() : itemIds;
        setSkuList(TextUtils.join(",", itemIds));
    }

    public ArrayList<GoodsListItemModel> getShopGoodsList() {
        return shopGoodsList;
    }

    public void setShopGoodsList(ArrayList<GoodsListItemModel> list) {
        this.shopGoodsList = list;
    }

    public boolean isShopGoodsListEmpty() {
        return shopGoodsList == null || shopGoodsList.isEmpty();
    }

    /** A shop's video links goods of the shop, picked on the bind-goods page. */
    public boolean shouldLinkShopGoods() {
        return params.isShopTagMode() || params.isQianniuShopScene();
    }

    public int getLinkedGoodsCount() {
        // Adds message-center ids and shop goods: 2 ids and 3 shop goods give 5.
        return getSkuCount() + (shopGoodsList == null ? 0 : shopGoodsList.size());
    }

    /** How many more goods the video may link. */
    public int getRemainingRecommendedGoodsCount() {
        // Clamped at zero: a limit of 6 with 8 linked gives 0, not -2.
        return Math.max(0, params.getLinkGoodsCountMax() - getLinkedGoodsCount());
    }

    /** A topic's video links goods among the topic's own, shown with their details. */
    public boolean shouldShowGoodsDetaiList() {
        // True only for a non-empty array of topic goods ids.
        return params.topicGoodsID != null && params.topicGoodsID.length > 0;
    }

    public boolean hasGoodsDetailList() {
        // Stays false until a load succeeds. A successful load of no items still counts as loaded.
        return goodsDetailList != null;
    }

    public int getGoodsDetailCount() {
        return goodsDetailList == null ? 0 : goodsDetailList.size();
    }

    public ArrayList<GoodsListItemModel> getGoodsDetailList() {
        return goodsDetailList;
    }

    /** Loads the details of the topic's goods; {@code callback} gets null once they are in, else the error. */
    public void loadGoodsDetailList(final Consumer<Throwable> callback) {
        // Added to destroyDisposables so that onDestroy cancels it. The same callback receives the
        // error on failure.
        destroyDisposables.add(dataService.getGoodsDetailList(params.topicGoodsID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    ArrayList<GoodsListItemModel> list = new ArrayList<>();
                    JSONArray items = data.getJSONArray("itemList");
                    // A reply without "itemList" still succeeds, with an empty list.
                    if (items != null) {
                        for (int i = 0; i < items.size(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            // Only the id, title and picture URL are copied into each entry.
                            FetchGoodsResultModel.GoodsItemDTO dto = new FetchGoodsResultModel.GoodsItemDTO();
                            dto.itemId = item.getString("itemId");
                            dto.title = item.getString("title");
                            dto.picUrl = item.getString("picUrl");
                            list.add(new GoodsListItemModel(dto));
                        }
                    }
                    goodsDetailList = list;
                    callback.accept(null);
                }, callback));
    }
}

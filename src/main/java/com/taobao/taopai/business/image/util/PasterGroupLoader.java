/*
 * Loads sticker groups for image editing and reports them to an OnPasterLoaderListener. The
 * constructor picks one of two paths from a remote boolean config. The material path requests the
 * material types for the configured template id, then one item request per type. It turns each
 * response into a PasterGroup of cover and zip URLs and delivers the groups in type order once
 * every response is counted. The mapping path has StickerMappingLoader fetch a mapping, chooses
 * entries with getMatchMappingItem, downloads each chosen URL as text and parses every text as
 * PasterGroup JSON.
 */
package com.taobao.taopai.business.image.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.business.image.edit.entities.PasterGroup;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.paster.MaterialType;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.util.MaterialVerHelper;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.logging.Log;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PasterGroupLoader {
    private static final String TAG = "PasterGroupLoader";
    //热门标签
    private static final String HOT_PASTER_ID = "hot";
    //默认标签
    private static final String DEFAULT_PASTER_ID = "default";
    Context mContext;
    /**
     * Created only when the mapping path is chosen; the material path never reads it.
     */
    private StickerMappingLoader mMappingLoader;
    /**
     * Overwritten in the constructor by the "imageStickerNewRequest" config, which also defaults
     * to true.
     */
    private boolean mUseNewMaterial = true;
    private TaopaiParams params;
    /**
     * Counts the per-type responses that have arrived; it is reset each time a type list arrives.
     */
    private int mRetrieveCount;

    /**
     * Creates a new loader on every call; no instance is shared.
     */
    public static PasterGroupLoader getInstance(Context context, TaopaiParams params) {
        return new PasterGroupLoader(context, params);
    }

    public PasterGroupLoader(Context context, TaopaiParams params) {
        mContext = context;
        this.params = params;
        mUseNewMaterial = OrangeUtil.getBooleanConfig("imageStickerNewRequest", true);
        if (!mUseNewMaterial) {
            mMappingLoader = new StickerMappingLoader(context);
        }
    }

    /**
     * 过滤出与传入id一致的标签组，若没有则取热门和默认两组
     */
    final List<StickerMappingLoader.MappingItem> getMatchMappingItem(List<String> idList, List<StickerMappingLoader.MappingItem> mappingItems) {
        // For each requested id in order, takes the first mapping item whose id matches it,
        // ignoring case, so a repeated id adds the same item again. For example, ids ["Food"] pick
        // the item "food". When nothing matches, it takes every "default" or "hot" item in mapping
        // order instead, so ids ["x"] with no item "x" yield the default and hot items.
        List<StickerMappingLoader.MappingItem> itemList = new ArrayList<>();
        if (!Collections.isEmpty(idList)) {
            for (String id : idList) {
                for (StickerMappingLoader.MappingItem item : mappingItems) {
                    if (id.equalsIgnoreCase(item.id)) {
                        itemList.add(item);
                        break;
                    }
                }
            }
        }
        if (Collections.isEmpty(itemList)) {
            for (StickerMappingLoader.MappingItem item : mappingItems) {
                if (DEFAULT_PASTER_ID.equalsIgnoreCase(item.id) || HOT_PASTER_ID.equalsIgnoreCase(item.id)) {
                    itemList.add(item);
                }
            }
        }
        return itemList;
    }

    /**
     * Only the mapping path filters by idList. On success, both paths deliver a list of
     * PasterGroup to the listener.
     */
    public void start(List<String> idList, @NonNull OnPasterLoaderListener listener) {
        if (mUseNewMaterial) {
            DataService.newInstance().getMaterialTypes(5
                    , null
                    , Long.valueOf(params.getImageStickerTemplateId())
                    , MaterialVerHelper.getVer(mContext))
                    .subscribe((list, throwable) -> {
                        // With no type list, the listener receives a failure.
                        if (list != null) {
                            mRetrieveCount = 0;

                            // Each type gets a placeholder entry before its request is sent.
                            // Insertion order therefore fixes the delivered order, even when
                            // responses arrive out of order.
                            Map<MaterialType, PasterGroup> linkedHashMap = new LinkedHashMap<>(6);
                            for (MaterialType materialType : list) {
                                linkedHashMap.put(materialType, new PasterGroup());
                                DataService.newInstance().getMaterialDatas(null
                                        , 1, 200
                                        , 5
                                        , Long.valueOf(params.getImageStickerTemplateId())
                                        , materialType.categoryId
                                        , MaterialVerHelper.getVer(mContext))
                                        .subscribe((pasterData, throwable1) -> {

                                            // A category with a null response or null items is
                                            // still counted but left out of the delivered list. An
                                            // empty type list delivers an empty list.
                                            if (pasterData != null && pasterData.items != null) {
                                                List<Paster> pasterList = new ArrayList<>();
                                                Paster paster;
                                                for (PasterItemBean pasterItemBean : pasterData.items) {
                                                    paster = new Paster();
                                                    paster.setImgUrl(pasterItemBean.coverUrl);
                                                    paster.setResourceUrl(pasterItemBean.zipUrl);
                                                    pasterList.add(paster);
                                                }

                                                PasterGroup pasterGroup = new PasterGroup();
                                                pasterGroup.setName(materialType.name);
                                                pasterGroup.setList(pasterList);
                                                // Putting to an existing key keeps its original
                                                // position in the LinkedHashMap, so the group
                                                // replaces its placeholder in place.
                                                linkedHashMap.put(materialType, pasterGroup);
                                            } else {
                                                linkedHashMap.remove(materialType);
                                            }
                                            // Success fires once the count equals the number of
                                            // types. With 3 types, it fires after the third
                                            // response, whichever type that is.
                                            mRetrieveCount++;
                                            if (mRetrieveCount == list.size()) {
                                                listener.onLoaderSuccess(new ArrayList<PasterGroup>(linkedHashMap.values()));
                                            }

                                        });
                            }
                            // An empty type list sends no item requests, so the count check above
                            // can never fire; the empty result is delivered here instead.
                            if (list.isEmpty()) {
                                listener.onLoaderSuccess(new ArrayList<PasterGroup>());
                            }
                        } else {
                            // When the throwable is null, the message is the string "null".
                            listener.onLoaderFail(String.valueOf(throwable));
                        }
                    });
        } else {
            mMappingLoader.start(new StickerMappingLoader.OnMappingCallback() {
                @Override
                public void onMappingSuccess(StickerMappingLoader.Mapping mapping) {
                    List<StickerMappingLoader.MappingItem> itemList = getMatchMappingItem(idList, mapping.mapping);
                    List<String> urlList = new ArrayList<>();
                    for (StickerMappingLoader.MappingItem item : itemList) {
                        urlList.add(item.url);
                    }
                    // One wrapper is shared by all the downloads below and is given the full URL
                    // list. Its onFinish texts are parsed into groups, and its failure message
                    // goes to the listener.
                    MultipleDownloadListenerWrapper multiWrapperListener = new MultipleDownloadListenerWrapper(urlList,
                            new MultipleDownloadListenerWrapper.MultipleTextListener() {
                                @Override
                                public void onFinish(List<String> list) {
                                    List<PasterGroup> pasterGroupList = new ArrayList<>();
                                    // The try covers the whole loop, so one bad JSON text stops
                                    // parsing at that entry. If the second of three texts fails,
                                    // only the first group is delivered.
                                    try {
                                        for (String json : list) {
                                            pasterGroupList.add(JSON.parseObject(json, PasterGroup.class));
                                        }
                                    } catch (Exception e) {
                                        Log.e(TAG, "Parse photo sticker error: ", e);
                                    }
                                    listener.onLoaderSuccess(pasterGroupList);
                                }

                                @Override
                                public void onFail(String msg) {
                                    listener.onLoaderFail(msg);
                                }
                            });
                    // If the "gbk" lookup throws, charset stays null and is still passed to every
                    // download.
                    Charset charset = null;
                    try {
                        charset = Charset.forName("gbk");
                    } catch (Throwable e) {
                        Log.e(TAG, "gbk charset not supported", e);
                    }
                    for (String url : urlList) {
                        // Each URL gets its own TextDownloader, built on the application context.
                        TextDownloader downloader = new TextDownloader(mContext.getApplicationContext());
                        downloader.download(url, charset, multiWrapperListener);
                    }
                }

                @Override
                public void onMappingFailed(String errorMsg) {
                    listener.onLoaderFail(errorMsg);
                }
            });
        }
    }

    public interface OnPasterLoaderListener {
        void onLoaderSuccess(List<PasterGroup> pasterGroupList);

        void onLoaderFail(String errorMsg);
    }
}

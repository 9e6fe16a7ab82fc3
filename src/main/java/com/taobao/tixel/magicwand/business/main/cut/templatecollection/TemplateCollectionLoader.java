/*
 * Loads the module list stored under the "template_collections" config key through the remote feed
 * base class. sendRequest starts the network call. parseResponse turns a reply into the module
 * list, and serializeCache turns the same reply into JSON text for the cache file. parseCache
 * rebuilds the list from that text. extractData unwraps the payload for both the reply path and
 * the cache-writing path.
 */
package com.taobao.tixel.magicwand.business.main.cut.templatecollection;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tixel.magicwand.common.env.EnvConfig;
import com.taobao.tixel.magicwand.common.feed.model.FeedModelListener;
import com.taobao.tixel.magicwand.common.feed.model.RemoteFeedModel;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigRequest;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponse;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;

import java.util.Collections;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class TemplateCollectionLoader extends RemoteFeedModel<HomeConfigResponseData.HomeModule> {
    /**
     * Assigned only in parseCache, from the last parsed cache text; it stays null until a cache is
     * read, or when the text parses to null.
     */
    private HomeConfigResponseData cachedData = null;

    public TemplateCollectionLoader(FeedModelListener<HomeConfigResponseData.HomeModule> listener) {
        super(listener);
    }

    /**
     * Returns null when the object is not a HomeConfigResponse or carries no data, so callers need
     * only one null check.
     */
    private HomeConfigResponseData extractData(BaseOutDo baseOutDo) {
        if (baseOutDo instanceof HomeConfigResponse) {
            HomeConfigResponse response = (HomeConfigResponse) baseOutDo;
            if (response.getData() != null) {
                return response.getData();
            }
        }
        return null;
    }

    @Override
    public RemoteBusiness sendRequest(IRemoteBaseListener listener) {
        HomeConfigRequest request = new HomeConfigRequest();
        // The key selects which configuration set the server returns; HomeFeed sends the same
        // request type with a different key.
        request.setKey("template_collections");
        request.setNEED_SESSION(false);
        request.setNEED_ECODE(false);
        request.setVersion(207L);
        request.setProtocolVersion(101L);

        // Sent without a session and without login UI, so the collection loads for a logged-out
        // user too; the listener receives the reply that parseResponse and serializeCache read.
        RemoteBusiness remoteBusiness = RemoteBusiness.build(request, EnvConfig.getEnv().getTtid())
                .registeListener(listener)
                .showLoginUI(false);
        remoteBusiness.startRequest(HomeConfigResponse.class);
        return remoteBusiness;
    }

    @Override
    public String serializeCache(BaseOutDo baseOutDo) {
        HomeConfigResponseData data = extractData(baseOutDo);
        if (data != null) {
            return JSON.toJSONString(data);
        } else {
            // An empty string stands for a reply with no usable payload.
            return "";
        }
    }

    @Override
    public List<HomeConfigResponseData.HomeModule> parseResponse(MtopResponse response, BaseOutDo baseOutDo, Object requestData) {
        HomeConfigResponseData data = extractData(baseOutDo);
        // A missing payload gives an immutable empty list, so callers must not add to it; a
        // payload whose moduleList is null returns null.
        return data != null ? data.moduleList : Collections.emptyList();
    }

    @Override
    public String getCacheFilePath() {
        // Kept apart from HomeFeed's cache file, so neither loader reads the other's modules.
        return StoragePaths.getMainDir() + "template_collection_cache";
    }

    @Override
    public List<HomeConfigResponseData.HomeModule> parseCache(String cache) {
        // Reads back the JSON written by serializeCache into the payload type.
        HomeConfigResponseData cacheItemList = JSON.parseObject(cache, HomeConfigResponseData.class);
        cachedData = cacheItemList;
        return cacheItemList != null ? cacheItemList.moduleList : Collections.emptyList();
    }

}

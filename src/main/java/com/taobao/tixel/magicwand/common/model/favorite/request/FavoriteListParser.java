/*
 * RxJava consumer that turns a raw JSON response string into a GetFavoriteMaterialListResponseData
 * and hands it to the wrapped callback's onSuccess. It reads the page token and the result array
 * from the top-level object. It leaves the parsing of each material to MaterialRequest's helper.
 * Delivery is synchronous, on whatever thread calls accept.
 */
package com.taobao.tixel.magicwand.common.model.favorite.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest;
import com.taobao.tixel.magicwand.common.model.DataCallback2;

import java.util.ArrayList;
import java.util.Collection;

final class FavoriteListParser<T> implements io.reactivex.functions.Consumer<String> {
    final DataCallback2 $callback;

    FavoriteListParser(DataCallback2 dataCallback2) {
        this.$callback = dataCallback2;
    }

    @Override
    public void accept(String str) {
        parseAndDeliver(str);
    }

    public final void parseAndDeliver(String str) {
        GetFavoriteMaterialListResponseData getFavoriteMaterialListResponseData = new GetFavoriteMaterialListResponseData();
        JSONObject parseObject = JSON.parseObject(str);
        GetFavoriteMaterialListResponseData.Page page = new GetFavoriteMaterialListResponseData.Page();
        // An empty payload or one without a "page" object leaves the token null, the last page.
        JSONObject pageObject = parseObject == null ? null : parseObject.getJSONObject("page");
        page.nextPageToken = pageObject == null ? null : pageObject.getString("nextPageToken");
        getFavoriteMaterialListResponseData.page = page;
        // The result list is always created, so the callback gets an empty list rather than null
        // when nothing parses.
        getFavoriteMaterialListResponseData.result = new ArrayList<>();
        ArrayList<MaterialDetail> arrayList = getFavoriteMaterialListResponseData.result;
        JSONArray jSONArray = parseObject == null ? null : parseObject.getJSONArray("result");
        // A missing result field passes null to the helper; the raw Collection cast lets the
        // helper's return be added to the MaterialDetail list.
        arrayList.addAll((Collection) MaterialRequest.MaterialPaths.parseMaterialDetails(jSONArray));
        this.$callback.onSuccess(getFavoriteMaterialListResponseData);
    }
}

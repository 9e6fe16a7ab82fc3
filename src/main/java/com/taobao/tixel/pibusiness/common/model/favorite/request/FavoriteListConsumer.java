/*
 * Turns a JSON string from an RxJava stream into a GetFavoriteMaterialListResponseData and hands
 * it to a DataCallback2. accept casts each value to String and parses it with fastjson. The page
 * token comes from the "page" object. The material list comes from the "result" array, converted
 * by MaterialRequest.MaterialHelper.parseMaterialDetails.
 */
package com.taobao.tixel.pibusiness.common.model.favorite.request;

import com.taobao.tixel.magicwand.common.model.favorite.request.GetFavoriteMaterialListResponseData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tixel.pibusiness.common.model.DataCallback2;
import com.taobao.tixel.pibusiness.material.MaterialRequest;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.Unit;

 final class FavoriteListConsumer<T> implements Consumer {
     final DataCallback2 callback;

      FavoriteListConsumer(DataCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Object value) {
        // A value that is not a String fails this cast with ClassCastException before any parsing.
        this.handleResponse((String)value);
    }

    public final void handleResponse(String str) {
        GetFavoriteMaterialListResponseData responseData = new GetFavoriteMaterialListResponseData();
        JSONObject json = JSON.parseObject(str);
        GetFavoriteMaterialListResponseData.Page page = new GetFavoriteMaterialListResponseData.Page();
        // The "page" key is required: fastjson returns null for a missing key, so getString would
        // throw here and onData would not be called.
        page.nextPageToken = json.getJSONObject("page").getString("nextPageToken");
        Unit unit = Unit.INSTANCE;
        responseData.page = page;
        responseData.result = new ArrayList();
        JSONArray jsonArray = json.getJSONArray("result");
        responseData.result.addAll((Collection) MaterialRequest.MaterialHelper.parseMaterialDetails(jsonArray));
        callback.onData(responseData);
    }
}

/*
 * Holds home banner data in two lists: the latest server result, and a fallback taken from a file
 * cache or from the previous result. loadCache fills the fallback from disk in a background task.
 * request first moves any current result into the fallback, empties the current list, then queries
 * the server. A non-empty server result is saved to the file and becomes the current list, and the
 * callback fires in every outcome.
 */
package com.taobao.tixel.magicwand.business.main.home;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tixel.magicwand.common.config.PathConfig;
import com.taobao.tixel.magicwand.common.network.remoteexam.AppHomepageBannerRemoteBusiness;
import com.taobao.tixel.magicwand.common.network.remoteexam.mtoppojo.BannerInfo;
import com.taobao.tixel.magicwand.common.network.remoteexam.mtoppojo.MtopTaobaoSssPortalAppHomepagebannerGetResponse;
import com.taobao.tixel.util.io.FileUtil;
import com.taobao.tixel.util.thread.task.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class BannerModel {

    public interface IBannerModelCallBack{
        void onReceiveBannerInfo();
    }

    public List<BannerInfo> mBannerInfoList = new ArrayList<>();
    public List<BannerInfo> mCacheBannerInfoList = new ArrayList<>();


    public BannerModel() {
    }

    /**
     * The file name is joined to the directory string without adding a separator.
     */
    public final String getBannerInfoCachePath(){
        return PathConfig.getMainCacheDir() + "banner_cache";
    }

    /**
     * 获取当前banner 数据
     */
    public List<BannerInfo> getBannerInfoList() {
        return mBannerInfoList;
    }

    /**
     * 获取缓存数据
     */
    public List<BannerInfo> getCacheBannerInfoList() {
        return mCacheBannerInfoList;
    }


    /**
     * 加载缓存数据
     */
    public void loadCache(){
         Task.Builder<List<BannerInfo>> builder = Task.createBuilder(new Task<List<BannerInfo>>() {
            @Override
            public List<BannerInfo> doWork() {
                String cache = FileUtil.readFromFile(getBannerInfoCachePath());
                if(!TextUtils.isEmpty(cache)){
                    // The cache holds the JSON array written by request, parsed back here into
                    // BannerInfo objects.
                    return JSON.parseArray(cache, BannerInfo.class);
                }
                return Collections.emptyList();
            }
        });
        builder.withResultCallback(bannerInfos -> {
            // Only a non-empty read replaces the fallback, so a missing or empty file leaves it
            // unchanged; a non-empty one replaces whatever was there, including a list moved in by
            // request.
            if(!bannerInfos.isEmpty()) {
                mCacheBannerInfoList = bannerInfos;
            }
        });
        builder.withPriority(-1);
        builder.build().start();
    }



    /**
     * 请求 banner数据
     */
    public void request(IBannerModelCallBack callBack) {
        // Keeps the last result as the fallback before the current list is emptied; if the current
        // list is already empty, the older fallback stays.
        if(!mBannerInfoList.isEmpty()){
            mCacheBannerInfoList = mBannerInfoList;
        }
        //清空数据
        mBannerInfoList = Collections.emptyList();
        AppHomepageBannerRemoteBusiness.queryAppHomepageBanner(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if(baseOutDo instanceof MtopTaobaoSssPortalAppHomepagebannerGetResponse) {
                    MtopTaobaoSssPortalAppHomepagebannerGetResponse response = (MtopTaobaoSssPortalAppHomepagebannerGetResponse) baseOutDo;
                    // Only a non-null, non-empty result is written to disk and made current; an
                    // empty server result leaves the cached file unchanged.
                    if(response.getData() != null && response.getData().getResult() != null && !response.getData().getResult().isEmpty()) {
                        //保存数据
                        FileUtil.saveToFile(getBannerInfoCachePath(), JSON.toJSONString(response.getData().getResult()));
                        mBannerInfoList = response.getData().getResult();
                    }
                }
                // Fires on any success callback, even one without data. onError and onSystemError
                // call it too, leaving the current list empty.
                callBack.onReceiveBannerInfo();
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                callBack.onReceiveBannerInfo();

            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                callBack.onReceiveBannerInfo();

            }
        });
    }
}

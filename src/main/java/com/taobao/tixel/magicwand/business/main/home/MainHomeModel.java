/*
 * Loads the home configuration once through FeedOnceModel and turns it into the ordered
 * HomeBaseBean list. The list holds a header entry, then an optional my-works draft card, then the
 * configured modules sorted by descending priority. doRequest starts the network call.
 * handleResponse and parseJson both build the list through getList, and getCacheStr serializes the
 * response data into the JSON form that parseJson reads back. Draft state arrives through
 * queryDraft, DraftManager and onQueryResult, which inserts, replaces or removes the my-works item
 * in mDataList and reports each change through onDraftChange.
 */
package com.taobao.tixel.magicwand.business.main.home;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tixel.magicwand.business.draft.DraftBean;
import com.taobao.tixel.magicwand.business.draft.DraftManager;
import com.taobao.tixel.magicwand.business.main.home.bean.HomeBannerBean;
import com.taobao.tixel.magicwand.business.main.home.bean.HomeBaseBean;
import com.taobao.tixel.magicwand.business.main.home.bean.HomeClassifyBean;
import com.taobao.tixel.magicwand.business.main.home.bean.HomeHeaderEntry;
import com.taobao.tixel.magicwand.business.main.home.bean.HomeMyWorksBean;
import com.taobao.tixel.magicwand.business.main.home.bean.HomeOperateBean;
import com.taobao.tixel.magicwand.business.main.home.bean.HomeTaokeBean;
import com.taobao.tixel.magicwand.business.main.me.draft.BaseProjectBean;
import com.taobao.tixel.magicwand.common.config.PathConfig;
import com.taobao.tixel.magicwand.common.env.EnvConfig;
import com.taobao.tixel.magicwand.common.feed.model.FeedOnceModel;
import com.taobao.tixel.magicwand.common.feed.model.IFeedModelCallBack;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigRequest;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponse;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

class MainHomeModel extends FeedOnceModel<HomeBaseBean> implements DraftManager.IDraftQueryListener {

    /**
     * The latest draft and the draft count are kept so that getList can add the my-works card even
     * when the draft query finishes before the configuration arrives.
     */
    private BaseProjectBean mDraftBean;
    private int mDraftSize;

    private final IMainFirstModelCallBack mCallBack;

    interface IMainFirstModelCallBack extends IFeedModelCallBack<HomeBaseBean> {

        void onDraftChange();
    }

    MainHomeModel(IMainFirstModelCallBack callBack) {
        super(callBack);
        mCallBack = callBack;
    }

    @Override
    public String getCacheFilePath() {
        return PathConfig.getMainCacheDir() + "first_cache";
    }

    @Override
    public List<HomeBaseBean> parseJson(String json) {
        // If the JSON parses to null, the result is an empty list with no header entry either.
        HomeConfigResponseData data = JSON.parseObject(json, HomeConfigResponseData.class);
        return data != null ? getList(data) : Collections.emptyList();
    }

    @Override
    public RemoteBusiness doRequest(IRemoteBaseListener listener) {
        HomeConfigRequest request = new HomeConfigRequest();
        request.setKey("qinpai_home_v2");
        request.setNEED_SESSION(false);
        request.setNEED_ECODE(false);
        request.setVersion(203L);
        request.setProtocolVersion(100L);
        RemoteBusiness business = RemoteBusiness.build(request, EnvConfig.EnvProperties().getTtid())
                .registeListener(listener).showLoginUI(false);

        // The request is already started when the caller receives the RemoteBusiness.
        business.startRequest(HomeConfigResponse.class);
        return business;
    }

    @Override
    public List<HomeBaseBean> handleResponse(MtopResponse mtopResponse, BaseOutDo baseOutDo, Object pageParams) {
        HomeConfigResponseData data = getData(baseOutDo);
        return data != null ? getList(data) : Collections.emptyList();
    }

    @Override
    public String getCacheStr(BaseOutDo baseOutDo) {
        HomeConfigResponseData data = getData(baseOutDo);
        // With no response data, an empty string is returned as the cache text.
        return data != null ? JSON.toJSONString(data) : "";
    }

    @Override
    public void onQueryResult(List<DraftBean> data) {
        // A null or empty result clears the stored draft and removes any my-works card.
        if (null == data || data.isEmpty()) {
            removeDraft();
        } else {
            addOrUpdateDraft(data);
        }
    }

    /**
     * 查询草稿
     */
    void queryDraft() {
        DraftManager.getInstance().queryDraftList(this);
    }

    /**
     * 移除草稿
     */
    void removeDraft() {
        mDraftBean = null;
        mDraftSize = 0;
        // Only the first my-works item is removed, and onDraftChange fires only if one was found.
        // The break right after remove also ends the for-each before it can throw
        // ConcurrentModificationException.
        for (HomeBaseBean bean : mDataList) {
            if (bean instanceof HomeMyWorksBean) {
                mDataList.remove(bean);
                mCallBack.onDraftChange();
                break;
            }
        }
    }

    /**
     * 添加草稿
     */
    private void addOrUpdateDraft(List<DraftBean> data) {
        // Only the first draft is shown; mDraftSize counts all of them, for example 3 drafts give
        // mDraftSize 3.
        mDraftBean = data.get(0);
        mDraftSize = data.size();
        // With an empty list nothing is inserted and no change is reported; getList will add the
        // stored draft when the data arrives.
        if (!mDataList.isEmpty()) {
            //有数据
            if (!isContainerMyWork()) {
                // Index 1 puts the card right after the header entry at index 0, matching
                // getList's order. The set branch assumes the existing my-works card sits at index
                // 1.
                mDataList.add(1, new HomeMyWorksBean(mDraftBean, mDraftSize));
            } else {
                mDataList.set(1, new HomeMyWorksBean(mDraftBean, mDraftSize));
            }
            mCallBack.onDraftChange();
        }
    }

    private HomeConfigResponseData getData(BaseOutDo baseOutDo) {
        // Returns null unless baseOutDo is a HomeConfigResponse with non-null data.
        if (baseOutDo instanceof HomeConfigResponse) {
            HomeConfigResponse response = (HomeConfigResponse) baseOutDo;
            if (null != response.getData()) {
                return response.getData();
            }
        }

        return null;
    }

    private List<HomeBaseBean> getList(HomeConfigResponseData data) {

        List<HomeBaseBean> list = new ArrayList<>();
        // The header entry is always first, so a non-null response always yields at least one
        // item.
        list.add(new HomeHeaderEntry());
        //判断是否有草稿数据
        if (null != mDraftBean) {
            list.add(new HomeMyWorksBean(mDraftBean, mDraftSize));
        }

        if (null != data && null != data.moduleList) {
            //排序
            Collections.sort(data.moduleList, (o1, o2) -> Integer.compare(o2.priority, o1.priority));

            for (HomeConfigResponseData.HomeModule module : data.moduleList) {
                // Module types 1 to 4 become operate, banner, classify and taoke beans; modules of
                // any other type are dropped.
                switch (module.type) {
                    case 1:
                        list.add(new HomeOperateBean(module));
                        break;
                    case 2:
                        list.add(new HomeBannerBean(module));
                        break;
                    case 3:
                        list.add(new HomeClassifyBean(module));
                        break;
                    case 4:
                        list.add(new HomeTaokeBean(module));
                        break;
                    default:
                        break;
                }
            }


        }

        return list;
    }


    /**
     * 判断数据是否包含了mywork
     */
    private boolean isContainerMyWork() {
        // A linear scan of mDataList; any my-works item counts.
        for (HomeBaseBean bean : mDataList) {
            if (bean instanceof HomeMyWorksBean) {
                return true;
            }
        }

        return false;
    }
}

/*
 * Builds the home feed. It fetches the "qinpai_home_v2" config, sorts the modules by descending
 * priority, and maps each known module type to a view model after an optional message header and a
 * spacer. For logged-in users the first loaded draft appears as a my-works item, placed either
 * while the list is built or later when DraftManager reports drafts; the later case edits
 * mDataList in place and calls notifyDataChanged. cachedData keeps the last payload so refreshData
 * can rebuild the list without a request.
 */
package com.taobao.tixel.magicwand.business.main.home;

import com.alibaba.fastjson.JSON;
import com.taobao.login4android.Login;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tixel.magicwand.business.main.home.item.msg.UnreadCountStore;
import com.taobao.tixel.magicwand.business.main.home.model.BannerModel;
import com.taobao.tixel.magicwand.business.main.home.model.BaseModel2;
import com.taobao.tixel.magicwand.business.main.home.model.ClassifyModel;
import com.taobao.tixel.magicwand.business.main.home.model.EmptyModel;
import com.taobao.tixel.magicwand.business.main.home.model.ModuleModel;
import com.taobao.tixel.magicwand.business.main.home.model.MsgHeadModel;
import com.taobao.tixel.magicwand.business.main.home.model.MyWorksModel;
import com.taobao.tixel.magicwand.business.main.home.model.OperateModel;
import com.taobao.tixel.magicwand.business.main.home.model.TaokeModel;
import com.taobao.tixel.magicwand.common.env.EnvConfig;
import com.taobao.tixel.magicwand.common.feed.model.FeedModelListener;
import com.taobao.tixel.magicwand.common.feed.model.RemoteFeedModel;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigRequest;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponse;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.magicwand.common.user.LoginManager;
import com.taobao.tixel.pimarvel.draft.BaseProjectBean;
import com.taobao.tixel.pimarvel.draft.DraftBean;
import com.taobao.tixel.pimarvel.draft.DraftManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

class HomeFeed extends RemoteFeedModel<BaseModel2> implements DraftManager.DraftsLoadedCallback {
    /**
     * Last payload from a reply or from the cache; refreshData rebuilds from it.
     */
    private HomeConfigResponseData cachedData;
    /**
     * First draft in the loaded list; together with draftCount it feeds the my-works item.
     */
    private BaseProjectBean project;
    private int draftCount;
    private HomeFeedCallback callback;

    HomeFeed(HomeFeedCallback callback) {
        super(callback);
        this.callback = callback;
    }

    /**
     * The arguments are swapped so that higher priority sorts first; for example, priorities 1, 5,
     * 3 become 5, 3, 1.
     */
    private static int compareModules(final HomeConfigResponseData.HomeModule a, final HomeConfigResponseData.HomeModule b) {
        return Integer.compare(b.priority, a.priority);
    }

    private List<BaseModel2> buildItems(HomeConfigResponseData data) {
        List<BaseModel2> items = new ArrayList<>();
        if (UnreadCountStore.isUnreadSupported()) {
            items.add(new MsgHeadModel());
        }

        items.add(new EmptyModel());

        if (data != null && data.moduleList != null) {
            // Sorts the payload's own list in place, so cachedData keeps the sorted order as well.
            Collections.sort(data.moduleList, (a, b) -> compareModules(a, b));

            ModuleModel moduleModel;

            for (final HomeConfigResponseData.HomeModule m : data.moduleList) {
                // shop accounts only see type 2 modules
                if (LoginManager.getInstance().isShop() && m.type != 2) {
                    continue;
                }

                // Types outside 1 to 4 are skipped.
                switch (m.type) {
                    case 1:
                        moduleModel = new ClassifyModel(m);
                        break;
                    case 2:
                        moduleModel = new BannerModel(m);
                        break;
                    case 3:
                        moduleModel = new OperateModel(m);
                        break;
                    case 4:
                        moduleModel = new TaokeModel(m);
                        break;
                    default:
                        continue;
                }

                items.add(moduleModel);

            }
        }

        // Places my-works right after the first item whose mType is 3, or at index 1 when there is
        // none; for example, mType 3 at index 2 puts it at index 3. Index 1 is always valid
        // because the spacer guarantees at least one item.
        if (Login.checkSessionValid()) {
            if (project != null) {
                int pos = 1;
                int filter = items.size();
                for (int index = 0; index < filter; ++index) {
                    if (items.get(index).mType == 3) {
                        pos = index + 1;
                        break;
                    }
                }
                items.add(pos, new MyWorksModel(project, draftCount));
            }
        }


        return items;
    }

    @Override
    public RemoteBusiness sendRequest(IRemoteBaseListener listener) {
        HomeConfigRequest request = new HomeConfigRequest();
        request.setKey("qinpai_home_v2");
        request.setNEED_SESSION(false);
        request.setNEED_ECODE(false);
        request.setVersion(207L);
        request.setProtocolVersion(101L);

        RemoteBusiness remoteBusiness = RemoteBusiness.build(request, EnvConfig.getEnv().getTtid())
                .registeListener(listener)
                .showLoginUI(false);
        remoteBusiness.startRequest(HomeConfigResponse.class);

        // Unread counts are requested alongside each feed request.
        UnreadCountStore.requestUnreadCount();

        return remoteBusiness;
    }

    @Override
    public String serializeCache(BaseOutDo baseOutDo) {
        HomeConfigResponseData data = extractData(baseOutDo);
        if (data != null) {
            return JSON.toJSONString(data);
        } else {
            return "";
        }
    }

    @Override
    public List<BaseModel2> parseResponse(MtopResponse response, BaseOutDo baseOutDo, Object requestData) {
        HomeConfigResponseData data = extractData(baseOutDo);
        // Stored even when null, so a later refreshData builds only the fixed items.
        cachedData = data;
        return data != null ? buildItems(data) : Collections.emptyList();
    }

    private HomeConfigResponseData extractData(BaseOutDo baseOutDo) {
        if (baseOutDo instanceof HomeConfigResponse) {
            HomeConfigResponse response = (HomeConfigResponse) baseOutDo;
            if (response.getData() != null) {
                return response.getData();
            }
        }
        return null;
    }

    /**
     * Queries all drafts with this object as the callback; the result arrives in onDraftsLoaded.
     */
    void registerDraftListener() {
        DraftManager.getInstance().queryAllDrafts(this);
    }


    private boolean hasProductItem() {

        for (BaseModel2 model : mDataList) {
            if (model instanceof MyWorksModel) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes at most one my-works item and returns at once, so the loop never continues after a
     * removal; it notifies only when an item was removed.
     */
    void removeProductItem() {
        for (BaseModel2 model : mDataList) {
            if (model instanceof MyWorksModel) {
                mDataList.remove(model);
                callback.notifyDataChanged();
                return;
            }
        }
    }

    @Override
    public void onDraftsLoaded(List<DraftBean> drafts) {
        // Null or empty drafts clear the project and drop any my-works item on display.
        if (drafts != null && !drafts.isEmpty()) {
            applyProject(drafts);
        } else {
            project = null;
            draftCount = 0;
            removeProductItem();
        }
    }

    private void applyProject(List<DraftBean> drafts) {
        project = drafts.get(0);
        draftCount = drafts.size();

        // With an empty list nothing is inserted here; the draft stays in project and shows the
        // next time buildItems runs.
        if (!mDataList.isEmpty()) {
            if (hasProductItem()) {
                // Replaces the existing my-works item in its place with one that carries the new
                // draft and count.
                List<BaseModel2> newList = new ArrayList<>();
                newList.addAll(mDataList);
                for (int i = 0; i < newList.size(); ++i) {
                    if (newList.get(i) instanceof MyWorksModel) {
                        mDataList.set(i, new MyWorksModel(project, draftCount));
                        break;
                    }
                }
            } else {
                // Uses the same placement rule as buildItems: after the first mType 3 item, or
                // else at index 1; when logged out, nothing is inserted.
                int pos = 1;
                if (Login.checkSessionValid()) {
                    if (project != null) {
                        int size = mDataList.size();

                        for (int index = 0; index < size; ++index) {
                            if (mDataList.get(index).mType == 3) {
                                pos = index + 1;
                                break;
                            }
                        }
                    }
                    mDataList.add(pos, new MyWorksModel(project, draftCount));
                }

            }
            // Runs whenever the list was non-empty, even when logged out and nothing changed.
            callback.notifyDataChanged();
        }
    }

    @Override
    public String getCacheFilePath() {
        return StoragePaths.getMainDir() + "first_cache";
    }

    /**
     * Clears the list, then refills it from cachedData, so draft and login changes appear without
     * a network request.
     */
    void refreshData() {
        reset();

        List<BaseModel2> items = buildItems(cachedData);
        mDataList.addAll(items);

        UnreadCountStore.requestUnreadCount();

    }

    @Override
    public List<BaseModel2> parseCache(String cache) {
        // Also updates cachedData, so refreshData can work from cached content before any reply
        // arrives.
        HomeConfigResponseData responseData = JSON.parseObject(cache, HomeConfigResponseData.class);
        cachedData = responseData;

        return responseData != null ? buildItems(responseData) : Collections.emptyList();
    }

    /**
     * Adds a redraw signal for the in-place list edits made outside the load flow.
     */
    interface HomeFeedCallback extends FeedModelListener<BaseModel2> {
        void notifyDataChanged();
    }
}

/*
 * A RecyclerView adapter for the home feed. It reads the item count and each item from
 * IDataRetriever, and each bean's mType is its view type. onCreateViewHolder builds the matching
 * item view wired to the single callback, and onBindViewHolder casts the bean at that position to
 * its class and renders its module or draft. As the FeedRecyclerView exposure listener,
 * onItemVisible logs a display event for every card in operate, banner, classify and taoke
 * modules. The view type numbers here must agree with the mType values the beans carry; a bean
 * with any other mType throws when its view is created.
 */
package com.taobao.tixel.magicwand.business.main.home;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tixel.magicwand.business.main.delegate.ITabChangeActionByCid;
import com.taobao.tixel.magicwand.business.main.home.bean.HomeBannerBean;
import com.taobao.tixel.magicwand.business.main.home.bean.HomeBaseBean;
import com.taobao.tixel.magicwand.business.main.home.bean.HomeClassifyBean;
import com.taobao.tixel.magicwand.business.main.home.bean.HomeMyWorksBean;
import com.taobao.tixel.magicwand.business.main.home.bean.HomeOperateBean;
import com.taobao.tixel.magicwand.business.main.home.bean.HomeTaokeBean;
import com.taobao.tixel.magicwand.business.main.home.item.banner.BannerItem;
import com.taobao.tixel.magicwand.business.main.home.item.classify.ClassifyItem;
import com.taobao.tixel.magicwand.business.main.home.item.head.HomeHeaderItemView;
import com.taobao.tixel.magicwand.business.main.home.item.mywork.MyWorksItem;
import com.taobao.tixel.magicwand.business.main.home.item.operate.OperateItem;
import com.taobao.tixel.magicwand.business.main.home.item.taoke.TaokeItem;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedRecyclerView;
import com.taobao.tixel.magicwand.common.feed.model.IDataRetriever;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigAction;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;
import com.taobao.tixel.magicwand.common.ut.UTHelper;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;
import com.taobao.tixel.util.ui.DensityUtil;

import java.util.HashMap;

class MainHomeRecyclerAdapter extends RecyclerView.Adapter<CommonViewHolder>
        implements FeedRecyclerView.OnItemExposureListener {

    /**
     * The only source of item count, beans and view types; the adapter keeps no list of its own.
     */
    private final IDataRetriever<HomeBaseBean> mDataRetriever;
    /**
     * Passed to every item view that needs it, so one object handles tab navigation and my-works
     * actions for the whole feed.
     */
    private final IMainEditRecyclerAdapterCallBack mCallBack;

    /**
     * Merges cid-based tab navigation with the my-works item callbacks, so the one callback object
     * can be handed to every item type.
     */
    interface IMainEditRecyclerAdapterCallBack extends ITabChangeActionByCid, MyWorksItem.IMyWorksItemCallBack {

    }

    public MainHomeRecyclerAdapter(IDataRetriever<HomeBaseBean> dataRetriever,
                                   IMainEditRecyclerAdapterCallBack callBack) {
        mDataRetriever = dataRetriever;
        mCallBack = callBack;
    }


    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // 0 首页头部, 1 我的作品, 2 推荐运营位, 3 banner, 5 分类, 6 挣钱
        switch (viewType) {
            case 0:
                view = new HomeHeaderItemView(parent.getContext(), mCallBack);
                // The header is sized to the full screen width from DensityUtil rather than to the
                // parent's width.
                view.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            case 1:
                view = new MyWorksItem(parent.getContext(), mCallBack);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            case 2:
                // Operate items get no layout params here, so their size comes from the view
                // itself or from RecyclerView defaults.
                view = new OperateItem(parent.getContext(), mCallBack);
                break;
            case 3:
                view = new BannerItem(parent.getContext(), mCallBack);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            case 5:
                view = new ClassifyItem(parent.getContext(), mCallBack);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            case 6:
                view = new TaokeItem(parent.getContext(), mCallBack);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            default:
                // Reached for any mType without a matching case, such as 4, which stops the list
                // from rendering.
                throw new RuntimeException("view type invalid " + viewType);
        }

        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder viewHolder, int position) {

        // Each cast assumes the bean at this position has the class that matches its mType; a
        // mismatch throws ClassCastException.
        switch (getItemViewType(position)) {
            case 0:
                //头部不需要处理
                break;
            case 1:
                // The my-works item is rendered from the first draft and the total draft count
                // stored in the bean.
                HomeMyWorksBean myWorksBean = (HomeMyWorksBean) mDataRetriever.getData(position);
                MyWorksItem myWorksItem = (MyWorksItem) viewHolder.itemView;
                myWorksItem.render(myWorksBean.mProjectBean, myWorksBean.mDraftSize);
                break;
            case 2:
                HomeOperateBean homeOperateBean = (HomeOperateBean) mDataRetriever.getData(position);
                OperateItem operateItem = (OperateItem) viewHolder.itemView;
                operateItem.render(homeOperateBean.mModule);
                break;
            case 3:
                HomeBannerBean homeBannerBean = (HomeBannerBean) mDataRetriever.getData(position);
                BannerItem bannerItem = (BannerItem) viewHolder.itemView;
                bannerItem.render(homeBannerBean.mModule);
                break;
            case 5:
                HomeClassifyBean homeClassifyBean = (HomeClassifyBean) mDataRetriever.getData(position);
                ClassifyItem classifyItem = (ClassifyItem) viewHolder.itemView;
                classifyItem.render(homeClassifyBean.mModule);
                break;
            case 6:
                HomeTaokeBean taokeBean = (HomeTaokeBean) mDataRetriever.getData(position);
                TaokeItem taokeItem = (TaokeItem) viewHolder.itemView;
                taokeItem.render(taokeBean.mModule);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count changes only through the retriever, so updates to the model list need a notify
        // on this adapter to show.
        return mDataRetriever.getTotalCount();
    }

    @Override
    public int getItemViewType(int position) {
        // This reads the bean again for each call, so position must be valid in the retriever at
        // the time of the call.
        return mDataRetriever.getData(position).mType;
    }

    /**
     * Logging runs on every callback whatever isVisible is. Header and my-works items are never
     * logged.
     */
    @Override
    public void onItemVisible(RecyclerView recyclerView, boolean isVisible, int position) {
        //统计曝光
        int viewType = getItemViewType(position);
        // The instanceof checks below guard the casts when a bean's class does not match its
        // mType; such items are skipped.
        Object object = mDataRetriever.getData(position);

        switch (viewType) {
            case 2:
                //推荐运营位
                if (object instanceof HomeOperateBean) {
                    HomeOperateBean bean = (HomeOperateBean) object;
                    statDisplay(bean.mModule);
                }
                break;
            case 3:
                //banner
                if (object instanceof HomeBannerBean) {
                    HomeBannerBean bean = (HomeBannerBean) object;
                    statDisplay(bean.mModule);
                }
                break;
            case 5:
                //分类
                if (object instanceof HomeClassifyBean) {
                    HomeClassifyBean bean = (HomeClassifyBean) object;
                    statDisplay(bean.mModule);
                }
                break;
            case 6:
                //淘客
                if (object instanceof HomeTaokeBean) {
                    HomeTaokeBean bean = (HomeTaokeBean) object;
                    statDisplay(bean.mModule);
                }
                break;
            default:
                break;
        }
    }

    private void statDisplay(HomeConfigResponseData.HomeModule module) {

        // A null module, a missing card list or an empty card list logs nothing.
        if (null == module || null == module.cardList || module.cardList.isEmpty()) {
            return;
        }

        // Any exception, for example from a card whose action is null, is caught here and stops
        // logging for the rest of that module's cards.
        try {
            // i is each card's position within its module, counted from 0.
            int i = 0;
            for (HomeConfigResponseData.HomeCardItem item : module.cardList) {
                // Each card gets a fresh map, so keys set for one card never carry over to the
                // next.
                HashMap<String, String> hashMap = new HashMap<>();

                hashMap.put("operating_id", String.valueOf(module.moduleId));
                hashMap.put("card_id", String.valueOf(item.cardId));
                hashMap.put("card_type", String.valueOf(item.type));
                hashMap.put("card_index", String.valueOf(i));
                //按跳转类型记录
                if (item.action.object instanceof HomeConfigAction.ActionConfigForTid) {
                    //tid
                    HomeConfigAction.ActionConfigForTid id = (HomeConfigAction.ActionConfigForTid) item.action.object;
                    hashMap.put("card_jumptype", "template");
                    hashMap.put("card_url", String.valueOf(id.tid));
                } else if (item.action.object instanceof HomeConfigAction.ActionConfigForCatId) {
                    HomeConfigAction.ActionConfigForCatId id = (HomeConfigAction.ActionConfigForCatId) item.action.object;
                    hashMap.put("card_jumptype", "category");
                    hashMap.put("card_url", String.valueOf(id.catId));
                } else if (item.action.object instanceof HomeConfigAction.ActionConfigForUrl) {
                    HomeConfigAction.ActionConfigForUrl id = (HomeConfigAction.ActionConfigForUrl) item.action.object;
                    hashMap.put("card_jumptype", "url");
                    hashMap.put("card_url", String.valueOf(id.url));
                } else if (item.action.object instanceof HomeConfigAction.ActionConfigForVideo) {
                    HomeConfigAction.ActionConfigForVideo id = (HomeConfigAction.ActionConfigForVideo) item.action.object;
                    // Video actions also log the jump type url, with the video's url as the
                    // target.
                    hashMap.put("card_jumptype", "url");
                    hashMap.put("card_url", String.valueOf(id.url));
                }
                // One event per card; cards whose action matches none of the four classes are
                // still logged, but without card_jumptype and card_url.
                UTHelper.statControlDisplay("operating", hashMap);

                // The index advances after each logged card, so the third card reports card_index
                // 2.
                i++;
            }
        } catch (Exception e) {
            // ignored
        }
    }
}

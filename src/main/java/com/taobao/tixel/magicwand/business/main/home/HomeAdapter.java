/*
 * Adapts the home feed's data source to a RecyclerView. Each row's view type is the mType of its
 * model, and that one number drives three paths: createCommonViewHolder builds the matching item
 * view, bindViewHolder casts both model and view by the same number to bind them, and
 * onItemVisible turns exposure callbacks into tracking events. Item types 2, 3, 5 and 6 carry a
 * parsed home module, and only those are tracked. A single listener is handed to every item view
 * this adapter builds, except the message header.
 */
package com.taobao.tixel.magicwand.business.main.home;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.main.callbacks.ProgressListener;
import com.taobao.tixel.magicwand.business.main.home.item.banner.BannerItem;
import com.taobao.tixel.magicwand.business.main.home.item.classify.ClassifyItem;
import com.taobao.tixel.magicwand.business.main.home.item.head.HomeHeaderItemView;
import com.taobao.tixel.magicwand.business.main.home.item.msg.MsgHeadEntryItemView;
import com.taobao.tixel.magicwand.business.main.home.item.mywork.MyWorksItem;
import com.taobao.tixel.magicwand.business.main.home.item.operate.OperateItem;
import com.taobao.tixel.magicwand.business.main.home.item.taoke.TaokeItem;
import com.taobao.tixel.magicwand.business.main.home.model.BannerModel;
import com.taobao.tixel.magicwand.business.main.home.model.BaseModel2;
import com.taobao.tixel.magicwand.business.main.home.model.ClassifyModel;
import com.taobao.tixel.magicwand.business.main.home.model.MyWorksModel;
import com.taobao.tixel.magicwand.business.main.home.model.OperateModel;
import com.taobao.tixel.magicwand.business.main.home.model.TaokeModel;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedRecyclerView;
import com.taobao.tixel.magicwand.common.feed.model.FeedDataSource;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigAction;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.util.drawable.ScreenUtils;

import java.util.HashMap;

class HomeAdapter extends RecyclerView.Adapter implements FeedRecyclerView.ItemExposureListener {
    /**
     * The only source of item count, view types and models; the adapter reads from it and never
     * changes it.
     */
    private FeedDataSource<BaseModel2> dataSource;
    private Listener listener;

    HomeAdapter(FeedDataSource<BaseModel2> dataSource, Listener listener) {
        this.dataSource = dataSource;
        this.listener = listener;
    }

    @Override
    public void onItemVisible(RecyclerView recyclerView, boolean isVisibleToUser, int position) {
        // Positions at or past the data count are dropped here, before getItemViewType calls
        // getItem with that index.
        if (position >= dataSource.getTotalCount()) {
            return;
        }
        // Each case checks the model class as well as the type number, so a type and model that
        // don't agree end the call quietly instead of throwing ClassCastException; types 0, 1 and
        // 7 end at the default and send nothing.
        int type = getItemViewType(position);
        Object obj = dataSource.getItem(position);
        HomeConfigResponseData.HomeModule module;
        switch (type) {
            case 2: // operate
                if (obj instanceof OperateModel) {
                    module = ((OperateModel) obj).module;
                } else {
                    return;
                }
                break;
            case 3: // banner
                if (obj instanceof BannerModel) {
                    module = ((BannerModel) obj).module;
                } else {
                    return;
                }
                break;
            case 5: // classify
                if (obj instanceof ClassifyModel) {
                    module = ((ClassifyModel) obj).module;
                } else {
                    return;
                }
                break;
            case 6: // taoke
                if (obj instanceof TaokeModel) {
                    module = ((TaokeModel) obj).module;
                } else {
                    return;
                }
                break;
            default:
                return;
        }

        reportCardExposure(module);
    }

    /**
     * Sends one tracking event per card, with the module id, card id, card type and zero-based
     * position; a module with three cards sends three events with card_index 0, 1 and 2. A null
     * module or an empty or null card list sends nothing.
     */
    private void reportCardExposure(HomeConfigResponseData.HomeModule module) {
        if (module == null || module.cardList == null || module.cardList.isEmpty()) {
            return;
        }


        // Any exception, such as a card whose action is null, stops the loop and is swallowed;
        // events already sent for earlier cards stand.
        try {
            int index = 0;
            for (HomeConfigResponseData.HomeCardItem card : module.cardList) {
                HashMap<String, String> param = new HashMap<>();
                param.put("operating_id", String.valueOf(module.moduleId));
                param.put("card_id", String.valueOf(card.cardId));
                param.put("card_type", String.valueOf(card.type));
                param.put("card_index", String.valueOf(index));

                String url;
                // action.object was filled by ModuleModel.bindActionObjects; when it matches none
                // of these classes (null for an unknown action type), the event is still sent but
                // has no card_jumptype or card_url.
                if (card.action.object instanceof HomeConfigAction.ActionConfigForTid) {
                    HomeConfigAction.ActionConfigForTid tid = (HomeConfigAction.ActionConfigForTid) card.action.object;
                    param.put("card_jumptype", "template");
                    url = String.valueOf(tid.tid);
                    param.put("card_url", url);
                } else if (card.action.object instanceof HomeConfigAction.ActionConfigForCatId) {
                    HomeConfigAction.ActionConfigForCatId cat = (HomeConfigAction.ActionConfigForCatId) card.action.object;
                    param.put("card_jumptype", "category");
                    url = String.valueOf(cat.catId);
                    param.put("card_url", url);
                } else if (card.action.object instanceof HomeConfigAction.ActionConfigForUrl) {
                    HomeConfigAction.ActionConfigForUrl cat = (HomeConfigAction.ActionConfigForUrl) card.action.object;
                    param.put("card_jumptype", "url");
                    url = String.valueOf(cat.url);
                    param.put("card_url", url);
                } else if (card.action.object instanceof HomeConfigAction.ActionConfigForVideo) {
                    HomeConfigAction.ActionConfigForVideo cat = (HomeConfigAction.ActionConfigForVideo) card.action.object;
                    param.put("card_jumptype", "url");
                    url = String.valueOf(cat.url);
                    param.put("card_url", url);
                }

                TrackUtils.sendHomeClick("operating", param);
                index++;
            }
        } catch (Exception ignored) {

        }

    }

    /**
     * Joins the progress callbacks with the MyWorks item callbacks, so one object fits every item
     * view constructor that takes a listener.
     */
    interface Listener extends ProgressListener, MyWorksItem.MyWorksItemListener {

    }

    /**
     * The type picks both casts, so it has to match the view that createCommonViewHolder built for
     * the same type, or a ClassCastException follows; types 0 and 7 have no case and get nothing
     * bound.
     */
    public void bindViewHolder(@NonNull CommonViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 1: {
                // The model's stored position goes to the view along with the project.
                MyWorksModel model = (MyWorksModel) dataSource.getItem(position);
                ((MyWorksItem) holder.itemView).bindProject(model.project, model.position);
            }
            break;
            case 2: {
                OperateModel model = (OperateModel) dataSource.getItem(position);
                ((OperateItem) holder.itemView).bindModule(model.module);
            }
            break;
            case 5: {
                ClassifyModel model = (ClassifyModel) dataSource.getItem(position);
                ((ClassifyItem) holder.itemView).bind(model.module);
            }
            break;
            case 3: {
                BannerModel model = (BannerModel) dataSource.getItem(position);
                ((BannerItem) holder.itemView).bind(model.module);
            }
            break;
            case 6: {
                TaokeModel model = (TaokeModel) dataSource.getItem(position);
                ((TaokeItem)holder.itemView).bindModule(model.module);

            }
            break;
            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        return dataSource.getTotalCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Must return a type that createCommonViewHolder handles; a model left at the base default
        // of -1 would throw there.
        return dataSource.getItem(position).mType;
    }

    @NonNull
    public CommonViewHolder createCommonViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0:
                view = new HomeHeaderItemView(parent.getContext(), listener);
                view.setId(R.id.homepage_edit_entry);
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ScreenUtils.getScreenWidth(),
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            case 1:
                view = new MyWorksItem(parent.getContext(), listener);
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            case 2:
                view = new OperateItem(parent.getContext(), listener);
                break;
            case 5:
                view = new ClassifyItem(parent.getContext(), listener);
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            case 3:
                view = new BannerItem(parent.getContext(), listener);
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            case 6:
                view = new TaokeItem(parent.getContext(),listener);
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            case 7:
                view = new MsgHeadEntryItemView(parent.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            default:
                // Any unhandled type, including the base default of -1, fails when the holder is
                // created.
                throw new RuntimeException("view type invalid " + viewType);
        }
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only returns CommonViewHolder instances.
        bindViewHolder((CommonViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createCommonViewHolder(parent, viewType);
    }
}

/*
 * Lays out operate cards in a three-column grid inside a FrameLayout, placing each card with
 * computed margins. Card views are created lazily in bind, sized to the module's card list, and
 * rebuilt only when the list length changes. Each bind shows every card, fills it, and attaches a
 * click handler. The handler begins a QPSession and then passes the module, card id and action to
 * HomeConfigAction.
 */
package com.taobao.tixel.magicwand.business.main.home.item.operate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.business.main.callbacks.ProgressListener;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigAction;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;
import com.taobao.tixel.pifoundation.arch.QPSession;

public class OperateItemContent extends FrameLayout {

    /**
     * Null until the first bind. After that its length equals the card count of the last module
     * whose size differed from the previous one.
     */
    private OperateItemCard[] cardViews;
    private final ProgressListener actionContext;

    public OperateItemContent(@NonNull Context context, ProgressListener actionContext) {
        super(context);
        this.actionContext = actionContext;
        initView();
    }

    private void onCardClick(HomeConfigResponseData.HomeModule module, HomeConfigResponseData.HomeCardItem card, View v) {

        // Runs before the action is dispatched on every card click.
        QPSession.begin();
        // Passes the whole module as an extra argument, in addition to moduleId, cardId and
        // action.
        HomeConfigAction.handleAction(getContext(), module.moduleId,card.cardId, card.action, actionContext, module);

    }

    /**
     * Also called from the constructor, while cardViews is still null, so nothing is built there.
     * Cards are first created by bind.
     */
    private void initView() {

        // Returns early when no array has been allocated yet, which is the case during
        // construction.
        if (null == cardViews) {
            return;
        }
        for (int i = 0; i < cardViews.length; i++) {

            cardViews[i] = new OperateItemCard(getContext());
            LayoutParams lp = createCardParams(i);
            addView(cardViews[i], lp);
            // New cards start hidden. bind makes each one visible as it fills it.
            cardViews[i].setVisibility(GONE);
        }
    }

    private LayoutParams createCardParams(int position) {
        LayoutParams lp = new LayoutParams(OperateItemCard.cardWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Column is position % 3 and row is position / 3. For position 4, the column is 1, so left
        // = dp12 + cardWidth + cardGap. The row is also 1, so top = dimen15Dp + cardHeight +
        // dimen28Dp. cardHeight covers only the image, and the extra 28dp leaves room for the
        // caption.
        lp.leftMargin = ThemeConstants.dp12 + position % 3 * (OperateItemCard.cardWidth + OperateItemCard.cardGap);
        lp.topMargin = ThemeConstants.dimen15Dp + position / 3 * (OperateItemCard.cardHeight + ThemeConstants.dimen28Dp);
        return lp;
    }


    /**
     * Module and cardList must be non-null. An empty list allocates a zero-length array, and
     * nothing is shown.
     */
    public void bind(HomeConfigResponseData.HomeModule module) {

        // Views are rebuilt only when the count changes. With the same count, the existing cards
        // are reused and rebound, so no leftover card can stay visible from an earlier, longer
        // list.
        if (null == cardViews || cardViews.length != module.cardList.size()) {
            removeAllViews();
            cardViews = new OperateItemCard[module.cardList.size()];
            initView();
        }

        for (int i = 0; i < module.cardList.size(); i++) {  
            cardViews[i].setVisibility(VISIBLE);
            HomeConfigResponseData.HomeCardItem card = module.cardList.get(i);
            cardViews[i].bind(card);
            // Each bind replaces the previous listener. The lambda captures this pass's module and
            // card, so clicks always use the latest data.
            cardViews[i].setOnClickListener(v -> this.onCardClick(module, card, v));

        }

    }
}

/*
 * Shows up to four taoke cards as a 2×2 grid in a FrameLayout. Every card is created once, hidden,
 * and placed by computed margins. bind fills and shows one card per list entry, then hides the
 * rest and drops their listeners. A click dispatches the card's action through HomeConfigAction.
 */
package com.taobao.tixel.magicwand.business.main.home.item.taoke;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.business.main.callbacks.ProgressListener;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigAction;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;

class TaokeItemGrid extends FrameLayout {

    private final ProgressListener actionContext;
    /**
     * A fixed set of four slots, built in the constructor and reused for every bind.
     */
    private final TaokeCard[] cardViews = new TaokeCard[4];

    TaokeItemGrid(@NonNull Context context, ProgressListener actionContext) {
        super(context);
        this.actionContext = actionContext;
        initView();
    }

    private void onCardClick(HomeConfigResponseData.HomeModule module, HomeConfigResponseData.HomeCardItem card, View v) {
        // Unlike OperateItemContent, this handler passes no module argument and begins no
        // QPSession.
        HomeConfigAction.handleAction(getContext(), module.moduleId,card.cardId, card.action, actionContext);
    }

    private void initView() {

        for (int i = 0; i < cardViews.length; i++) {

            cardViews[i] = new TaokeCard(getContext());
            LayoutParams lp = createCardParams(i);
            addView(cardViews[i], lp);
            // Every slot starts hidden until bind fills it.
            cardViews[i].setVisibility(GONE);
        }
    }

    private LayoutParams createCardParams(int position) {
        LayoutParams lp = new LayoutParams(TaokeCard.cardWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Column is position % 2 and row is position / 2. For position 3: left = dp12 + cardWidth
        // + gap, and top = dimen15Dp + imageHeight + titleHeight. Rows therefore touch with no
        // vertical gap between them.
        lp.leftMargin = ThemeConstants.dp12 + position % 2 * (TaokeCard.cardWidth + TaokeCard.gap);
        lp.topMargin = ThemeConstants.dimen15Dp + position / 2 * (TaokeCard.imageHeight + TaokeCard.titleHeight);
        return lp;
    }

    /**
     * The card list may hold at most four entries, one per slot. Slots past cardList.size() are
     * hidden and their click handlers cleared.
     */
    void bind(HomeConfigResponseData.HomeModule module) {

        // A list with more than four entries would index past cardViews and throw. The module and
        // cardList must be non-null.
        for (int i = 0; i < module.cardList.size(); i++) {
            cardViews[i].setVisibility(VISIBLE);
            HomeConfigResponseData.HomeCardItem card = module.cardList.get(i);
            cardViews[i].bind(card);
            cardViews[i].setOnClickListener(v -> this.onCardClick(module, card, v));
        }
        // Needed because slots are reused. After an earlier bind with more cards, the extra slots
        // would otherwise stay visible and clickable with stale data.
        for (int i = module.cardList.size(); i < cardViews.length; i++) {
            cardViews[i].setVisibility(GONE);
            cardViews[i].setOnClickListener(null);
        }

    }
}

/*
 * Lays out up to four TaokeSubItem cards in a two-by-two grid inside a FrameLayout, placing each
 * one by margins. All four slots are created hidden; render shows the first slots for the module's
 * cards, binds their content and routes each click to HomeConfigAction.handleAction with the
 * module id, card id, card action and tab-change callback.
 */
package com.taobao.tixel.magicwand.business.main.home.item.taoke;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.tixel.magicwand.business.main.delegate.ITabChangeActionByCid;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigAction;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;

class TaokeItemContent extends FrameLayout {
    private final ITabChangeActionByCid mCallBack;
    private final TaokeSubItem[] mTaokeSubItemArray = new TaokeSubItem[4];

    TaokeItemContent(Context context, ITabChangeActionByCid callBack) {
        super(context);
        mCallBack = callBack;
        initView();
    }

    void render(HomeConfigResponseData.HomeModule taokeEntryModel) {
        // only as many cards as there are slots are shown
        for (int i = 0; i < taokeEntryModel.cardList.size() && i < mTaokeSubItemArray.length; i++) {
            mTaokeSubItemArray[i].setVisibility(VISIBLE);
            HomeConfigResponseData.HomeCardItem model = taokeEntryModel.cardList.get(i);
            mTaokeSubItemArray[i].render(model);
            // model is a new local on each pass, so every listener captures its own card rather
            // than the last one.
            mTaokeSubItemArray[i].setOnClickListener(v -> HomeConfigAction.handleAction(getContext(),
                    taokeEntryModel.moduleId,model.cardId,model.action,mCallBack));
        }
    }

    private void initView() {
        for (int i = 0; i < mTaokeSubItemArray.length; i++) {
            mTaokeSubItemArray[i] = new TaokeSubItem(getContext());
            LayoutParams lp = createLp(i);
            addView(mTaokeSubItemArray[i], lp);
            // Slots start GONE so that a module with fewer than four cards shows only the slots
            // render fills.
            mTaokeSubItemArray[i].setVisibility(GONE);
        }
    }

    private LayoutParams createLp(int index) {
        LayoutParams lp = new LayoutParams(TaokeSubItem.ITEM_WIDTH, LayoutParams.WRAP_CONTENT);
        // index % 2 picks the column and index / 2 picks the row; for index 3 this gives column 1,
        // row 1, so leftMargin is dp12 + ITEM_WIDTH + ITEM_GAP and topMargin is dp15 plus one
        // cover height and one title height.
        lp.leftMargin = UIConst.dp12 + index % 2 * (TaokeSubItem.ITEM_WIDTH + TaokeSubItem.ITEM_GAP);
        lp.topMargin = UIConst.dp15 + index / 2 * (TaokeSubItem.ITEM_COVER_HEIGHT + TaokeSubItem.ITEM_TITLE_HEIGHT);
        return lp;
    }
}

package com.taobao.tixel.magicwand.business.main.home.item.classify;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.magicwand.business.main.callbacks.ProgressListener;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigAction;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.util.drawable.ScreenUtils;
import com.taobao.tixel.widget.roundimg.RoundedImageView;

/**
 * Fixed pool of eight rounded image cards in a two-column grid. They are hidden until bind shows
 * one per card.
 */
public class ClassifyItemContent extends FrameLayout {
    private final RoundedImageView[] cardViews = new RoundedImageView[8];
    /**
     * Two columns fill the screen width minus 12dp on each side and an 8dp gap. With a 1080px
     * screen, dp12 = 36 and dp8 = 24 give (1080 - 72 - 24) / 2 = 492px. This is static and worked
     * out once.
     */
    private static final int cardWidth = (ScreenUtils.getScreenWidth() - ThemeConstants.dp12 * 2 - ThemeConstants.dp8) / 2;
    /**
     * Aspect ratio is 8:3. For example, 492 * 3 / 8 = 184px, with integer division dropping the
     * .5.
     */
    private static final int cardHeight = cardWidth * 3 / 8;
    private final ProgressListener actionListener;

    /**
     * Even indices go in the left column and odd ones in the right. Indices 0 and 1 form the first
     * row, 2 and 3 the second, and so on. For example, index 3 sits at left dp12 +
     * dp8 + cardWidth, top dp8 + dp8 + cardHeight.
     */
    private FrameLayout.LayoutParams buildCardParams(int index) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
        params.leftMargin = ThemeConstants.dp12 + (index % 2 == 0 ? 0 : ThemeConstants.dp8 + cardWidth);
        params.topMargin = ThemeConstants.dp8 + (index / 2) * (ThemeConstants.dp8 + cardHeight);
        return params;
    }

    public ClassifyItemContent(@NonNull Context context, ProgressListener actionListener) {
        super(context);
        this.actionListener = actionListener;
        initView();
    }

    /**
     * The module's cardList must hold at most eight entries, one for each pre-built view. Views
     * past the list's size are hidden and their click handlers cleared.
     */
    void bind(HomeConfigResponseData.HomeModule module) {
        for (int i = 0; i < module.cardList.size(); ++i) {
            cardViews[i].setVisibility(VISIBLE);
            final HomeConfigResponseData.HomeCardItem card = module.cardList.get(i);
            ImageSupport.setImageUrl(cardViews[i], card.pic);
            cardViews[i].setOnClickListener(v -> {

                onCardClick(module, card, v);
            });
        }
        for (int i = module.cardList.size(); i < cardViews.length; ++i) {
            cardViews[i].setVisibility(GONE);
            cardViews[i].setOnClickListener(null);
        }
    }

    private void onCardClick(HomeConfigResponseData.HomeModule module, HomeConfigResponseData.HomeCardItem card, View v) {
        // The session is begun before the action runs.
        QPSession.begin();
        HomeConfigAction.handleAction(getContext(), module.moduleId, card.cardId, card.action, actionListener);
    }

    private void initView() {
        for (int i = 0; i < cardViews.length; ++i) {
            cardViews[i] = new RoundedImageView(getContext());
            cardViews[i].setCornerRadius(ThemeConstants.dp8);
            cardViews[i].setBackgroundColor(ThemeConstants.color181818);
            // Each card is positioned absolutely by its margins and starts hidden.
            addView(cardViews[i], buildCardParams(i));
            cardViews[i].setVisibility(GONE);
        }
    }
}

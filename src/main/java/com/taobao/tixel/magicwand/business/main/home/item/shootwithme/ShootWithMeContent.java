/*
 * Lays out up to four rounded cover images in a two-by-two grid inside a FrameLayout, placing each
 * one purely by margins. initView creates all four covers hidden. render then shows one cover per
 * list item, loads its picture and wires a click that logs a tap event and asks the tab callback
 * to switch to a template tab, passing the item's title.
 */
package com.taobao.tixel.magicwand.business.main.home.item.shootwithme;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.magicwand.business.main.TabIndicator;
import com.taobao.tixel.magicwand.business.main.delegate.ITabChangeAction;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.network.home.pojo.MtopAlibabaTspeditorAppConfigGetResponseData;
import com.taobao.tixel.magicwand.common.ut.UTHelper;
import com.taobao.tixel.util.ui.DensityUtil;
import com.taobao.tixel.widget.roundimg.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

public class ShootWithMeContent extends FrameLayout {
    /**
     * Two columns share the screen width minus 12dp on each side and an 8dp gap between them; e.g.
     * a 1080px screen with dp12 = 36px and dp8 = 24px gives (1080 - 72 - 24) / 2 = 492. The value
     * is computed once, when the class loads.
     */
    public static final int ITEM_WIDTH = (DensityUtil.getScreenWidth() - UIConst.dp12 * 2 - UIConst.dp8) / 2;
    /**
     * Fixed 8:3 aspect ratio with integer division, so a width of 492 gives 1476 / 8 = 184.
     */
    public static final int ITEM_HEIGHT = ITEM_WIDTH * 3 / 8;

    //4张图
    public final RoundedImageView[] mCoverArray = new RoundedImageView[4];
    /**
     * Shared by every cover's click handler, so it must be non-null by the time a cover is tapped.
     */
    public final ITabChangeAction mCallBack;

    public ShootWithMeContent(Context context, ITabChangeAction callBack) {
        super(context);
        this.mCallBack = callBack;
        initView();
    }

    /**
     * Shows at most four items, one per cover; covers beyond the list size stay invisible from
     * initView.
     */
    public void render(MtopAlibabaTspeditorAppConfigGetResponseData.ShootWithMePart part) {
        for (int i = 0; i < Math.min(part.itemList.size(), mCoverArray.length); i++) {
            mCoverArray[i].setVisibility(VISIBLE);
            // The item is captured per iteration, so each cover's click uses its own item.
            MtopAlibabaTspeditorAppConfigGetResponseData.TemplateItem item = part.itemList.get(i);
            ImageSupport.setImageUrl(mCoverArray[i], item.picUrl);
            // Each click logs the item's category id with a fixed operating id before navigating.
            mCoverArray[i].setOnClickListener(v -> {
                Map<String, String> map = new HashMap<>();
                map.put("card_id", String.valueOf(item.catId));
                map.put("operating_id", "genwopai");
                UTHelper.statControlClick("operating", map);

                mCallBack.naviTab(TabIndicator.TEMPLATE_SHOOT_TAB_INDEX_SELLER_AND_DAREN, item.title);
            });
        }
    }

    public final void initView() {
        for (int i = 0; i < mCoverArray.length; i++) {
            mCoverArray[i] = new RoundedImageView(getContext());
            mCoverArray[i].setCornerRadius(UIConst.dp8);
            mCoverArray[i].setBackgroundColor(UIConst.color_181818);
            addView(mCoverArray[i], createLp(i));
            // Covers start invisible so slots without data show nothing until render fills them.
            mCoverArray[i].setVisibility(INVISIBLE);
        }
    }

    public final LayoutParams createLp(int position) {
        LayoutParams lp = new LayoutParams(ITEM_WIDTH, ITEM_HEIGHT);
        // Even positions go in the left column and odd ones in the right; positions 0 and 1 form
        // the top row and 2 and 3 the bottom. For example, position 3 gets a left margin of dp12 +
        // ITEM_WIDTH + dp8 and a top margin of dp8 + ITEM_HEIGHT + dp8.
        lp.leftMargin = UIConst.dp12 + (position % 2 == 0 ? 0 : ITEM_WIDTH + UIConst.dp8);
        lp.topMargin = UIConst.dp8 + (position >= 2 ? ITEM_HEIGHT + UIConst.dp8 : 0);
        return lp;
    }
}

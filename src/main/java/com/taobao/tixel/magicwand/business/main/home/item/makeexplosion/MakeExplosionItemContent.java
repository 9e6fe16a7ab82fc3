/*
 * Shows up to four template covers from the make-explosion part in a fixed 2x2 grid and sends taps
 * on them to the template-cut tab. initView builds all four covers once, hidden, and places them
 * with absolute margins from createLp. render then shows one cover per item, loads that item's
 * picture, and binds a click that logs a click event and asks the callback to switch tabs, passing
 * the item's title. The tab index is chosen from the user's role at the moment of the tap.
 */
package com.taobao.tixel.magicwand.business.main.home.item.makeexplosion;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.magicwand.business.main.TabIndicator;
import com.taobao.tixel.magicwand.business.main.delegate.ITabChangeAction;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.network.home.pojo.MtopAlibabaTspeditorAppConfigGetResponseData;
import com.taobao.tixel.magicwand.common.user.UserManager;
import com.taobao.tixel.magicwand.common.ut.UTHelper;
import com.taobao.tixel.util.ui.DensityUtil;
import com.taobao.tixel.widget.roundimg.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

public class MakeExplosionItemContent extends FrameLayout {

    public final ITabChangeAction mCallBack;

    public MakeExplosionItemContent(Context context,ITabChangeAction callBack) {
        super(context);
        mCallBack = callBack;
        initView();
    }

    /**
     * Two columns share the screen width after a 12dp padding on each side and an 8dp gap; for
     * example, a width of 400 with dp12 = 24 and dp8 = 16 gives (400 - 48 - 16) / 2 = 168.
     */
    public static final int ITEM_WIDTH = (DensityUtil.getScreenWidth() - UIConst.dp12 * 2 - UIConst.dp8)/2 ;
    /**
     * The height is 3/8 of the width, so a width of 168 gives 63.
     */
    public static final int ITEM_HEIGHT = ITEM_WIDTH *3 /8;

    /**
     * Fixed 2x2 grid. render fills it by item position, so only the first four items are shown.
     */
    public final RoundedImageView[] mCoverArray = new RoundedImageView[4];

    public final void initView(){
        for (int i=0;i < mCoverArray.length;i++){
            mCoverArray[i] = new RoundedImageView(getContext());
            mCoverArray[i].setCornerRadius(UIConst.dp8);
            mCoverArray[i].setBackgroundColor(UIConst.color_181818);
            addView(mCoverArray[i],createLp(i));
            // Covers start hidden, but INVISIBLE still keeps their space in the layout.
            mCoverArray[i].setVisibility(INVISIBLE);
        }
    }

    public final LayoutParams createLp(int index){
        LayoutParams lp = new LayoutParams(ITEM_WIDTH, ITEM_HEIGHT);
        // Odd indexes go to the right column, one width plus the gap further right, and indexes 2
        // and 3 form the second row. For example, index 3 gets left = dp12 + dp8 + ITEM_WIDTH and
        // top = dp8 + dp8 + ITEM_HEIGHT.
        lp.leftMargin = UIConst.dp12 + ((index % 2 == 0) ? 0 : (UIConst.dp8 + ITEM_WIDTH));
        lp.topMargin = UIConst.dp8 + ((index >= 2) ? (UIConst.dp8 + ITEM_HEIGHT) : 0);
        return lp;
    }

    /**
     * Covers past the item count are hidden again and lose their click action; items past the
     * fourth are not shown.
     */
    public void render(final MtopAlibabaTspeditorAppConfigGetResponseData.MakeExplosionPart data) {
        for (int i = 0;i < mCoverArray.length; i++) {
            if (i >= data.itemList.size()) {
                mCoverArray[i].setVisibility(INVISIBLE);
                mCoverArray[i].setOnClickListener(null);
                continue;
            }
            mCoverArray[i].setVisibility(VISIBLE);
            MtopAlibabaTspeditorAppConfigGetResponseData.TemplateItem item = data.itemList.get(i);
            ImageSupport.setImageUrl(mCoverArray[i],item.picUrl);
            // The lambda captures this pass's item, so each cover's click uses the item it showed
            // when it was last rendered.
            mCoverArray[i].setOnClickListener(
                    v -> {
                        Map<String,String> utMap = new HashMap<>();
                        utMap.put("card_id",String.valueOf(item.catId));
                        utMap.put("operating_id","jianbaokuan");
                        UTHelper.statControlClick("operating",utMap);
                        // The role is read when the cover is tapped, not when it is rendered: a
                        // non-UGC role goes to TEMPLATE_CUT_TAB_INDEX_SELLER_AND_DAREN, and any
                        // other goes to TEMPLATE_CUT_TAB_INDEX_UGC.
                        mCallBack.naviTab(UserManager.getInstance().isRoleNotUgc()
                                ? TabIndicator.TEMPLATE_CUT_TAB_INDEX_SELLER_AND_DAREN : TabIndicator.TEMPLATE_CUT_TAB_INDEX_UGC,item.title);

                    }
            );
        }
    }
}

/*
 * Stacks a common title above the four-cover grid in a vertical LinearLayout. render passes the
 * part's title to the header and the whole part to the grid. The tab-change callback given at
 * construction goes straight to the grid, which calls it on cover clicks.
 */
package com.taobao.tixel.magicwand.business.main.home.item.shootwithme;

import android.content.Context;
import android.widget.LinearLayout;

import com.taobao.tixel.magicwand.business.main.delegate.ITabChangeAction;
import com.taobao.tixel.magicwand.business.main.home.item.CommonItemTitle;
import com.taobao.tixel.magicwand.common.network.home.pojo.MtopAlibabaTspeditorAppConfigGetResponseData;

public class ShootWithMeItem extends LinearLayout {
    public CommonItemTitle mItemTitle;

    public ShootWithMeContent mItemContent;

    public ShootWithMeItem(Context context, ITabChangeAction callBack) {
        super(context);
        initView(callBack);
    }

    public void render(MtopAlibabaTspeditorAppConfigGetResponseData.ShootWithMePart part) {
        mItemTitle.render(part.title);
        mItemContent.render(part);
    }

    /**
     * The title is added first so it sits above the content.
     */
    public final void initView(ITabChangeAction callBack) {
        setOrientation(VERTICAL);
        initTitle();
        initContent(callBack);
    }

    public final void initTitle() {
        mItemTitle = new CommonItemTitle(getContext());
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        addView(mItemTitle, -1, -2);
    }

    public final void initContent(ITabChangeAction callBack) {
        mItemContent = new ShootWithMeContent(getContext(), callBack);
        addView(mItemContent, -1, -2);
    }

}

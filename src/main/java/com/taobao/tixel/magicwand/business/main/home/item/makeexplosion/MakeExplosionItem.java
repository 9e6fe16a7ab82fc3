/*
 * Vertical section with a title row above a 2x2 cover grid for the make-explosion part. Both
 * children are built once in the constructor. render can then be called again and again; each call
 * only refreshes the title text and the covers from the given data.
 */
package com.taobao.tixel.magicwand.business.main.home.item.makeexplosion;

import android.content.Context;
import android.widget.LinearLayout;

import com.taobao.tixel.magicwand.business.main.delegate.ITabChangeAction;
import com.taobao.tixel.magicwand.business.main.home.item.CommonItemTitle;
import com.taobao.tixel.magicwand.common.network.home.pojo.MtopAlibabaTspeditorAppConfigGetResponseData;

public class MakeExplosionItem extends LinearLayout {

    public CommonItemTitle mItemTitle ;
    public MakeExplosionItemContent mItemContent;

    public MakeExplosionItem(Context context,ITabChangeAction callBack) {
        super(context);
        initView(callBack);
    }

    public final void initView(ITabChangeAction callBack){
        this.setOrientation(VERTICAL);
        initTitle();
        initContent(callBack);
    }

    public final void initTitle() {
        mItemTitle = new CommonItemTitle(getContext());
        // -1 and -2 mean MATCH_PARENT width and WRAP_CONTENT height.
        addView(mItemTitle,-1,-2);
    }

    public final void initContent(ITabChangeAction callBack) {
        mItemContent = new MakeExplosionItemContent(getContext(),callBack);
        addView(mItemContent,-1,-2);
    }

    /**
     * data must be non-null; its title goes to the title row and the whole part goes to the grid.
     */
    public void render(final MtopAlibabaTspeditorAppConfigGetResponseData.MakeExplosionPart data){
        mItemTitle.render(data.title);
        mItemContent.render(data);
    }

}

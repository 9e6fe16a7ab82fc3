/*
 * Supplies BannerContent's ViewPager with one rounded, centre-cropped image page per card in the
 * held module. A click records an "operating" statistic with the module id, then passes the module
 * id, card id and card action to HomeConfigAction.handleAction along with the tab callback. Each
 * page's view is itself the page key object, added to and removed from the pager container
 * directly.
 */
package com.taobao.tixel.magicwand.business.main.home.item.banner;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.magicwand.business.main.delegate.ITabChangeActionByCid;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigAction;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;
import com.taobao.tixel.magicwand.common.ut.UTHelper;
import com.taobao.tixel.widget.roundimg.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

class BannerPagerAdapter extends PagerAdapter {
    private HomeConfigResponseData.HomeModule mModule;
    private final ITabChangeActionByCid mCallBack;

    public BannerPagerAdapter(ITabChangeActionByCid callBack) {
        mCallBack = callBack;
    }

    void addData(HomeConfigResponseData.HomeModule module) {
        mModule = module;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero pages until addData supplies a module.
        return (mModule == null ? 0 : mModule.cardList.size());
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing page as gone on notifyDataSetChanged, so the pager rebuilds all
        // pages from the new module instead of keeping old images.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RoundedImageView roundedImageView = new RoundedImageView(container.getContext());
        roundedImageView.setCornerRadius(UIConst.dp8);
        roundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageSupport.setImageUrl(roundedImageView, mModule.cardList.get(position).pic);
        // The listener reads mModule when the click happens, so after addData it acts on the
        // current module's card at this position.
        roundedImageView.setOnClickListener(v -> {
            statClick();
            HomeConfigAction.handleAction(container.getContext(), mModule.moduleId, mModule.cardList.get(position).cardId, mModule.cardList.get(position).action, mCallBack);
        });
        container.addView(roundedImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return roundedImageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void statClick(){
        Map<String, String> args = new HashMap<>();
        // The module id is sent as a string argument under the key operating_id.
        args.put("operating_id", String.valueOf(mModule.moduleId));
        UTHelper.statControlClick("operating", args);
    }
}

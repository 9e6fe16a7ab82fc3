/*
 * Shows a module's cards as rounded, centre-cropped images, one page per card, and forwards a tap
 * on a page to HomeConfigAction.handleAction. The module arrives through setModule; until then
 * getCount is 0, so no page is instantiated. Every page reports POSITION_NONE, so after each data
 * change the ViewPager destroys and rebuilds all pages from the current module.
 */
package com.taobao.tixel.magicwand.business.main.home.item.banner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.magicwand.business.main.callbacks.ProgressListener;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigAction;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.widget.roundimg.RoundedImageView;

class BannerAdapter extends PagerAdapter {
    private final ProgressListener actionListener;
    /**
     * Null until setModule is first called.
     */
    private HomeConfigResponseData.HomeModule module;

    public BannerAdapter(ProgressListener actionListener) {
        this.actionListener = actionListener;
    }

    private void onCardClick(ViewGroup container, int position, View v) {
        ProjectParams.setEnterOp("banner");
        // Reads the module at click time with the position captured when the page was built.
        // Because all pages are rebuilt on each module change, that position indexes the current
        // cardList.
        HomeConfigAction.handleAction(container.getContext(), module.moduleId, module.cardList.get(position).cardId, module.cardList.get(position).action, actionListener);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the image view returned by instantiateItem, so removing it undoes that
        // method's addView.
        container.removeView((View) object);
    }

    void setModule(HomeConfigResponseData.HomeModule module) {
        this.module = module;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are rebuilt whenever the module changes, so none keeps its old position.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // A null module counts as zero pages, which keeps instantiateItem from being called before
        // setModule.
        return module == null ? 0 : module.cardList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The key object returned by instantiateItem is the page view itself.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RoundedImageView imageView = new RoundedImageView(container.getContext());
        imageView.setCornerRadius(ThemeConstants.dp8);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageSupport.setImageUrl(imageView, module.cardList.get(position).pic);
        // The lambda captures container and position; onCardClick uses the container's context to
        // run the action.
        imageView.setOnClickListener(v -> onCardClick(container, position, v));
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }
}

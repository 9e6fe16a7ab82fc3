package com.taobao.tixel.pibusiness.edit.editor.view.child;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pimarvel.model.goodsticker.StickerData2;
import com.taobao.tixel.pimarvel.model.goodsticker.StickerDataList;

import java.util.List;

/**
 * Shows one logo per sticker clip, each placed across the width in proportion to that clip's start
 * time. setData stores the data through the base class, then rebuilds the logos 100 ms later. By
 * then the view has usually been measured, so the positions read a real width. Each rebuild first
 * removes all children, so repeated setData calls replace the logos instead of adding more.
 */
public class StickerChildTrackMinView extends AbsChildTrackMinView<StickerDataList> {
    public StickerChildTrackMinView(Context context) {
        super(context);
    }


    private void loadLogo(String url,ImageView imageView){

        // A null or empty URL leaves the logo view in place with no image loaded.
        if (TextUtils.isEmpty(url)) return;
        RoundedCorners cropCircleWithBorderTransformation = new RoundedCorners(
                UiStyles.dimen3dp);
        RequestOptions options =
                new RequestOptions().transform(cropCircleWithBorderTransformation)
                        .transform(GifDrawable.class, new GifDrawableTransformation(cropCircleWithBorderTransformation));
        Glide.with(getContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    private void addLogos(List<StickerDataList> list) {
        removeAllViews();
        // The check is on the stored clipGroups, but the loop below walks the list passed in.
        if(null != clipGroups && !clipGroups.isEmpty()) {
            int width = getMeasuredWidth();
            for(StickerDataList group : list) {
                List<StickerData2> clipList = group.getClipList();
                for (StickerData2 clip : clipList) {
                    // Start time as a fraction of the total: a clip at 5,000,000 µs of 10,000,000
                    // on a 400-wide view gets a left margin of 200 plus dimen4dp.
                    float startProgress = 1.0F * clip.getStartTimeUs() / totalDurationUs;
                    ImageView logoView = new ImageView(getContext());
                    FrameLayout.LayoutParams lp =
                        new FrameLayout.LayoutParams(UiStyles.dimen18dp, UiStyles.dimen18dp);
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    lp.leftMargin = (int) (startProgress * width) + UiStyles.dimen4dp;
                    addView(logoView, lp);
                    loadLogo(clip.getLogoUrl(), logoView);
                }
            }
        }
    }

    private void postAddLogos(List list) {
        addLogos(list);
    }

    @Override
    public void setData(long totalDurationUs, List<StickerDataList> list) {
        super.setData(totalDurationUs, list);
        // The delay lets layout set the measured width before the positions are computed.
        postDelayed(()->postAddLogos(list),100);

    }
}

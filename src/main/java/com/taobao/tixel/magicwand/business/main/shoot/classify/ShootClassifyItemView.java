/*
 * Renders one template row: a rounded cover image, a title, and duration and segment-count texts
 * read from the material's JSON extend field. bind stores the material and its list position. A
 * tap then sends a tracking event with the template id and position and reports the position to
 * the ShootClassifyViewCallback. The RecyclerView rebinds the same view as it recycles rows, which
 * is why bind resets the texts on every call.
 */
package com.taobao.tixel.magicwand.business.main.shoot.classify;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.entry.entrance.MaterialDetailExtend;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.widget.roundimg.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

public class ShootClassifyItemView extends FrameLayout {

    private RoundedImageView imageView;
    private TextView mTitleTv;
    private TextView durationTv;
    private TextView fragmentCountTv;
    /**
     * onItemClick reads this, so bind must run before the row can be tapped.
     */
    private MaterialDetail mMaterialDetail;
    private ShootClassifyViewCallback listener;
    /**
     * Adapter position of the bound material, sent both in tracking and to the callback.
     */
    private int mPos;

    public ShootClassifyItemView(@NonNull Context context,ShootClassifyViewCallback listener) {
        super(context);
        // This only registers the click handler, and the handler reads listener at click time, so
        // assigning it on the next line still takes effect.
        setListener();
        this.listener = listener;
        // Inflates into this view with attachToRoot true, so the ids below are found among this
        // view's own children.
        LayoutInflater.from(context).inflate(R.layout.shoot_classify_itemview, this, true);
        imageView = (RoundedImageView) findViewById(R.id.shoot_item_img);
        imageView.setCornerRadius(ThemeConstants.dimen4Dp);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        mTitleTv = (TextView) findViewById(R.id.shoot_item_title);
        fragmentCountTv = (TextView) findViewById(R.id.shoot_item_fragment_count);
        durationTv = (TextView) findViewById(R.id.shoot_item_duration);
    }

    public void bind(MaterialDetail materialDetail,int pos) {
        // A null material leaves the row showing whatever it was last bound to.
        if (materialDetail == null) return;
        mPos = pos;
        mMaterialDetail = materialDetail;
        ImageSupport.setImageUrl(imageView, materialDetail.getLogoUrl());
        mTitleTv.setText(materialDetail.getName());
        // extend is a JSON string; the duration and segment texts are filled only when it parses to
        // an object with videoConfig, and are left empty otherwise.
        durationTv.setText("");
        fragmentCountTv.setText("");
        // A null or empty extend skips parsing, which leaves both texts blank.
        if (!TextUtils.isEmpty(materialDetail.getExtend())) {
            MaterialDetailExtend extend = JSON.parseObject(materialDetail.getExtend(), MaterialDetailExtend.class);
            if (extend != null && extend.videoConfig != null) {
                durationTv.setText(String.format(ResourceUtils.getString(R.string.shoot_duration), extend.videoConfig.time));
                fragmentCountTv.setText(String.format(ResourceUtils.getString(R.string.shoot_segment), extend.videoConfig.segNums));
            }
        }
    }

    private void onItemClick(View v) {
        Map<String,String> params = new HashMap<>();
        // Tracking runs before the callback, so the event is sent even when no listener is set.
        params.put("template_id",String.valueOf(mMaterialDetail.getTid()));
        params.put("templateposition_id",String.valueOf(mPos));
        TrackUtils.sendHomeExposure("template",params);
        if (listener != null) {
            listener.onItemClick(mPos);
        }
    }

    private void setListener() {
        setOnClickListener(v -> onItemClick(v));
    }
}

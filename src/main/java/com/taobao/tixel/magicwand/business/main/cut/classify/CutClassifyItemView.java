/*
 * Renders one template cell: the base CommonContentItemView image and title, plus a row beneath
 * with a segment-count label at the start edge and a duration label at the end edge. bind fills
 * the cell from a MaterialDetail and reads both label values from its JSON extend field. It also
 * keeps the item, position and category id, so that a click can report them and pass the position
 * on to CutClassifyListener. Cells are reused, so bind resets both labels before setting them.
 */
package com.taobao.tixel.magicwand.business.main.cut.classify;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.ratio.AspectRatioHelper;
import com.taobao.tixel.magicwand.business.entry.entrance.MaterialDetailExtend;
import com.taobao.tixel.magicwand.business.main.TemplateRatioUtil;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.magicwand.common.view.widget.CommonContentItemView;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import java.util.HashMap;
import java.util.Map;

public class CutClassifyItemView extends CommonContentItemView<MaterialDetail> {

    private TextView segmentView;
    private TextView durationView;
    /**
     * Receives the data index of a clicked cell. When it is null, clicks are only tracked.
     */
    private final CutClassifyListener listener;

    public CutClassifyItemView(@NonNull Context context, CutClassifyListener listener) {
        super(context);
        this.listener = listener;
        setListener();
    }

    @Override
    protected float getRatio() {
        // Only ratio setting 1 overrides the cell shape, converted through AspectRatioHelper.
        // Every other value keeps the base class ratio.
        int ratio = TemplateRatioUtil.getTemplateRatio(3);
        if (ratio == 1) {
            return AspectRatioHelper.indexToRatio(ratio);
        }
        return super.getRatio();
    }

    @Override
    protected void initView() {
        // The base views are created first, so the info row is added below them.
        super.initView();
        addLabels();
    }

    private void addLabels() {
        FrameLayout layout = createInfoLayout();
        addSegmentLabel(layout);
        addDurationLabel(layout);
    }

    private FrameLayout createInfoLayout() {
        FrameLayout layout = new FrameLayout(getContext());
        // The row spans the full width, wraps the labels' height and sits 7dp below the content
        // above it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = ThemeConstants.dimen7Dp;
        addView(layout, lp);
        return layout;
    }

    private void onItemClick(View v) {
        // Uses the values saved by the last bind, so a click before any bind would find
        // mMaterialDetail unset.
        Map<String, String> tab = new HashMap<>();
        tab.put("template_id", String.valueOf(mMaterialDetail.getTid()));
        tab.put("templateposition_id", String.valueOf(mPos));
        tab.put("category_id", String.valueOf(categoryId));
        TrackUtils.sendHomeExposure("template", tab);
        // The tracking event is sent even when no listener is attached.
        if (listener != null) {
            listener.onTemplateClick(mPos);
        }
    }

    private void addSegmentLabel(FrameLayout layout) {
        segmentView = new TextView(getContext());
        segmentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        segmentView.setTextColor(ThemeConstants.color999999);
        segmentView.setGravity(Gravity.CENTER_VERTICAL);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_segment, null);
        // setCompoundDrawables draws the drawable within its own bounds, so they are set to its
        // intrinsic size. With zero bounds the icon would not appear.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        segmentView.setCompoundDrawables(drawable, null, null, null);
        segmentView.setCompoundDrawablePadding(ThemeConstants.dp2);

        //add label
        layout.addView(segmentView, -2, -1);
    }

    private void addDurationLabel(FrameLayout layout) {
        durationView = new TextView(getContext());
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        durationView.setTextColor(ThemeConstants.colorFB393F);

        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_duration, null);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        durationView.setCompoundDrawables(drawable, null, null, null);

        durationView.setCompoundDrawablePadding(ThemeConstants.dp2);
        durationView.setGravity(Gravity.CENTER_VERTICAL);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -1);
        // END gravity pins this label to the edge opposite the segment label within the shared
        // FrameLayout.
        layoutParams.gravity = Gravity.END;
        layout.addView(durationView, layoutParams);
    }

    private void setListener() {
        // The whole cell acts as the click target.
        setOnClickListener(v -> onItemClick(v));
    }

    private MaterialDetail mMaterialDetail;
    private long categoryId;
    private int mPos;

    public void bind(MaterialDetail data, long categoryId, int position) {
        // Null data leaves whatever the cell showed before unchanged.
        if (data == null) {
            return;
        }
        this.categoryId = categoryId;
        this.mPos = position;
        this.mMaterialDetail = data;
        ImageSupport.setImageUrl(imageView, data.getLogoUrl());
        titleView.setText(data.getName());

        // If the extend is empty or has no videoConfig, both labels are left empty.
        durationView.setText("");
        segmentView.setText("");
        if (!TextUtils.isEmpty(data.getExtend())) {
            String extend = data.getExtend();
            // The extend string is parsed with fastjson into MaterialDetailExtend. Only the time
            // and segNums fields of its videoConfig are used.
            MaterialDetailExtend spaceContentExtend = JSON.parseObject(extend, MaterialDetailExtend.class);
            if (spaceContentExtend != null && spaceContentExtend.videoConfig != null) {
                // The duration string resource is formatted with videoConfig.time, and the segment
                // string resource with videoConfig.segNums.
                durationView.setText(String.format(ResourceUtils.getString(R.string.cut_duration), spaceContentExtend.videoConfig.time));
                segmentView.setText(String.format(ResourceUtils.getString(R.string.cut_segment), spaceContentExtend.videoConfig.segNums));
            }
        }

    }
}

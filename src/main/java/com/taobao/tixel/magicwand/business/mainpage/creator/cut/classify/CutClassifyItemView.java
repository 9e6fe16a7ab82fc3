/*
 * Draws one cut-template card in the grid. On top of the image and title from
 * CommonContentItemView, it adds a row with a segment count at the start and a duration at the
 * end. The adapter calls bind for each row, which loads the logo, sets the title and parses the
 * item's extend JSON to fill the two texts. A tap sends a tracking event with the template id,
 * position and category, then reports the position through CutClassifyListener. The card width is
 * set once in a static block, and the aspect ratio follows the template ratio setting.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.cut.classify;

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
import com.taobao.tixel.util.drawable.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

public class CutClassifyItemView extends CommonContentItemView<MaterialDetail> {

    private final CutClassifyListener listener;
    /**
     * Set by bind and read by the click handler to report the template id.
     */
    private MaterialDetail mMaterialDetail;
    /**
     * Category from the last bind, sent with the click tracking event.
     */
    private long categoryId;
    /**
     * Data index from the last bind; it is both tracked and passed to onTemplateSelected.
     */
    private int mPos;

    private TextView durationText;
    private TextView segmentText;

    static {
        // Half of the width left after 10dp margins on both screen edges and a 6dp gap between the
        // two columns. For example, on a 1080px screen where 10dp is 30px and 6dp is 18px, (1080 -
        // 60 - 18) / 2 = 501. It runs once when the class loads and writes the inherited static
        // itemWidth, so every card shares the value.
        itemWidth = (ScreenUtils.getScreenWidth() - ThemeConstants.dimen10Dp * 2 - ThemeConstants.dimen6Dp)/2;
    }

    public CutClassifyItemView(@NonNull Context context, CutClassifyListener listener) {
        super(context);
        this.listener = listener;
        setListener();
    }

    @Override
    protected float getRatio() {
        // Only ratio index 1 replaces the inherited ratio; any other index falls back to
        // super.getRatio().
        int ratioIndex = TemplateRatioUtil.getTemplateRatio(3);
        if (ratioIndex == 1) {
            return AspectRatioHelper.indexToRatio(ratioIndex);
        } else {
            return super.getRatio();
        }
    }

    @Override
    protected void initView() {
        // The inherited views are built first, so the info row is added after them.
        super.initView();
        initLayout();
    }

    private void initLayout() {
        FrameLayout container = createContainer();

        // Both texts sit in one FrameLayout; the segment text keeps the default start position and
        // the duration uses end gravity, so they share a single row.
        addSegmentText(container);
        addDurationText(container);
    }

    private FrameLayout createContainer() {
        FrameLayout container = new FrameLayout(getContext());
        LinearLayout.LayoutParams segmentLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The row fills the card width and sits 7dp below the previous child.
        segmentLayout.topMargin = ThemeConstants.dimen7Dp;
        addView(container, segmentLayout);
        return container;
    }

    private void onItemClicked(View view) {
        Map<String, String> ext = new HashMap<>();
        // Values come from the last bind; mPos is the data index, not the adapter position.
        ext.put("template_id", String.valueOf(mMaterialDetail.getTid()));
        ext.put("templateposition_id", String.valueOf(mPos));
        ext.put("category_id", String.valueOf(categoryId));
        TrackUtils.sendHomeExposure("template", ext);

        // With a null listener the tracking event is still sent but no selection is reported.
        if (listener != null) {
            listener.onTemplateSelected(mPos);
        }
    }

    private void addSegmentText(FrameLayout layout) {
        segmentText = new TextView(getContext());
        segmentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        segmentText.setTextColor(ThemeConstants.color999999);
        segmentText.setGravity(Gravity.CENTER_VERTICAL);
        Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_segment, null);
        // setCompoundDrawables draws nothing without bounds; the intrinsic size keeps the icon at
        // its natural dimensions.
        icon.setBounds(0,0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        segmentText.setCompoundDrawables(icon, null, null, null);
        segmentText.setCompoundDrawablePadding(ThemeConstants.dp2);
        layout.addView(segmentText, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    private void addDurationText(FrameLayout layout) {
        durationText = new TextView(getContext());
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        durationText.setTextColor(ThemeConstants.colorFB393F);
        Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_duration, null);
        icon.setBounds(0,0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        durationText.setCompoundDrawables(icon, null, null, null);
        durationText.setCompoundDrawablePadding(ThemeConstants.dp2);
        durationText.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // End gravity pins the duration to the right edge while the segment text stays at the
        // start.
        params.gravity = Gravity.END;
        layout.addView(durationText, params);
    }

    private void setListener() {
        setOnClickListener(v -> onItemClicked(v));
    }

    /**
     * A null detail leaves the view untouched. The duration and segment texts are filled only when
     * the extend JSON parses and contains a videoConfig; otherwise they are left empty.
     */
    public void bind(MaterialDetail detail, long categoryId, int pos) {
        if (detail == null) {
            return;
        }

        // These are stored before the content so that a later tap reports this item's category and
        // index.
        this.categoryId = categoryId;
        mPos = pos;

        mMaterialDetail = detail;
        ImageSupport.setImageUrl(imageView, detail.getLogoUrl());
        titleView.setText(detail.getName());

        // Clearing first stops a recycled card from keeping the previous item's numbers when this
        // item has no videoConfig.
        durationText.setText("");
        segmentText.setText("");
        if (!TextUtils.isEmpty(detail.getExtend())) {
            MaterialDetailExtend extend = JSON.parseObject(detail.getExtend(), MaterialDetailExtend.class);
            if (extend != null && extend.videoConfig != null) {
                // time and segNums fill the format arguments of the cut_duration and cut_segment
                // strings.
                durationText.setText(String.format(ResourceUtils.getString(R.string.cut_duration), extend.videoConfig.time));
                segmentText.setText(String.format(ResourceUtils.getString(R.string.cut_segment), extend.videoConfig.segNums));
            }

        }
    }

}

/*
 * Renders one template card in the two-column grid. The base CommonContentItemView supplies the
 * image and title, and this subclass adds a row below them with the segment count on the left and
 * the duration on the right. bind stores the item, its category and its position, loads the logo
 * with Glide and fills both texts from the JSON in the item's extend field. A tap sends a tracking
 * event built from those stored values, then passes the position to the OnTemplateClickListener.
 */
package com.taobao.tixel.pibusiness.template.list.classify;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.pibusiness.R;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.template.list.TemplateListUtils;
import com.taobao.tixel.pifoundation.adapter.UiHelper;
import com.taobao.tixel.pifoundation.ui.ConfigRegistry;
import com.taobao.tixel.pifoundation.util.ResourceUtils;
import com.taobao.tixel.pifoundation.util.style.ScreenUtil;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pimarvel.model.base.MaterialDetailExtend;
import com.taobao.tixel.pimarvel.util.RatioIndexer;
import com.taobao.tixel.piuikit.common.UiViewFactory;
import com.taobao.tixel.piuikit.widget.CommonContentItemView;

import java.util.HashMap;
import java.util.Map;

public class CutClassifyItemView extends CommonContentItemView<MaterialDetail> {
    private final OnTemplateClickListener listener;
    private long categoryId;
    private int mPos;
    private MaterialDetail mMaterialDetail;
    private TextView durationText;
    private TextView segmentText;

    static {
        // The card width is set once, when the class loads, and every instance shares it: screen
        // width minus two 12dp outer margins and one 9dp gap, halved. On a 1080px screen with dp12
        // = 36px and 9dp = 27px this gives (1080 - 72 - 27) / 2 = 490px, with the fraction dropped
        // by integer division.
        itemWidth = (ScreenUtil.getScreenWidth() - 2 * UiStyles.dp12 - UiStyles.dimen9dp) / 2;
    }

    public CutClassifyItemView(@NonNull Context context, OnTemplateClickListener listener) {
        super(context);
        this.listener = listener;
        setListener();
    }

    @Override
    protected void initView() {
        super.initView();
        // -1 is the ARGB int 0xFFFFFFFF, so the title text is white.
        titleView.setTextColor(-1);
        initContent();
    }

    private void initContent() {
        FrameLayout contentLayout = createContentLayout();
        addSegmentText(contentLayout);
        addDurationText(contentLayout);
    }

    @NonNull
    private FrameLayout createContentLayout() {
        FrameLayout contentLayout = new FrameLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The row is appended after the card's existing children with a 9dp top margin. The
        // FrameLayout lets the two texts sit at opposite ends of the same line.
        params.topMargin = UiStyles.dimen9dp;
        addView(contentLayout, params);
        return contentLayout;
    }

    private void onItemClick(View view) {
        // mMaterialDetail is read directly, so a click relies on bind having stored an item first.
        Map<String, String> map = new HashMap<>();
        map.put("template_id", String.valueOf(mMaterialDetail.getTid()));
        map.put("templateposition_id", String.valueOf(mPos));
        map.put("category_id", String.valueOf(categoryId));
        TrackUtils.sendHomeExposure("template", map);
        // The listener may be null; the tracking event is sent either way.
        if (listener != null) {
            listener.onTemplateClick(mPos);
        }
    }

    private void addSegmentText(FrameLayout parent) {
        segmentText = UiViewFactory.createSingleLineTextView(
                getContext(),
                UiHelper.INSTANCE.resolveColor(UiStyles.GRAY_999999),
                10
        );
        segmentText.setGravity(Gravity.CENTER_VERTICAL);

        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_segment, null);
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set here
        // to the icon's intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        segmentText.setCompoundDrawables(drawable, null, null, null);
        segmentText.setCompoundDrawablePadding(UiStyles.dimen4dp);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Default FrameLayout gravity puts the segment text at the start edge, 6dp in.
        params.leftMargin = UiStyles.dimen6dp;
        parent.addView(segmentText, params);
    }

    private void addDurationText(FrameLayout parent) {
        durationText = UiViewFactory.createSingleLineTextView(
                getContext(),
                ConfigRegistry.INSTANCE.getConfig().getThemeColor(),
                10
        );
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_template_time, null);
        // Unlike the segment icon, the time icon is scaled to a fixed 9dp square instead of its
        // intrinsic size.
        drawable.setBounds(0, 0, UiStyles.dimen9dp, UiStyles.dimen9dp);
        durationText.setCompoundDrawables(drawable, null, null, null);
        durationText.setCompoundDrawablePadding(UiStyles.dimen3dp);
        durationText.setGravity(Gravity.CENTER_VERTICAL);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Gravity.END pins the duration to the edge opposite the segment text, 9dp in.
        params.gravity = Gravity.END;
        params.rightMargin = UiStyles.dimen9dp;
        parent.addView(durationText, params);
    }

    private void setListener() {
        setOnClickListener(this::onItemClick);
    }

    public void bind(MaterialDetail materialDetail, long categoryId, int pos) {
        // A null item returns before anything is stored, so the view keeps whatever it showed for
        // the last item bound to it.
        if (materialDetail == null) {
            return;
        }
        this.categoryId = categoryId;
        mPos = pos;
        mMaterialDetail = materialDetail;

        Glide.with(getContext())
                .load(materialDetail.getLogoUrl())
                .into(imageView);
        titleView.setText(materialDetail.getName());

        // The extend field is parsed as JSON. If it is empty or has no videoConfig, the duration
        // and segment texts are left empty.
        durationText.setText("");
        segmentText.setText("");
        if (!TextUtils.isEmpty(mMaterialDetail.getExtend())) {
            MaterialDetailExtend materialExtend = JSON.parseObject(
                    materialDetail.getExtend(), MaterialDetailExtend.class);
            if (materialExtend != null && materialExtend.videoConfig != null) {
                durationText.setText(String.format(ResourceUtils.getString(R.string.cut_duration),
                        materialExtend.videoConfig.time));

                segmentText.setText(String.format(ResourceUtils.getString(R.string.cut_segment),
                        materialExtend.videoConfig.segNums));
            }
        }
    }

    /**
     * resolveFlag(3) yields a size id. Only id 1 switches the card to the RatioIndexer ratio for
     * that id; every other id keeps the base class ratio.
     */
    @Override
    protected float getRatio() {
        int sizeId = TemplateListUtils.resolveFlag(3);
        float ratio;
        if (sizeId == 1) {
            ratio =  RatioIndexer.getRatioValue(sizeId);
        } else {
            ratio = super.getRatio();
        }
        return ratio;
    }

}

/*
 * Draws one font tile in the grid as stacked FrameLayout layers. In add order, these are a rounded
 * background holding either a logo image or a centered "system font" label, a small loading state
 * view, a blue selection stroke, and a download badge. Children added later draw on top. The view
 * is built once and reused: bind resets every layer's visibility from a FontData and re-points the
 * click handler at that item. setItemSelected toggles only the stroke layer.
 */
package com.taobao.tixel.magicwand.business.edit.word.font;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.material.MaterialCacheUtil;
import com.taobao.tixel.magicwand.business.edit.material.MaterialStateView;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.drawable.DrawableUtils;

public class FontItemView extends FrameLayout
{
    private ImageView logoView, downloadIcon;
    private TextView systemFontLabel;
    private MaterialStateView stateView;
    private View strokeView;

    /**
     * Shared by all tiles; it is called with the bound FontData on click and may be null.
     */
    private FontClickListener listener;

    public FontItemView(Context context, FontClickListener listener) {
        super(context);
        this.listener = listener;
        initView();
    }

    private void onItemClick(FontData data, View v) {
        if (listener != null)
            listener.onFontClick(data);
    }

    private void createSystemFontLayout() {
        FrameLayout systemFontLayout = new FrameLayout(getContext());
        // Rounded 5dp dark background behind both the logo and the label.
        systemFontLayout.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color202230, ThemeConstants.dp5));
        addView(systemFontLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        logoView = new ImageView(getContext());
        // CENTER_INSIDE scales large logos down to fit inside the 5dp side margins but never
        // enlarges small ones.
        logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = layoutParams.rightMargin = ThemeConstants.dp5;
        systemFontLayout.addView(logoView, layoutParams);

        systemFontLabel = ViewFactory.createSingleLineTextView(getContext(), -1, 16);
        systemFontLabel.setText(R.string.system_font);
        LayoutParams systemFontLabelLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        systemFontLabelLayoutParams.gravity = Gravity.CENTER;
        systemFontLayout.addView(systemFontLabel, systemFontLabelLayoutParams);
        // Hidden by default; bind shows it only for the system font entry.
        systemFontLabel.setVisibility(GONE);
    }

    private void addStateView() {
        stateView = new MaterialStateView(getContext());
        LayoutParams layoutParams = new LayoutParams(ThemeConstants.dimen16Dp, ThemeConstants.dimen16Dp);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // The state view and download badge share the bottom-right corner; bind shows the state
        // view only while loading and the badge only while not loading, so the two never overlap.
        layoutParams.rightMargin = layoutParams.bottomMargin = ThemeConstants.dp2;
        addView(stateView, layoutParams);
    }

    private void addDownloadIcon() {
        downloadIcon = new ImageView(getContext());
        downloadIcon.setBackgroundResource(R.drawable.material_download);
        LayoutParams layoutParams = new LayoutParams(ThemeConstants.dimen16Dp, ThemeConstants.dimen16Dp);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        addView(downloadIcon, layoutParams);
    }

    private void addStrokeView() {
        strokeView = new View(getContext());
        strokeView.setBackground(DrawableUtils.getStrokeRectBg(ThemeConstants.dp5, ThemeConstants.dimen1Dp, ThemeConstants.color0091FF));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(strokeView, layoutParams);
    }

    /**
     * The call order sets the z-order: the stroke and badge are drawn above the logo and state
     * view.
     */
    private void initView() {
        createSystemFontLayout();
        addStateView();
        addStrokeView();
        addDownloadIcon();
    }

    /**
     * Views are recycled, so every branch sets each visibility explicitly to clear state left over
     * from a previous item.
     */
    public void bind(FontData item) {
        if (item == null)
            return;

        if (item.isSystemFont) {
            systemFontLabel.setVisibility(VISIBLE);
            logoView.setVisibility(GONE);

        } else {
            systemFontLabel.setVisibility(GONE);
            logoView.setVisibility(VISIBLE);
            ImageSupport.setImageUrl(logoView, item.mMaterialDetail.getLogoUrl());
        }

        // The badge shows only when the font is not loading and its material is not yet cached;
        // for example, a loaded, uncached font shows the badge, while the same font during
        // download shows the spinner instead.
        if (!item.mIsLoading && !MaterialCacheUtil.isMaterialCached(item.mMaterialDetail) && null != item.mMaterialDetail) {
            downloadIcon.setVisibility(VISIBLE);
        } else {
            downloadIcon.setVisibility(GONE);
        }

        // Rebinding the listener each time keeps clicks tied to the item currently shown, not the
        // one first bound to this recycled view.
        setOnClickListener(v -> onItemClick(item, v));

        stateView.setVisibility(item.mIsLoading ? VISIBLE : INVISIBLE);
        // The selection stroke follows the item's current-value flag on every bind.
        setItemSelected(item.mIsCurValue);
    }

    public void setItemSelected(boolean selected) {
        strokeView.setVisibility(selected ? VISIBLE : GONE);
    }

    public interface FontClickListener {
        void onFontClick(FontData data);
    }
}

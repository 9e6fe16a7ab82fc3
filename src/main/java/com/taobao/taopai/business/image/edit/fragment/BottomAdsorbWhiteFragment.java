/*
 * Same bottom tool bar as BottomAdsorbFragment, but inflated from a separate layout, which must
 * use the same six button ids. It shares that class's OnBottomClickListener, so a host can handle
 * both bars with one callback. Clicks log filter, sticker, edit and tag presses with the business
 * scene and type, then pass a code from 1 to 6.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.util.TPUTUtil;

import java.util.Map;

public class BottomAdsorbWhiteFragment extends BaseFragment
        implements View.OnClickListener {
    /**
     * Copies of the BottomAdsorbFragment codes with the same values; onBottomClick receives the
     * literals, so either set of constants matches.
     */
    public static final int TYPE_FILTER = 1;
    public static final int TYPE_STICKER = 2;
    public static final int TYPE_EDIT = 3;
    public static final int TYPE_TAG = 4;
    public static final int TYPE_GOODS = 5;
    public static final int TYPE_CUT = 6;
    private BottomAdsorbFragment.OnBottomClickListener mOnBottomClickListener;
    /**
     * Captured at construction from the Pissarro singleton and used only to decide visibility.
     */
    private Config mConfig = Pissarro.instance().getConfig();

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_bottom_adsorb_white_fragment;
    }

    /**
     * Returns early with no statistic when no listener is set. Example: tapping sticker logs
     * Sticker on Page_TaoAlbumEdit and calls onBottomClick(2); tapping cut calls onBottomClick(6)
     * without logging.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        if (mOnBottomClickListener == null) {
            return;
        }
        int type;
        Map<String, String> map = new ArrayMap<>();
        map.put("biz_scene", Pissarro.instance().getConfig().getBizSence());
        map.put("biz_type", Pissarro.instance().getConfig().getBizType());
        int id = v.getId();
        if (id == R.id.bottom_filter) {
            Pissarro.instance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Filter",  TPUTUtil.map2UtParamString(map));
            type = 1;
        } else if (id == R.id.bottom_sticker) {
            Pissarro.instance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Sticker",  TPUTUtil.map2UtParamString(map));
            type = 2;
        } else if (id == R.id.bottom_edit) {
            //裁剪
            Pissarro.instance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Edit",  TPUTUtil.map2UtParamString(map));
            type = 3;
        } else if (id == R.id.bottom_tag) {
            Pissarro.instance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Tag",  TPUTUtil.map2UtParamString(map));
            type = 4;
        } else if (id == R.id.bottom_goods) {
            type = 5;
        } else if (id == R.id.bottom_cut) {
            type = 6;
        } else {
            return;
        }
        mOnBottomClickListener.onBottomClick(type);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A button is made visible only when its Config flag is on. Otherwise the layout's own
        // visibility stays, while the click listener is still attached.
        View filterView = view.findViewById(R.id.bottom_filter);
        filterView.setOnClickListener(this);
        if (mConfig.isEnableFilter()) {
            filterView.setVisibility(View.VISIBLE);
        }
        View stickerView = view.findViewById(R.id.bottom_sticker);
        stickerView.setOnClickListener(this);
        if (mConfig.isEnableSticker()) {
            stickerView.setVisibility(View.VISIBLE);
        }
        View editView = view.findViewById(R.id.bottom_edit);
        editView.setOnClickListener(this);
        if (mConfig.isEnableEdit()) {
            editView.setVisibility(View.VISIBLE);
        }
        View tag = view.findViewById(R.id.bottom_tag);
        tag.setOnClickListener(this);
        if (mConfig.isEnableTag()) {
            tag.setVisibility(View.VISIBLE);
        }
        View goodsView = view.findViewById(R.id.bottom_goods);
        goodsView.setOnClickListener(this);
        if (mConfig.isEnableGoods()) {
            goodsView.setVisibility(View.VISIBLE);
        }
        View cutView = view.findViewById(R.id.bottom_cut);
        cutView.setOnClickListener(this);
        if (mConfig.isEnableCut()) {
            cutView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces any earlier listener; passing null silences clicks.
     */
    public void setOnBottomClickListener(BottomAdsorbFragment.OnBottomClickListener onBottomClickListener) {
        mOnBottomClickListener = onBottomClickListener;
    }
}

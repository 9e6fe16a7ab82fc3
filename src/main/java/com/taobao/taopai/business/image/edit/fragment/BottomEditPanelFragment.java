/*
 * A bottom toolbar for picking an image edit tool: clip, graffiti or mosaic. When the view is
 * created, its own click handler is bound to all three tool views. Each tool is made visible only
 * when the Pissarro config enables it, and the close view gets the separately supplied close
 * listener. A tool click logs a statistic on the album edit page, tagged with the business scene
 * and type, then passes the matching Type to the panel listener. The close listener is read only
 * at view creation, while the panel listener is read on every click.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.util.TPUTUtil;

import java.util.Map;

public class BottomEditPanelFragment extends BaseFragment implements View.OnClickListener {

    static {
        // Runs once when the class loads, so AppCompat can inflate vector drawables referenced
        // from resources for every instance.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    public static final String TAG_ADD_NAME = BottomEditPanelFragment.class.getName();

    private OnPanelClickListener mOnPanelClickListener;
    private View.OnClickListener mOnCloseClickListener;

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_bottom_edit_panel;
    }

    @Override
    public void onClick(View v) {
        // With no panel listener, a click does nothing at all, not even the statistic.
        if (mOnPanelClickListener == null) return;

        // The scene and type tags are read from the config on each click and turned into one
        // parameter string for the statistic call.
        Map<String, String> params = new ArrayMap<>();
        params.put("biz_scene", Pissarro.instance().getConfig().getBizSence());
        params.put("biz_type", Pissarro.instance().getConfig().getBizType());
        int id = v.getId();
        if (id == R.id.cut) {
            Pissarro.instance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Clip", TPUTUtil.map2UtParamString(params));
            mOnPanelClickListener.onPanelClick(Type.CUT);
        } else if (id == R.id.pen) {
            Pissarro.instance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Graffiti", TPUTUtil.map2UtParamString(params));
            mOnPanelClickListener.onPanelClick(Type.PEN);
        } else if (id == R.id.mosaic) {
            Pissarro.instance().getStatistic().buttonClicked("Page_TaoAlbumEdit", "Mosaic", TPUTUtil.map2UtParamString(params));
            mOnPanelClickListener.onPanelClick(Type.MOSAIC);
        }
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        mOnCloseClickListener = listener;
    }

    public void setOnPanelClickListener(OnPanelClickListener listener) {
        mOnPanelClickListener = listener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Config config = Pissarro.instance().getConfig();

        View mPen = view.findViewById(R.id.pen);
        mPen.setOnClickListener(this);
        // Visibility is only ever switched on here, so a disabled tool keeps whatever visibility
        // the layout gives it.
        if (config.isEnableGraffiti()){
            mPen.setVisibility(View.VISIBLE);
        }

        View cut = view.findViewById(R.id.cut);
        cut.setOnClickListener(this);
        // Clip needs both the multiple flag and the clip flag; either one alone leaves the view as
        // laid out.
        if (config.isMultiple() && config.isEnableClip()){
            cut.setVisibility(View.VISIBLE);
        }

        View mosaic = view.findViewById(R.id.mosaic);
        mosaic.setOnClickListener(this);
        if (config.isEnableMosaic()){
            mosaic.setVisibility(View.VISIBLE);
        }

        View close = view.findViewById(R.id.close);
        // The listener is taken at this moment, so calling setOnCloseClickListener after view
        // creation does not rebind the close view.
        close.setOnClickListener(mOnCloseClickListener);
    }

    public interface OnPanelClickListener {
        void onPanelClick(Type type);
    }

    public enum Type {
        CUT,
        PEN,
        MOSAIC
    }
}

/*
 * Edit panel offering crop, graffiti and mosaic tools. onViewCreated attaches one shared listener
 * to the tool, close and root views and makes a tool visible only when its Pissarro config flag is
 * set. A tool tap records a statistic, closes the "Edit" module and opens the matching module
 * through PluginCompat, which onCreate builds from the editor session. A non-zero background color
 * from the module arguments is drawn as a rounded rectangle behind the panel container.
 */
package com.taobao.taopai.container.image.impl.module.edit;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.ModuleHelper;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.container.edit.util.DrawableBgUtils;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.container.plugin.PluginCompat;

import java.util.Map;

/**
 * 图片编辑Fragment
 */

public class EditPannelFragment extends CustomFragment<EditPannelModule> {

    public PluginCompat mPluginCompat;

    /**
     * Shared by the three tool buttons, the close button and the root view.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The map is built on every click with the config's scene and type, and the tool
            // branches send it as the statistic's parameter string.
            Map<String, String> map = new ArrayMap<>();
            map.put("biz_scene", Pissarro.instance().getConfig().getBizSence());
            map.put("biz_type", Pissarro.instance().getConfig().getBizType());
            int viewId = v.getId();
            if (viewId == R.id.cut) {
                Pissarro.instance().getStatistic().buttonClicked("Page_TaoAlbumEdit","Clip", TPUTUtil.map2UtParamString(map));
                // In each tool branch the Edit module is closed before the target module is shown.
                mPluginCompat.closeImageModule("Edit");
                mPluginCompat.showImageModule("Crop", null);
            } else if (viewId == R.id.pen) {
                Pissarro.instance().getStatistic().buttonClicked("Page_TaoAlbumEdit","Graffiti", TPUTUtil.map2UtParamString(map));
                mPluginCompat.closeImageModule("Edit");
                mPluginCompat.showImageModule("Graffiti", null);
            } else if (viewId == R.id.mosaic) {
                Pissarro.instance().getStatistic().buttonClicked("Page_TaoAlbumEdit","Mosaic", TPUTUtil.map2UtParamString(map));
                mPluginCompat.closeImageModule("Edit");
                mPluginCompat.showImageModule("Mosaic", null);
            } else if (viewId == R.id.close
                    || viewId == R.id.pic_edit_panel_root_view) {
                mPluginCompat.closeImageModule("Edit");
            }
        }
    };

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Created here so it exists before onViewCreated attaches listeners that use it.
        mPluginCompat = new PluginCompat(getModule().getEditorSession());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ly_edit_panel, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Config config = Pissarro.instance().getConfig();
        final View pen = view.findViewById(R.id.pen);
        pen.setOnClickListener(clickListener);
        // The listener is attached in every case, but the tool is made visible only when enabled
        // and otherwise keeps the layout's visibility.
        if (config.isEnableGraffiti()) {
            pen.setVisibility(View.VISIBLE);
        }
        final View clip = view.findViewById(R.id.cut);
        clip.setOnClickListener(clickListener);
        // Clip needs both multiple mode and clipping enabled.
        if (config.isMultiple()&&config.isEnableClip()) {
            clip.setVisibility(View.VISIBLE);
        }
        final View mosaic = view.findViewById(R.id.mosaic);
        mosaic.setOnClickListener(clickListener);
        if (config.isEnableMosaic()) {
            mosaic.setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.pic_edit_panel_root_view).setOnClickListener(clickListener);
        view.findViewById(R.id.close).setOnClickListener(clickListener);
        setCustomBgColor(view);
    }
    private void setCustomBgColor(View view) {
        //获取模块配置背景色
        int customBgColor = ModuleHelper.getBgColor(getContext(), getArguments());
        // A zero result leaves the layout's own background unchanged.
        if (customBgColor != 0) {
            View container = view.findViewById(R.id.edit_panel_container);
            // 10 dp is converted to pixels for the screen density and passed as the first two
            // radius arguments, with 0 for the other two.
            int radius = ScreenUtils.dpToPx(getContext(), 10.0f);
            container.setBackgroundDrawable(DrawableBgUtils.getRoundRect(radius, radius, 0, 0,customBgColor));
        }
    }
}

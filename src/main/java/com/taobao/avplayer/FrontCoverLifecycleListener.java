/*
 * Shows a cover image over the player before playback starts: the constructor inflates a layout
 * and asks the context's image adapter to load the cover, getView hands that layout to the caller,
 * and onLifecycleChanged toggles its visibility.
 */
package com.taobao.avplayer;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.avplayer.common.IDWLifecycleListener;
import com.taobao.media.res.ResourceIds;

/**
 * 入口预览图
 *
 */

public class FrontCoverLifecycleListener implements IDWLifecycleListener {

    private DWContext context;
    private FrameLayout coverLayout;
    private ImageView coverImage;

    private DWLifecycleType lifecycleType;

    /**
     * 初始化
     *
     * @param dwContext 上下文全局配置信息
     * @param cover     入口预览图
     */
    public FrontCoverLifecycleListener(DWContext dwContext, String cover) {
        this.context = dwContext;
        initCover(cover);
    }

    private void initCover(String cover) {
        coverLayout = (FrameLayout) this.context.getActivity().getLayoutInflater().inflate(ResourceIds.layout.dw_gif_frontcover, null);
        coverImage = (ImageView) coverLayout.findViewById(ResourceIds.id.dw_gif_frontcover_cover);
        // Without an image adapter the cover image is not set, but the layout is still created and
        // can be shown.
        if (this.context !=null&&this.context.mDWImageAdapter != null) {
            this.context.mDWImageAdapter.setImage(cover, coverImage);
        }
    }

    public View getView() {
        return coverLayout;
    }

    @Override
    public void onLifecycleChanged(DWLifecycleType type) {
        this.lifecycleType = type;
        // Any type other than BEFORE hides the cover; in BEFORE it is shown only when
        // isNeedFrontCover is true, and otherwise its visibility stays unchanged.
        if (this.lifecycleType != DWLifecycleType.BEFORE) {
            coverLayout.setVisibility(View.GONE);
            return;
        }
        if (!context.isNeedFrontCover()) {
            return;
        }
        coverLayout.setVisibility(View.VISIBLE);
    }
}

/*
 * Holds per-render flags and a scale factor. initOnce reads three flags from the host provider on
 * its first call only; auto-refresh and scale are set solely through their setters.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.HostContextProvider;

public class RenderOptions {
    private boolean updateProps;
    private boolean releaseDrawable;
    private boolean autoRefresh;
    private double scale = 1.0;
    private boolean binaryImage;
    /**
     * Guards initOnce, so later calls keep whatever values the setters have placed since.
     */
    private boolean initialized = false;

    public void initOnce(HostContextProvider contextProvider, RenderManager renderManager, RenderManager.RenderParams renderParams) {
        if (!initialized) {
            initialized = true;
            // Each looked-up value must be a non-null Boolean, because it is cast and then unboxed
            // into the primitive setter parameter.
            setUpdateProps((Boolean) contextProvider.resolveView("update_props", renderManager, renderParams));
            setReleaseDrawable((Boolean) contextProvider.resolveView("release_drawable", renderManager, renderParams));
            setBinaryImage((Boolean) contextProvider.resolveView("binary_image", renderManager, renderParams));
        }
    }

    public boolean getUpdateProps() {
        return updateProps;
    }

    public boolean getReleaseDrawable() {
        return releaseDrawable;
    }

    public boolean getAutoRefresh() {
        return autoRefresh;
    }

    public double getScale() {
        return scale;
    }

    public boolean getBinaryImage() {
        return binaryImage;
    }

    /**
     * updateProps
     * 是否更新属性，默认为false
     *
     * @param update_props 是否更新属性
     */
    void setUpdateProps(boolean update_props) {
        // This setter has package access, unlike the others, so only code in this package, such as
        // initOnce, can change the flag.
        this.updateProps = update_props;
    }

    /**
     * releaseDrawable
     * 是否释放drawable资源，默认为false
     *
     * @param release_drawable 是否释放drawable资源
     */
    public void setReleaseDrawable(boolean release_drawable) {
        this.releaseDrawable = release_drawable;
    }

    /**
     * autoRefresh
     * 是否自动刷新，默认为false
     *
     * @param auto_refresh 是否自动刷新
     */
    public void setAutoRefresh(boolean auto_refresh) {
        this.autoRefresh = auto_refresh;
    }

    public void setBinaryImage(boolean binary_image) {
        this.binaryImage = binary_image;
    }

    /**
     * 缩放比例，默认为1.0
     * @param scale 缩放比例
     */
    public void setScale(double scale) {
        this.scale = scale;
    }
}

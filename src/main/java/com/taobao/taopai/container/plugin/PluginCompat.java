package com.taobao.taopai.container.plugin;

import android.os.Bundle;

import com.taobao.taopai.container.edit.MediaEditorSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Shortcuts for the commands modules send to the page's plugins through the editor session.
 */
public class PluginCompat {

    private final MediaEditorSession session;

    public PluginCompat(MediaEditorSession session) {
        this.session = session;
    }

    private void moduleCommand(String plugin, String action, String moduleName, Bundle bundle) {
        Map<String, Object> data = new HashMap<>();
        data.put("action", action);
        data.put("module_name", moduleName);
        if (bundle != null) {
            data.put("module_bundle", bundle);
        }
        session.runCommand(plugin, data);
    }

    /** Opens the image edit tool {@code moduleName} (its panel and its overlay). */
    public void showImageModule(String moduleName, Bundle bundle) {
        moduleCommand("plugin_image_editor_module", "showCustomModule", moduleName, bundle);
    }

    /** Closes the image edit tool {@code moduleName}: its panel and the current image's overlay. */
    public void closeImageModule(String moduleName) {
        moduleCommand("plugin_image_editor_module", "closeCustomModule", moduleName, null);
    }

    /** Closes only the panel of the image edit tool {@code moduleName}. */
    public void closeImagePanelModule(String moduleName) {
        moduleCommand("plugin_image_editor_module", "closePanelModule", moduleName, null);
    }

    /** Locks (or unlocks) the paging between the images being edited. */
    public void setImageViewPagerLocked(boolean locked) {
        session.runCommand("plugin_viewpager_lock", locked);
    }

    /** Opens the video edit tool {@code moduleName}. */
    public void showVideoModule(String moduleName) {
        moduleCommand("plugin_video_editor_module", "showCustomModule", moduleName, null);
    }

    /** Sets the paddings (left, top, right[, bottom]) of the record page's viewfinder curtain. */
    public void setCurtainRatio(int[] ratio) {
        Map<String, Object> data = new HashMap<>();
        data.put("action", "bind_ratio");
        data.put("data", ratio);
        session.runCommand("plugin_curatain", data);
    }

    /** Hands an extra value (key, value) of image {@code index} to the page, which returns it with the image. */
    public void injectExtaMsg(int index, String key, Object value) {
        Map<String, Object> data = new HashMap<>();
        data.put("extra_msg_index", index);
        data.put("extra_msg_key", key);
        data.put("extra_msg_value", value);
        session.runCommand("plugin_image_extra_msg", data);
    }
}

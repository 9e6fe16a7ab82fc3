// Stand-in for the taopai customization framework's default video editor configuration: the list of edit tools.
package com.taobao.taopai.container.edit.module;

import com.taobao.taopai.business.common.model.TaopaiParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleConfig {

    private static JSONObject tool(String groupName, String name, String icon, String showType) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("groupName", groupName);
        o.put("name", name);
        o.put("icon", icon);
        o.put("showType", showType);
        o.put("category", "bottomToolSet");
        return o;
    }

    /**
     * The default tools of the video editor as {"groups": [...]}, leaving out those the flow
     * turns off.
     */
    public static String getVideoEditorConfig(TaopaiParams params) {
        try {
            JSONArray groups = new JSONArray();
            groups.put(tool("Cut", "剪辑", "@resid:icon_edittool_cut", "PopupSqueeze"));
            groups.put(tool("Filter", "滤镜", "@resid:icon_edittool_filter", "Popup"));
            if (params == null || !params.isMusicOff()) {
                groups.put(tool("Music", "音乐", "@resid:icon_edittool_music", "Popup"));
            }
            if (params == null || !params.isVideoEffectOff()) {
                groups.put(tool("Effect", "特效", "@resid:icon_edittool_effect", "PopupSqueeze"));
            }
            if (params == null || !params.isSubtitleOff()) {
                groups.put(tool("Label", "文字", "@resid:icon_edittool_font", "PopupSqueeze"));
            }
            JSONObject cover = tool("SelectCover", "封面", "@resid:icon_edittool_cover", "Page");
            cover.put("openPageName", "SelectCover");
            groups.put(cover);
            JSONObject config = new JSONObject();
            config.put("groups", groups);
            return config.toString();
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }
}

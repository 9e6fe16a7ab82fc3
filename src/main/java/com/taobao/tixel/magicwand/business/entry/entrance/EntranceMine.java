/*
 * Route to the "mine" screen: it requires a "tab" parameter and turns it into the title string
 * resource passed to navigation.
 */
package com.taobao.tixel.magicwand.business.entry.entrance;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper;

import java.util.Map;

public class EntranceMine extends BaseEntrance {

    @Override
    boolean checkParams(Map<String, String> params) {
        // The key only has to be present, so an empty value passes and falls back to the drafts
        // title.
        return params.containsKey("tab");
    }

    @Override
    boolean onEntry(Context context, Map<String, String> params) {
        NavigateHelper.toMine(context, getTitleResId(params.get("tab")));
        return true;
    }

    /**
     * "favorites" maps to me_favorite and "publications" to me_published; "works", an empty value
     * or any unknown tab maps to me_draft.
     */
    private int getTitleResId(String tab) {
        if (TextUtils.isEmpty(tab)) {
            return R.string.me_draft;
        }
        switch (tab) {
            case "works":
                return R.string.me_draft;
            case "favorites":
                return R.string.me_favorite;
            case "publications":
                return R.string.me_published;
        }
        return R.string.me_draft;
    }
}

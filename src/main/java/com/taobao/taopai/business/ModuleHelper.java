package com.taobao.taopai.business;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.taobao.taopai.custom.CustomManager;

/**
 * Reads the look a business gives a module through the module's bundle.
 */
public class ModuleHelper {

    /** The bundle key of a module's background colour: "#AARRGGBB" or a resource name. */
    public static final String KEY_BG_COLOR = "bgColor";

    /**
     * @return the module's background colour, or 0 when the bundle sets none (or one that can't
     * be read)
     */
    public static int getBgColor(Context context, Bundle bundle) {
        if (bundle == null) {
            return 0;
        }
        String value = bundle.getString(KEY_BG_COLOR);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        if (value.startsWith("#")) {
            try {
                return Color.parseColor(value);
            } catch (IllegalArgumentException e) {
                return 0;
            }
        }
        int id = CustomManager.getInstance().getResourceId(value);
        return id == Integer.MIN_VALUE ? 0 : ContextCompat.getColor(context, id);
    }
}

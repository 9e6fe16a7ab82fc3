package com.taobao.taopai.utils;

import android.content.Intent;

import java.io.Serializable;

/**
 * Typed reads of intent extras.
 */
public class IntentSupport {

    /**
     * The extra when it is of the type, else null.
     */
    public static <T> T getSerializableExtra(Intent intent, String name, Class<T> type) {
        if (intent == null) {
            return null;
        }
        Serializable value = intent.getSerializableExtra(name);
        return type.isInstance(value) ? type.cast(value) : null;
    }
}

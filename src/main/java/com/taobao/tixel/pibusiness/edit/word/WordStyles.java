/*
 * Holds fixed lists of string resource ids for the word editing tabs, exposed through a singleton
 * INSTANCE. getTabIds builds a fresh array on each call with the keyboard entry first followed by
 * the style tabs, so index 0 is the keyboard tab and style tab k sits at index k+1.
 */
package com.taobao.tixel.pibusiness.edit.word;

import com.taobao.tixel.pibusiness.AppResources;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class WordStyles {
    /**
     * all tab string resources ids
     */
    private static final int[] ALL_TAB_IDS;
    /**
     * style tab string ids
     */
    private static final int[] STYLE_TAB_IDS;

    public static final WordStyles INSTANCE = new WordStyles();

    private WordStyles() {
    }

    static {
        ALL_TAB_IDS = new int[]{
                AppResources.StringRes2.word_effect,
                AppResources.StringRes2.font,
                AppResources.StringRes2.read,
                AppResources.StringRes2.word_style,
                AppResources.StringRes2.word_animation
        };
        STYLE_TAB_IDS = new int[]{
                AppResources.StringRes2.word_effect,
                AppResources.StringRes2.font,
                AppResources.StringRes2.word_style,
                AppResources.StringRes2.word_animation
        };
    }

    /**
     * Yields five entries: keyboard, word_effect, font, word_style, word_animation; read is not
     * among them since only STYLE_TAB_IDS is appended.
     */
    public final int[] getTabIds() {
        ArrayList tabIds = CollectionsKt.arrayListOf(AppResources.StringRes2.keyboard);
        Collection styleTabIds = (Collection) ArraysKt.toList(INSTANCE.getStyleTabIds());
        tabIds.addAll(styleTabIds);
        return CollectionsKt.toIntArray((Collection) tabIds);
    }

    /**
     * Returns the shared static array itself, so writing into it changes what later getTabIds
     * calls return.
     */
    public final int[] getStyleTabIds() {
        return STYLE_TAB_IDS;
    }
}

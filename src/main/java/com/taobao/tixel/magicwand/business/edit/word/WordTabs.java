/*
 * Singleton that supplies the word editor's tab titles as string resource ids. A session flag
 * chooses between the full list and a shorter remake list, and getTabIds puts the keyboard tab in
 * front of it.
 */
package com.taobao.tixel.magicwand.business.edit.word;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.pifoundation.arch.QPSession;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.collections.CollectionsKt;

public final class WordTabs {
    public static final WordTabs INSTANCE = new WordTabs();
    private static final int[] defaultTabs = new int[]{R.string.word_effect, R.string.font, R.string.read, R.string.word_style, R.string.word_animation};
    private static final int[] remakeTabs = new int[]{R.string.word_effect, R.string.font, R.string.word_style};

    private WordTabs() {
    }

    /**
     * Checked on every call. The remake list drops the read and animation tabs.
     */
    public final int[] getTabList() {
        boolean isRemake = QPSession.getBoolean("remake_cover");
        if (isRemake) {
            return remakeTabs;
        }
        return defaultTabs;
    }

    /**
     * Gives the effect tab's position within getTabIds, counting the keyboard tab in front.
     * word_effect is first, so this returns 0+1 = 1, which also holds for the remake list.
     */
    public final int getEffectTabIndex() {
        int i = 0;
        for (int item : defaultTabs) {
            int index = i + 1;
            if (item == R.string.word_effect) {
                return i + 1;
            }
            i = index;
        }
        return 1;
    }


    /**
     * Example: the default list gives 6 ids, with the keyboard tab at 0 and effect at 1, and the
     * remake list gives 4.
     */
    public final int[] getTabIds() {
        ArrayList tempList;
        tempList = CollectionsKt.arrayListOf(new Integer[]{R.string.keyboard});
        tempList.addAll((Collection) kotlin.collections.ArraysKt.toList(INSTANCE.getTabList()));
        return kotlin.collections.CollectionsKt.toIntArray((Collection) tempList);
    }

}

/*
 * Fills static tables for the editor's bottom menus once, when the class is first initialised.
 * RATIO_LIST and FRAME_LIST hold option rows for the ratio and frame choices. NAV_MAP maps an
 * integer key to the ordered BottomNavData list of one menu; panel keys are powers of two, and
 * adding 1024 to a panel key selects that panel's extra list.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

import android.util.SparseArray;

import com.alibaba.marvel.java.ScaleType;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogData;
import com.taobao.tixel.pifoundation.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class BottomNavSource {

    /**
     * Only the references are final; the ArrayLists stay mutable, so a caller that adds or removes
     * rows changes them for every other reader.
     */
    public static final List<BottomDialogData<Integer>> RATIO_LIST = new ArrayList<>();
    public static final List<BottomDialogData<Integer>> FRAME_LIST = new ArrayList<>();

    static {
        // The first argument is the option value, not the list index: rows run 9:16, 16:9, 3:4,
        // 1:1 with values 0, 3, 1, 2, so 16:9 sits at index 1 but carries 3.
        RATIO_LIST.add(new BottomDialogData<>(0, "9:16", R.drawable.ic_ratio_9_16));
        RATIO_LIST.add(new BottomDialogData<>(3, "16:9", R.drawable.ic_ratio_16_9));
        RATIO_LIST.add(new BottomDialogData<>(1, "3:4", R.drawable.ic_ratio_3_4));
        RATIO_LIST.add(new BottomDialogData<>(2, "1:1", R.drawable.ic_ratio_1_1));

        // Labels are resolved through ResourceUtil once, during static initialisation, so these
        // rows keep whatever strings that lookup returned at that moment.
        FRAME_LIST.add(new BottomDialogData<>(ScaleType.kCenterInside.value(), ResourceUtil.getString(R.string.adaption), R.drawable.ic_frame_adaption));
        FRAME_LIST.add(new BottomDialogData<>(ScaleType.kCenterCrop.value(), ResourceUtil.getString(R.string.full), R.drawable.ic_frame_full));
    }

    /**
     * The field is neither final nor public; SparseArray.get returns null for a key never put
     * here, so callers must handle unknown keys.
     */
    static SparseArray<List<BottomNavData>> NAV_MAP = new SparseArray<>();

    static {
        List<BottomNavData> videoBase = new ArrayList<>();
        // Base actions use small codes, while extra lists use per-panel hundreds (1xx video, 2xx
        // sound, 3xx word and so on); the last argument marks entries that need a selected clip.
        videoBase.add(new BottomNavData(R.string.cut, R.drawable.ic_editor_menu_cut, 1, true));
        videoBase.add(new BottomNavData(R.string.audio, R.drawable.ic_editor_menu_music, 2, false));
        videoBase.add(new BottomNavData(R.string.word, R.drawable.ic_editor_menu_word, 3, false));
        videoBase.add(new BottomNavData(R.string.filter, R.drawable.ic_editor_menu_filter, 4, true));
        videoBase.add(new BottomNavData(R.string.sticker, R.drawable.ic_editor_menu_sticker, 5, false));
        videoBase.add(new BottomNavData(R.string.ratio, R.drawable.ic_proportion, 8, true));
        videoBase.add(new BottomNavData(R.string.pip, R.drawable.ic_editor_menu_pip, 7, false));

        List<BottomNavData> videoExtra = new ArrayList<>();
        videoExtra.add(new BottomNavData(R.string.split, R.drawable.ic_editor_menu_split, 101, true));
        videoExtra.add(new BottomNavData(R.string.changespeed, R.drawable.ic_editor_menu_speed, 103, true));
        videoExtra.add(new BottomNavData(R.string.volume, R.drawable.ic_editor_menu_volumn, 104, true));
        videoExtra.add(new BottomNavData(R.string.delete, R.drawable.ic_editor_menu_delete, 102, true));
        videoExtra.add(new BottomNavData(R.string.sort, R.drawable.ic_editor_menu_sort, 105, false));
        // Repeats the filter entry from videoBase with the same action 4, so both video lists
        // carry it.
        videoExtra.add(new BottomNavData(R.string.filter, R.drawable.ic_editor_menu_filter, 4, true));

        List<BottomNavData> soundBase = new ArrayList<>();
        soundBase.add(new BottomNavData(R.string.add, R.drawable.ic_editor_menu_addmusic, 201, false));
        soundBase.add(new BottomNavData(R.string.extract_audio, R.drawable.ic_editor_menu_extract_audio, 202, false));

        List<BottomNavData> soundExtra = new ArrayList<>();
        soundExtra.add(new BottomNavData(R.string.volume, R.drawable.ic_editor_menu_volumn, 203, true));
        soundExtra.add(new BottomNavData(R.string.delete, R.drawable.ic_editor_menu_delete, 204, true));

        List<BottomNavData> wordBase = new ArrayList<>();
        wordBase.add(new BottomNavData(R.string.add, R.drawable.ic_editor_menu_addtext, 301, false));
        wordBase.add(new BottomNavData(R.string.identification_word, R.drawable.ic_editor_menu_identification_word, 305, false));

        List<BottomNavData> wordExtra = new ArrayList<>();
        // Add (301) appears in both word lists, so both word keys offer it.
        wordExtra.add(new BottomNavData(R.string.add, R.drawable.ic_editor_menu_addtext, 301, false));
        wordExtra.add(new BottomNavData(R.string.edit, R.drawable.word_style_icon, 302, true));
        wordExtra.add(new BottomNavData(R.string.word_read, R.drawable.ic_editor_menu_identification_subtitles, 303, true));
        wordExtra.add(new BottomNavData(R.string.delete, R.drawable.ic_editor_menu_delete, 304, true));

        List<BottomNavData> filterExtra = new ArrayList<>();
        filterExtra.add(new BottomNavData(R.string.add, R.drawable.ic_editor_menu_filter, 401, false));
        filterExtra.add(new BottomNavData(R.string.delete, R.drawable.ic_editor_menu_delete, 402, true));

        List<BottomNavData> stickerExtra = new ArrayList<>();
        stickerExtra.add(new BottomNavData(R.string.add, R.drawable.ic_editor_menu_addsticker, 501, false));
        stickerExtra.add(new BottomNavData(R.string.change, R.drawable.ic_editor_menu_addsticker, 502, true));
        stickerExtra.add(new BottomNavData(R.string.delete, R.drawable.ic_editor_menu_delete, 503, true));

        List<BottomNavData> pipExtra = new ArrayList<>();
        pipExtra.add(new BottomNavData(R.string.add, R.drawable.ic_editor_menu_pip, 701, false));
        pipExtra.add(new BottomNavData(R.string.volume, R.drawable.ic_editor_menu_volumn, 703, true));
        pipExtra.add(new BottomNavData(R.string.delete, R.drawable.ic_editor_menu_delete, 702, true));

        NAV_MAP.put(1, videoBase);

        // 1 << 1 and 1 << 2 are just 2 and 4, which gives video extras key 2 and sound base key 4,
        // alongside keys 1, 8, 16, 32 and 128.
        NAV_MAP.put(1 << 1, videoExtra);

        NAV_MAP.put(1 << 2, soundBase);

        NAV_MAP.put(8, wordBase);

        NAV_MAP.put(16, filterExtra);

        NAV_MAP.put(32, stickerExtra);

        NAV_MAP.put(128, pipExtra);


        // Each key is 1024 plus a panel key: 1028 = 1024 + 4 (sound), 1032 = 1024 + 8 (word), 1056
        // = 1024 + 32 (sticker), 1152 = 1024 + 128 (pip).
        NAV_MAP.put(1028, soundExtra);
        NAV_MAP.put(1032, wordExtra);
        // stickerExtra and pipExtra are the same list objects stored under keys 32 and 128, so a
        // change made through either key shows under both.
        NAV_MAP.put(1056, stickerExtra);
        NAV_MAP.put(1152, pipExtra);
    }
}

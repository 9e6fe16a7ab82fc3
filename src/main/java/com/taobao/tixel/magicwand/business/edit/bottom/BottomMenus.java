/*
 * Builds, once when the class is first loaded, the static tables behind the editor's two-level
 * bottom menu. These are a SparseArray from menu-type code to the NavItem list to show, and the
 * option lists for picture ratio and frame fit. Each NavItem gets a label string, an icon, an
 * integer action id and a boolean. The two adjust entries also get a trailing int. The audio tool
 * id arrays at the end of this class and SubtitleEditIds repeat action ids from these lists, so an
 * id changed here must be changed there too. All state is static and mutable, and only the static
 * initializer fills it.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

import android.util.SparseArray;

import com.alibaba.marvel.java.ScaleType;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.OptionItem;
import com.taobao.tixel.magicwand.business.settings.ssl.SslState;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 两级底部菜单项配置
 *
 */
public class BottomMenus {

    /**
     * 画面比例选项
     */
    public static final List<OptionItem<Integer>>
        ratioOptions     = new ArrayList<>(),
        frameOptions     = new ArrayList<>();

    /**
     * Maps a menu-type code to its menu items. SparseArray.get returns null for a code never
     * registered, so an unknown type yields no list rather than an empty one. The sticker and
     * picture-in-picture lists are each stored under two keys as the same object, so a change made
     * through one key shows under the other.
     */
    static SparseArray<List<NavItem>>
        menusByType      = new SparseArray<>();

    static {
        //一级
        List<NavItem> topMenityList = new ArrayList<>();
        // Top-level entries in display order, with the action id as the third argument.
        // Second-level ids mostly use the top id as a prefix: split is 101 under cut (1), the
        // music library is 201 under audio (2), and the background colour is 1201 under background
        // (12).
        topMenityList.add(new NavItem(R.string.cut, R.drawable.ic_editor_menu_cut, 1, true));
        topMenityList.add(new NavItem(R.string.audio, R.drawable.ic_editor_menu_music, 2, false));
        topMenityList.add(new NavItem(R.string.word, R.drawable.ic_editor_menu_word, 3, false));
        topMenityList.add(new NavItem(R.string.sticker, R.drawable.ic_editor_menu_sticker, 5, false));
        // Adjust appears here and in the cut list with the same id 10. The trailing int is the
        // only field that differs between the two entries: 1 here, 0 there.
        topMenityList.add(new NavItem(R.string.adjust, R.drawable.ic_adjust_picture, 10, false,1));
        // Filter (4) and ratio (8) are reused unchanged in the cut list, so the same action id
        // reaches the click callback from either level.
        topMenityList.add(new NavItem(R.string.filter, R.drawable.ic_editor_menu_filter,4, true));
        topMenityList.add(new NavItem(R.string.ratio, R.drawable.ic_proportion, 8, true));
        topMenityList.add(new NavItem(R.string.background, R.drawable.ic_background, 12, false));
        topMenityList.add(new NavItem(R.string.effect, R.drawable.ic_editor_menu_effect, 6, false));
        topMenityList.add(new NavItem(R.string.reference, R.drawable.ic_editor_menu_reference, 9, false));
        topMenityList.add(new NavItem(R.string.pip, R.drawable.ic_editor_menu_pip, 7, false));
        topMenityList.add(new NavItem(R.string.progress_bar, R.drawable.ic_editor_menu_progress, 13, false));
        //二级
        List<NavItem> cutMenityList = new ArrayList<>();
        // Menu for a selected clip. Ids 101 to 112 are its own, while 8, 10, 4 and 207 also appear
        // in other menus.
        cutMenityList.add(new NavItem(R.string.split, R.drawable.ic_editor_menu_split, 101, true));
        cutMenityList.add(new NavItem(R.string.changespeed, R.drawable.ic_editor_menu_speed, 103, true));
        cutMenityList.add(new NavItem(R.string.ratio, R.drawable.ic_proportion, 8, true));
        cutMenityList.add(new NavItem(R.string.volume, R.drawable.ic_editor_menu_volumn, 104, true));
        cutMenityList.add(new NavItem(R.string.delete, R.drawable.ic_editor_menu_delete, 102, true));
        cutMenityList.add(new NavItem(R.string.adjust, R.drawable.ic_adjust_picture, 10, false, 0));
        cutMenityList.add(new NavItem(R.string.beauty, R.drawable.ic_editor_menu_beauty, 11, true));
        cutMenityList.add(new NavItem(R.string.long_leg, R.drawable.ic_editor_menu_longleg, 106, true));
        cutMenityList.add(new NavItem(R.string.identification_word, R.drawable.ic_editor_menu_identification_word, 107, false));
        cutMenityList.add(new NavItem(R.string.crop, R.drawable.ic_editor_menu_crop, 108, false));
        cutMenityList.add(new NavItem(R.string.sort, R.drawable.ic_editor_menu_sort, 105, false));
        cutMenityList.add(new NavItem(R.string.filter, R.drawable.ic_editor_menu_filter,4, true));
        cutMenityList.add(new NavItem(R.string.replace, R.drawable.ic_editor_menu_replace, 109, true));
        // Tone change uses 207, the same id as the tone entry of the audio clip menu, so the two
        // entries cannot be told apart by id.
        cutMenityList.add(new NavItem(R.string.changetone, R.drawable.ic_editor_menu_tone, 207, true));
        cutMenityList.add(new NavItem(R.string.copy, R.drawable.ic_editor_menu_copy, 110, true));
        cutMenityList.add(new NavItem(R.string.reverse, R.drawable.ic_editor_menu_reverse, 112, true));
        SslState.isDevelopEnabled();

        // 2.1 添加音乐
        List<NavItem> audioMenityList = new ArrayList<>();
        // Menu for adding audio (201, 208, 202, 210). None of these ids appear in the audio tool
        // arrays below, which take ids only from the selected-audio menu.
        audioMenityList.add(new NavItem(R.string.music_lib, R.drawable.ic_editor_menu_addmusic, 201, false));
        audioMenityList.add(new NavItem(R.string.sound_effect, R.drawable.ic_editor_menu_soundeffect, 208, false));
        audioMenityList.add(new NavItem(R.string.extract_audio, R.drawable.ic_editor_menu_extract_audio, 202, false));
        audioMenityList.add(new NavItem(R.string.record_audio, R.drawable.ic_editor_record, 210, false));

        // 2.2 调整音乐
        List<NavItem> audioTwoMenityList = new ArrayList<>();
        // Menu for a selected audio clip. audioToolIdsWithRecord holds all eight of its ids,
        // audioToolIdsFull drops 212, and audioToolIdsShort drops 212 and 207. The arrays order
        // the ids differently from this list.
        audioTwoMenityList.add(new NavItem(R.string.identification_word, R.drawable.ic_editor_menu_identification_word, 212, false));
        audioTwoMenityList.add(new NavItem(R.string.volume, R.drawable.ic_editor_menu_volumn, 203, true));
        audioTwoMenityList.add(new NavItem(R.string.audio_fade_in_out, R.drawable.ic_editor_menu_fade, 209, true));
        audioTwoMenityList.add(new NavItem(R.string.split, R.drawable.ic_editor_menu_split, 205, true));
        audioTwoMenityList.add(new NavItem(R.string.delete, R.drawable.ic_editor_menu_delete, 204, true));
        audioTwoMenityList.add(new NavItem(R.string.changespeed, R.drawable.ic_editor_menu_speed, 206, true));
        audioTwoMenityList.add(new NavItem(R.string.changetone, R.drawable.ic_editor_menu_tone, 207, true));
        audioTwoMenityList.add(new NavItem(R.string.copy, R.drawable.ic_editor_menu_copy, 211, true));

        //文字按钮 添加文字
        List<NavItem> wordThreeMenityList = new ArrayList<>();
        // Word menu shown before any text is selected, with AI text placed ahead of add.
        wordThreeMenityList.add(new NavItem(R.string.ai_text, R.drawable.ic_editor_menu_aitext, 320, false));

        wordThreeMenityList.add(new NavItem(R.string.add, R.drawable.ic_editor_menu_addtext, 301, false));
        wordThreeMenityList.add(new NavItem(R.string.identification_word, R.drawable.ic_editor_menu_identification_word, 305, false));
        wordThreeMenityList.add(new NavItem(R.string.word_template, R.drawable.ic_editor_menu_word_template, 313, false));

        //文字按钮 选中文字
        List<NavItem> wordFourMenityList = new ArrayList<>();
        // Menu for a selected text, holding two groups. The first uses ids 302 to 312, 319 and
        // 321. The second, 314 to 318, is exactly what SubtitleEditIds lists. Both groups have
        // edit, split, copy and delete entries, so only the id shows which group an entry belongs
        // to.
        wordFourMenityList.add(new NavItem(R.string.edit_batch, R.drawable.ic_editor_menu_word_batch, 321, true));
        wordFourMenityList.add(new NavItem(R.string.word_effect, R.drawable.ic_editor_menu_word_effect, 308, true));
        wordFourMenityList.add(new NavItem(R.string.edit, R.drawable.word_style_icon, 302, true));
        wordFourMenityList.add(new NavItem(R.string.word_read, R.drawable.ic_editor_menu_identification_subtitles, 303, true));
        wordFourMenityList.add(new NavItem(R.string.delete, R.drawable.ic_editor_menu_delete, 304, true));
        wordFourMenityList.add(new NavItem(R.string.word_animation, R.drawable.ic_editor_menu_animation, 311, true));
        wordFourMenityList.add(new NavItem(R.string.split, R.drawable.ic_editor_menu_split, 306, true));
        wordFourMenityList.add(new NavItem(R.string.clear_subtitles, R.drawable.ic_editor_menu_clear_subtitles, 310, true));
        wordFourMenityList.add(new NavItem(R.string.delete_video, R.drawable.ic_editor_menu_delete_video, 309, true));
        wordFourMenityList.add(new NavItem(R.string.copy, R.drawable.ic_editor_menu_copy, 307, true));
        wordFourMenityList.add(new NavItem(R.string.sound_open, R.drawable.ic_editor_menu_sound_open, 312, true));
        wordFourMenityList.add(new NavItem(R.string.full_over, R.drawable.ic_editor_menu_full, 319, true));
        //选中识别字幕 按钮 修改 替换 拆分 复制 删除
        wordFourMenityList.add(new NavItem(R.string.edit, R.drawable.word_style_icon, 314, true));
        // Replace, split, copy and delete follow the subtitle edit entry above, as ids 315 to 318.
        wordFourMenityList.add(new NavItem(R.string.replace, R.drawable.ic_editor_menu_replace, 315, true));
        wordFourMenityList.add(new NavItem(R.string.split, R.drawable.ic_editor_menu_split, 316, true));
        wordFourMenityList.add(new NavItem(R.string.copy, R.drawable.ic_editor_menu_copy, 317, true));
        wordFourMenityList.add(new NavItem(R.string.delete, R.drawable.ic_editor_menu_delete, 318, true));


        // One list serves both sticker menu types (41 and 42), mixing the add entry 501 with
        // actions 502 to 509.
        List<NavItem> stickerMenityList = new ArrayList<>();
        stickerMenityList.add(new NavItem(R.string.add, R.drawable.ic_editor_menu_addsticker, 501, false));
        stickerMenityList.add(new NavItem(R.string.change, R.drawable.ic_editor_menu_addsticker, 502, true));
        stickerMenityList.add(new NavItem(R.string.split, R.drawable.ic_editor_menu_split, 504, true));
        stickerMenityList.add(new NavItem(R.string.full_over, R.drawable.ic_editor_menu_full, 508, true));
        stickerMenityList.add(new NavItem(R.string.delete, R.drawable.ic_editor_menu_delete, 503, true));
        stickerMenityList.add(new NavItem(R.string.word_animation, R.drawable.ic_editor_menu_animation, 507, true));
        stickerMenityList.add(new NavItem(R.string.copy, R.drawable.ic_editor_menu_copy, 506, true));
        stickerMenityList.add(new NavItem(R.string.reverse, R.drawable.ic_editor_menu_reverse, 505, true));
        stickerMenityList.add(new NavItem(R.string.sound_close, R.drawable.ic_editor_menu_sound_close, 509, true));
        //背景
        List<NavItem> backMenityList = new ArrayList<>();
        // Background colour, picture and blur, ids 1201 to 1203.
        backMenityList.add(new NavItem(R.string.bg_color, R.drawable.ic_editor_menu_bg_color, 1201, false));
        backMenityList.add(new NavItem(R.string.bg_pic, R.drawable.ic_editor_menu_bg_pic, 1202, false));
        backMenityList.add(new NavItem(R.string.bg_blur, R.drawable.ic_editor_menu_bg_blur, 1203, false));

        //画中画
        List<NavItem> pipMenityList = new ArrayList<>();
        // Like the sticker list, this one object is registered under both 57 and 58.
        pipMenityList.add(new NavItem(R.string.add, R.drawable.ic_editor_menu_pip, 701, false));
        pipMenityList.add(new NavItem(R.string.split, R.drawable.ic_editor_menu_split, 704, true));
        pipMenityList.add(new NavItem(R.string.volume, R.drawable.ic_editor_menu_volumn, 703, true));
        pipMenityList.add(new NavItem(R.string.replace, R.drawable.ic_editor_menu_replace, 705, true));
        pipMenityList.add(new NavItem(R.string.delete, R.drawable.ic_editor_menu_delete, 702, true));


        //参考 选中一级菜单
        List<NavItem> referenceMenityList = new ArrayList<>();
        // Add reference (901), then actions on a reference (902 to 904).
        referenceMenityList.add(new NavItem(R.string.add_reference, R.drawable.ic_editor_menu_reference_add, 901, false));
        referenceMenityList.add(new NavItem(R.string.identification_word, R.drawable.ic_editor_menu_identification_word, 902, true));
        referenceMenityList.add(new NavItem(R.string.extract_audio, R.drawable.ic_editor_menu_extract_audio, 903, true));
        referenceMenityList.add(new NavItem(R.string.delete_reference, R.drawable.ic_editor_menu_delete, 904, true));



        //特效二级菜单
        List<NavItem> effectTwoMenityList = new ArrayList<>();
        // Effects use two lists: adding (601) under key 73, and changing, copying or deleting a
        // selected effect (602 to 604) under key 74.
        effectTwoMenityList.add(new NavItem(R.string.add_effect, R.drawable.ic_editor_menu_effect, 601, false));

        //特效三级菜单
        List<NavItem> effectThreeMenityList = new ArrayList<>();
        effectThreeMenityList.add(new NavItem(R.string.change, R.drawable.ic_editor_menu_effect, 603, true));
        effectThreeMenityList.add(new NavItem(R.string.copy, R.drawable.ic_editor_menu_copy, 604, true));
        effectThreeMenityList.add(new NavItem(R.string.delete, R.drawable.ic_editor_menu_delete, 602, true));

        List<NavItem> fadeTwoMenityList = new ArrayList<>();
        fadeTwoMenityList.add(new NavItem(R.string.edit, R.drawable.word_style_icon, 1301, false));
        fadeTwoMenityList.add(new NavItem(R.string.delete, R.drawable.ic_editor_menu_delete, 1302, false));

        //菜单类型 -> 菜单项
        menusByType.put(0, topMenityList);
        // Key 0 holds the top-level menu. Keys differing by one (17/18, 25/26, 41/42, 57/58,
        // 73/74) register two lists for related menus, while 9, 65, 81 and 89 have a single key.
        menusByType.put(9, cutMenityList);
        menusByType.put(17, audioMenityList);
        menusByType.put(25, wordThreeMenityList);
        menusByType.put(41, stickerMenityList);
        menusByType.put(57, pipMenityList);
        menusByType.put(65, referenceMenityList);
        menusByType.put(73, effectTwoMenityList);
        menusByType.put(81, backMenityList);
        menusByType.put(89, fadeTwoMenityList);
        menusByType.put(18, audioTwoMenityList);
        menusByType.put(26, wordFourMenityList);
        menusByType.put(42, stickerMenityList);
        menusByType.put(58, pipMenityList);
        menusByType.put(74, effectThreeMenityList);
        // Each ratio option carries an explicit int value apart from its position. The list shows
        // 9:16, 16:9, 3:4, 1:1, but the values run 0, 3, 1, 2, so matching by index would select
        // the wrong option.
        ratioOptions.add(new OptionItem<>(0, "9:16", R.drawable.ic_ratio_9_16));
        ratioOptions.add(new OptionItem<>(3, "16:9", R.drawable.ic_ratio_16_9));
        ratioOptions.add(new OptionItem<>(1, "3:4", R.drawable.ic_ratio_3_4));
        ratioOptions.add(new OptionItem<>(2, "1:1", R.drawable.ic_ratio_1_1));

        // Values come from ScaleType, and labels are read through ResourceUtils once, when
        // BottomMenus is first loaded. Nothing shown rebuilds this list afterwards.
        frameOptions.add(new OptionItem<>(ScaleType.kCenterInside.value(), ResourceUtils.getString(R.string.adaption), R.drawable.ic_frame_adaption));
        frameOptions.add(new OptionItem<>(ScaleType.kCenterCrop.value(), ResourceUtils.getString(R.string.full), R.drawable.ic_frame_full));
    }

    //音频工具的action id
    public static int[] audioToolIdsFull = {203,
            209,
            205,
            206,
            204,
            207,
            211
    }, audioToolIdsShort = {203,
            209,
            205,
            211,
            204,
            206
    }, audioToolIdsWithRecord = {212,203,
        209,
        205,
        204,
        207,
        206,
        211
    };
}

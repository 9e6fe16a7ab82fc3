/*
 * Static tables for the bottom nav menus, filled when the class loads. The static block fills
 * menuGroups, which maps a menu type key to the ordered NavItemModel list for that menu, and also
 * fills the ratioOptions and frameOptions lists of OptionItems. The three int arrays at the end
 * list action ids in fixed orders, separate from menuGroups. All of these are shared mutable
 * objects: keys 41 and 42 hold the very same list, so changing an item's isEnable or selected
 * under one key changes it under the other.
 */
package com.taobao.tixel.pibusiness.edit.bottom;

import android.util.SparseArray;

import com.alibaba.marvel.java.ScaleType;
import com.taobao.tixel.pibusiness.AppResources.DrawableRes;
import com.taobao.tixel.pibusiness.AppResources.StringRes;
import com.taobao.tixel.pibusiness.edit.bottom.dialog.OptionItem;
import com.taobao.tixel.pifoundation.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class NavMenuConfig {

    /**
     * Each option carries an int value and a label. The values appear in the order 0, 3, 1, 2, so
     * an option's value is not its index in the list.
     */
    public static final List<OptionItem<Integer>> ratioOptions = new ArrayList<>();

    /**
     * The values come from ScaleType, center-inside first and then center-crop. The labels are
     * read through ResourceUtils once, when the class loads, and stay fixed afterwards.
     */
    public static final List<OptionItem<Integer>> frameOptions = new ArrayList<>();

    // nav menus keyed by menu type
    static SparseArray<List<NavItemModel>> menuGroups = new SparseArray<>();

    static {
        // Key 0 holds four entries, cut, audio, word and sticker, with action types 1, 2, 3 and 5.
        // Only cut has showInToolbar set.
        List<NavItemModel> menuEmpty = new ArrayList<>();
        menuEmpty.add(new NavItemModel(StringRes.cut, DrawableRes.ic_editor_menu_cut, 1, true));
        menuEmpty.add(new NavItemModel(StringRes.audio, DrawableRes.ic_editor_menu_music, 2, false));
        menuEmpty.add(new NavItemModel(StringRes.word, DrawableRes.ic_editor_menu_word, 3, false));
        menuEmpty.add(new NavItemModel(StringRes.sticker, DrawableRes.ic_editor_menu_sticker, 5, false));
        menuGroups.put(0, menuEmpty);

        // Key 9 holds twelve entries, so NavAdapter gives each one screen width / 6.5. Action type
        // 207 also appears in the audio detail menu, so the same type can arise from both menus.
        // Only the adjust entry uses the five-argument constructor, and it sets from to 0, which
        // is also the default.
        List<NavItemModel> videoClip = new ArrayList<>();
        videoClip.add(new NavItemModel(StringRes.split, DrawableRes.ic_editor_menu_split, 101, true));
        videoClip.add(new NavItemModel(StringRes.changespeed, DrawableRes.ic_editor_menu_speed, 103, true));
        videoClip.add(new NavItemModel(StringRes.ratio, DrawableRes.ic_proportion, 8, true));
        videoClip.add(new NavItemModel(StringRes.volume, DrawableRes.ic_editor_menu_volumn, 104, true));
        videoClip.add(new NavItemModel(StringRes.delete, DrawableRes.ic_editor_menu_delete, 102, true));
        videoClip.add(new NavItemModel(StringRes.adjust, DrawableRes.ic_adjust_picture, 10, false, 0));
        videoClip.add(new NavItemModel(StringRes.filter, DrawableRes.ic_editor_menu_filter, 4, true));
        videoClip.add(new NavItemModel(StringRes.beauty, DrawableRes.ic_editor_menu_beauty, 11, true));
        videoClip.add(new NavItemModel(StringRes.crop, DrawableRes.ic_editor_menu_crop, 108, false));
        videoClip.add(new NavItemModel(StringRes.replace, DrawableRes.ic_editor_menu_replace, 109, true));
        videoClip.add(new NavItemModel(StringRes.changetone, DrawableRes.ic_editor_menu_tone, 207, true));
        videoClip.add(new NavItemModel(StringRes.long_leg, DrawableRes.ic_editor_menu_longleg, 106, true));
        menuGroups.put(9, videoClip);

        // Key 17 holds three entries (201, 208, 210). In the main bar on a 1080px screen, each
        // would get 360px.
        List<NavItemModel> audioList = new ArrayList<>();
        audioList.add(new NavItemModel(StringRes.music_lib, DrawableRes.ic_editor_menu_addmusic, 201, false));
        audioList.add(new NavItemModel(StringRes.sound_effect, DrawableRes.ic_editor_menu_soundeffect, 208, false));
        audioList.add(new NavItemModel(StringRes.record_audio, DrawableRes.ic_editor_record, 210, false));
        menuGroups.put(17, audioList);

        // Key 18 holds seven entries. Volume, split, delete and changespeed reuse the clip menu's
        // labels under different action types (203, 205, 204, 206 instead of 104, 101, 102, 103),
        // while changetone keeps 207 in both menus.
        List<NavItemModel> audioDetail = new ArrayList<>();
        audioDetail.add(new NavItemModel(StringRes.identification_word, DrawableRes.ic_editor_menu_identification_word, 212, false));
        audioDetail.add(new NavItemModel(StringRes.volume, DrawableRes.ic_editor_menu_volumn, 203, true));
        audioDetail.add(new NavItemModel(StringRes.audio_fade_in_out, DrawableRes.ic_editor_menu_fade, 209, true));
        audioDetail.add(new NavItemModel(StringRes.split, DrawableRes.ic_editor_menu_split, 205, true));
        audioDetail.add(new NavItemModel(StringRes.delete, DrawableRes.ic_editor_menu_delete, 204, true));
        audioDetail.add(new NavItemModel(StringRes.changespeed, DrawableRes.ic_editor_menu_speed, 206, true));
        audioDetail.add(new NavItemModel(StringRes.changetone, DrawableRes.ic_editor_menu_tone, 207, true));
        menuGroups.put(18, audioDetail);

        // Key 25 holds four entries. 301 is shared with the text detail menu. The
        // identification_word label maps to 305 here but to 212 in the audio detail menu.
        List<NavItemModel> textList = new ArrayList<>();
        textList.add(new NavItemModel(StringRes.ai_text, DrawableRes.ic_editor_menu_aitext, 320, false));
        textList.add(new NavItemModel(StringRes.add, DrawableRes.ic_editor_menu_addtext, 301, false));
        textList.add(new NavItemModel(StringRes.identification_word, DrawableRes.ic_editor_menu_identification_word, 305, false));
        textList.add(new NavItemModel(StringRes.word_template, DrawableRes.ic_editor_menu_word_template, 313, false));
        menuGroups.put(25, textList);

        // Key 26 holds eleven entries. Edit and delete each appear twice under different action
        // types (302/314 and 304/318), and 314 to 318 are exactly the ids listed in
        // WordActionIds.wordEditActionIds.
        List<NavItemModel> textDetailList = new ArrayList<>();
        textDetailList.add(new NavItemModel(StringRes.add, DrawableRes.ic_editor_menu_addtext, 301, false));
        textDetailList.add(new NavItemModel(StringRes.edit, DrawableRes.word_style_icon, 302, true));
        textDetailList.add(new NavItemModel(StringRes.word_effect, DrawableRes.ic_editor_menu_word_effect, 308, true));
        textDetailList.add(new NavItemModel(StringRes.word_animation, DrawableRes.ic_editor_menu_animation, 311, true));
        textDetailList.add(new NavItemModel(StringRes.word_read, DrawableRes.ic_editor_menu_identification_subtitles, 303, true));
        textDetailList.add(new NavItemModel(StringRes.delete, DrawableRes.ic_editor_menu_delete, 304, true));
        textDetailList.add(new NavItemModel(StringRes.edit, DrawableRes.word_style_icon, 314, true));
        textDetailList.add(new NavItemModel(StringRes.replace, DrawableRes.ic_editor_menu_replace, 315, true));
        textDetailList.add(new NavItemModel(StringRes.split, DrawableRes.ic_editor_menu_split, 316, true));
        textDetailList.add(new NavItemModel(StringRes.copy, DrawableRes.ic_editor_menu_copy, 317, true));
        textDetailList.add(new NavItemModel(StringRes.delete, DrawableRes.ic_editor_menu_delete, 318, true));
        menuGroups.put(26, textDetailList);

        // The sticker menu holds action types 501, 502, 503 and 507, and add and change share the
        // same icon.
        List<NavItemModel> stickerList = new ArrayList<>();
        stickerList.add(new NavItemModel(StringRes.add, DrawableRes.ic_editor_menu_addsticker, 501, false));
        stickerList.add(new NavItemModel(StringRes.change, DrawableRes.ic_editor_menu_addsticker, 502, true));
        stickerList.add(new NavItemModel(StringRes.delete, DrawableRes.ic_editor_menu_delete, 503, true));
        stickerList.add(new NavItemModel(StringRes.word_animation, DrawableRes.ic_editor_menu_animation, 507, true));
        // the same sticker menu serves both menu types
        menuGroups.put(41, stickerList);
        menuGroups.put(42, stickerList);

        ratioOptions.add(new OptionItem<>(0, "9:16", DrawableRes.ic_ratio_9_16));
        ratioOptions.add(new OptionItem<>(3, "16:9", DrawableRes.ic_ratio_16_9));
        ratioOptions.add(new OptionItem<>(1, "3:4", DrawableRes.ic_ratio_3_4));
        ratioOptions.add(new OptionItem<>(2, "1:1", DrawableRes.ic_ratio_1_1));

        frameOptions.add(new OptionItem<>(ScaleType.kCenterInside.value(), ResourceUtils.getString(StringRes.adaption), DrawableRes.ic_frame_adaption));
        frameOptions.add(new OptionItem<>(ScaleType.kCenterCrop.value(), ResourceUtils.getString(StringRes.full), DrawableRes.ic_frame_full));
    }

    /**
     * Seven ids: every audio detail id except 212, plus 211, which appears in no menu list here.
     */
    public static int[] audioActionIds = new int[]{203, 209, 205, 206, 204, 207, 211};

    /**
     * Six ids: the same set without 207, reordered so that 211 comes before 204 and 206 after it.
     */
    public static int[] audioActionIdsShort = new int[]{203, 209, 205, 211, 204, 206};

    /**
     * All seven audio detail ids plus 211, with 212 first.
     */
    public static int[] wordActionIds = new int[]{212, 203, 209, 205, 204, 207, 206, 211};
}

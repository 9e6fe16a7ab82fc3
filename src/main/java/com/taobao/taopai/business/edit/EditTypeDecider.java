/*
 * Maps edit feature keys to their fragments and display names, and decides which feature tabs
 * appear and in what order. getEditFeature checks first for a single-feature editor mode, then
 * builds a default list from the TaopaiParams flags. getFeatureIndex locates a key in that list,
 * and createFragment and getFeatureShowName turn each key into a tab.
 */
package com.taobao.taopai.business.edit;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.TPEditVideoActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;

import java.util.ArrayList;
import java.util.Arrays;

public class EditTypeDecider {

    /**
     * Feature keys that flow through the list, the factory and the name switch.
     */
    public static final String CUT = "cut";
    public static final String FONT = "font";
    public static final String MUSIC = "music";
    public static final String EFFECT = "effect";
    public static final String FILTER = "filter";

    /**
     * The filter and music values here are the same strings as the FILTER and MUSIC keys.
     */
    public static final String VALUE_EDIT_TYPE_PREVIEW = "preview";
    public static final String VALUE_EDIT_TYPE_FILTER = "filter";
    public static final String VALUE_EDIT_TYPE_MUSIC = "music";
    public static final String VALUE_EDIT_TYPE_BEAUTY = "beauty";
    public static final String VALUE_EDIT_TYPE_CLIP = "clip";


    /**
     * Returns null for any key outside the five known ones. Only the music fragment receives the
     * activity's params.
     */
    public TPEditFeatureBaseFragment createFragment(TPEditVideoActivity editVideoActivity, @NonNull String feature) {
        if (TextUtils.equals(feature, FILTER)) {
            return new FilterFeatureFragment();
        }
        if (TextUtils.equals(feature, MUSIC)) {
            return EditMusicFragment.newInstance(editVideoActivity.mTaopaiParams);
        }
        if (TextUtils.equals(feature, FONT)) {
            return new FontFeatureFragment();
        }
        if (TextUtils.equals(feature, CUT)) {
            return new CutFeatureFragment();
        }
        if (TextUtils.equals(feature, EFFECT)) {
            return new EffectFeatureFragment();
        }

        return null;
    }

    public ArrayList<String> getEditFeature(@NonNull TaopaiParams params) {

        // A single-feature mode overrides the default list completely, including the off flags
        // below.
        ArrayList<String> cutTemplate = getEditFeatureOldTemplate(params);
        if (cutTemplate != null) {
            return cutTemplate;
        }

        ArrayList<String> baseList;
        // The order of this list is the order of the tabs.
        if (params.isQianniuTemplateScene()) {
            baseList = new ArrayList<>(Arrays.asList(FONT, FILTER, MUSIC));
        } else {
            baseList = new ArrayList<>(Arrays.asList(CUT,
                    MUSIC,
                    EFFECT,
                    FILTER,
                    FONT));
        }
        // The filter stays only when feature bit 2048 is set. For example, with that bit set and
        // music off, the default list becomes cut, effect, filter, font.
        if (!params.hasFeatureBit(2048)) {
            baseList.remove(FILTER);
        }
        if (params.isMusicOff()) {
            baseList.remove(MUSIC);
        }

        if (params.isVideoEffectOff()) {
            baseList.remove(EFFECT);
        }

        if (params.isSubtitleOff()) {
            baseList.remove(FONT);
        }

        return baseList;
    }

    /**
     * Checks run in the order cut, filter, music, so the first matching mode wins. Null means no
     * single mode is active.
     */
    public ArrayList<String> getEditFeatureOldTemplate(@NonNull TaopaiParams params) {
        if (params.isCutEditorMode()) {
            return new ArrayList<>(Arrays.asList(CUT));
        }
        if (params.isFilterEditorMode()) {
            return new ArrayList<>(Arrays.asList(FILTER));
        }
        if (params.isMusicEditorMode()) {
            return new ArrayList<>(Arrays.asList(MUSIC));
        }

        return null;
    }

    /**
     * Returns 0 both for the first item and for a missing key or empty input. For example, in
     * [cut, music], "music" gives 1 and "font" gives 0.
     */
    public int getFeatureIndex(ArrayList<String> features, @NonNull String feature) {

        if (features == null || features.size() == 0 || TextUtils.isEmpty(feature)) {
            return 0;
        }

        for (int i = 0; i < features.size(); i++) {
            if (TextUtils.equals(features.get(i), feature)) {
                return i;
            }
        }

        return 0;
    }

    public String getFeatureShowName(Context context, @NonNull String feature) {
        switch (feature) {
            case EFFECT: return context.getResources().getString(R.string.tp_edit_effect);

            case FILTER: return context.getResources().getString(R.string.tp_edit_filter);

            case FONT: return context.getResources().getString(R.string.tp_edit_font);

            case MUSIC: return context.getResources().getString(R.string.tp_edit_music);

            case CUT: return context.getResources().getString(R.string.tp_edit_cut);

            // Unknown keys are returned unchanged as their own label.
            default: return feature;
        }
    }
}

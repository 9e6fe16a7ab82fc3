/*
 * Holds integer resource ids grouped into attribute arrays, with named index constants that give
 * each attribute's position in its array.
 */
package com.taobao.uikit.attr;

/**
 * Holds only static constants; nothing here has behavior.
 */
public final class ResourceIds {

    /**
     * Each array pairs with the constants that share its name as a prefix, and each constant is
     * the position of one id in that array. Reordering an array therefore requires renumbering its
     * constants.
     */
    public static final class Styleable {

        /**
         * Twenty-one ids in ascending order, indexed 0 to 20 by the FeatureNameSpace_ constants,
         * whose names also run in alphabetical order.
         */
        public static final int[] FeatureNameSpace = {
                2130969906, 2130969911, 2130969914,
                2130969917, 2130969918, 2130969921,
                2130969925, 2130969939, 2130969940,
                2130969987, 2130969988, 2130969990,
                2130969999, 2130970004, 2130970005,
                2130970009, 2130970010, 2130970011,
                2130970019, 2130970020, 2130970021
        };

        /**
         * Example: FeatureNameSpace_uik_rotateFeature is 15, which selects the sixteenth id in the
         * array.
         */
        public static final int FeatureNameSpace_uik_autoScaleFeature = 0;
        public static final int FeatureNameSpace_uik_binaryPageFeature = 1;
        public static final int FeatureNameSpace_uik_bounceScrollFeature = 2;
        public static final int FeatureNameSpace_uik_cellAnimatorFeature = 3;
        public static final int FeatureNameSpace_uik_clickDrawableMaskFeature = 4;
        public static final int FeatureNameSpace_uik_clickViewMaskFeature = 5;
        public static final int FeatureNameSpace_uik_dragToRefreshFeature = 6;
        public static final int FeatureNameSpace_uik_imageShapeFeature = 7;
        public static final int FeatureNameSpace_uik_imagesavefeature = 8;
        public static final int FeatureNameSpace_uik_parallaxScrollFeature = 9;
        public static final int FeatureNameSpace_uik_pencilShapeFeature = 10;
        public static final int FeatureNameSpace_uik_pinnedHeaderFeature = 11;
        public static final int FeatureNameSpace_uik_pullToRefreshFeature = 12;
        public static final int FeatureNameSpace_uik_ratioFeature = 13;
        public static final int FeatureNameSpace_uik_recyclerCellAnimatorFeature = 14;
        public static final int FeatureNameSpace_uik_rotateFeature = 15;
        public static final int FeatureNameSpace_uik_roundFeature = 16;
        public static final int FeatureNameSpace_uik_roundRectFeature = 17;
        public static final int FeatureNameSpace_uik_smoothRecyclerScrollFeature = 18;
        public static final int FeatureNameSpace_uik_smoothScrollFeature = 19;
        public static final int FeatureNameSpace_uik_stickyScrollFeature = 20;

        /**
         * Seven ascending ids, indexed 0 to 6 by the FontFamily_ constants below.
         */
        public static final int[] FontFamily = {
                2130969021, 2130969022, 2130969023,
                2130969024, 2130969025, 2130969026,
                2130969027
        };

        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;

        /**
         * Ten ids: the first five, which have the smaller values, pair with the android_ constants
         * 0 to 4, and the other five pair with the unprefixed constants 5 to 9.
         */
        public static final int[] FontFamilyFont = {
                16844082, 16844083, 16844095, 16844143,
                16844144, 2130969019, 2130969028, 2130969029,
                2130969030, 2130969879
        };

        /**
         * Each attribute name appears both with and without the android_ prefix, at different
         * positions, so the prefix decides which entry is read.
         */
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;

        /**
         * Nine ascending ids, indexed 0 to 8 by the ImageShapeFeature_ constants below.
         */
        public static final int[] ImageShapeFeature = {
                2130969912, 2130969913, 2130969922, 2130970017,
                2130970022, 2130970023, 2130970024, 2130970032, 2130970034
        };

        public static final int ImageShapeFeature_uik_bottomLeftRadius = 0;
        public static final int ImageShapeFeature_uik_bottomRightRadius = 1;
        public static final int ImageShapeFeature_uik_cornerRadius = 2;
        public static final int ImageShapeFeature_uik_shapeType = 3;
        public static final int ImageShapeFeature_uik_strokeColor = 4;
        public static final int ImageShapeFeature_uik_strokeEnable = 5;
        public static final int ImageShapeFeature_uik_strokeWidth = 6;
        public static final int ImageShapeFeature_uik_topLeftRadius = 7;
        public static final int ImageShapeFeature_uik_topRightRadius = 8;

        /**
         * Twelve ascending ids; the first three pair with the android_ constants and the remaining
         * nine with the unprefixed ones.
         */
        public static final int[] RecyclerView = {
                16842948, 16842987, 16842993, 2130968987,
                2130968988, 2130968989, 2130968990,
                2130968991, 2130969139, 2130969480, 2130969687,
                2130969694
        };

        /**
         * The indices follow array order, so RecyclerView_spanCount, at 10, is the eleventh id.
         */
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_android_clipToPadding = 1;
        public static final int RecyclerView_android_descendantFocusability = 2;
        public static final int RecyclerView_fastScrollEnabled = 3;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static final int RecyclerView_layoutManager = 8;
        public static final int RecyclerView_reverseLayout = 9;
        public static final int RecyclerView_spanCount = 10;
        public static final int RecyclerView_stackFromEnd = 11;
    }
}

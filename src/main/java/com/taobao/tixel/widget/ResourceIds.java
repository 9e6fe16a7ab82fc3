/*
 * Holds integer resource identifiers for layouts, styleable attribute sets and views used by the
 * widget code, together with index constants into the attribute arrays. Each styleable array is
 * paired with constants that carry its name as a prefix, and their values are positions within
 * that array. Any reordering of an array must therefore renumber its constants.
 */
package com.taobao.tixel.widget;

public final class ResourceIds {
    /**
     * Layout identifiers kept as plain int constants.
     */
    public static final class LayoutIds {

        public static final int pager_navigator_layout = 0x7f0c0134;
        public static final int pager_navigator_layout_no_scroll = 0x7f0c0135;
    }

    public static final class StyleableIds {
        /**
         * Ten attribute identifiers; the RoundAttrs_* constants below index into it from 0 to 9,
         * in the order the entries appear.
         */
        public static final int[] RoundAttrs = {0x7f0400c0, 0x7f0400c1, 0x7f0403a5,
                0x7f0403a6, 0x7f0403a7, 0x7f0403a8, 0x7f0403a9, 0x7f0403aa, 0x7f0403af,
                0x7f0403b0};
        /**
         * Positions start at 0, so for example RoundAttrs[RoundAttrs_round_corner] reads element
         * 3, the fourth value in the array.
         */
        public static final int RoundAttrs_clip_background = 0;
        public static final int RoundAttrs_clip_padding = 1;
        public static final int RoundAttrs_round_as_circle = 2;
        public static final int RoundAttrs_round_corner = 3;
        public static final int RoundAttrs_round_corner_bottom_left = 4;
        public static final int RoundAttrs_round_corner_bottom_right = 5;
        public static final int RoundAttrs_round_corner_top_left = 6;
        public static final int RoundAttrs_round_corner_top_right = 7;
        public static final int RoundAttrs_round_stroke_color = 8;
        public static final int RoundAttrs_round_stroke_width = 9;

        /**
         * Holds the same ten values in the same order as RoundAttrs, so each RoundButton_* index
         * equals the RoundAttrs_* index of the same suffix.
         */
        public static final int[] RoundButton = {0x7f0400c0, 0x7f0400c1, 0x7f0403a5,
                0x7f0403a6, 0x7f0403a7, 0x7f0403a8, 0x7f0403a9, 0x7f0403aa, 0x7f0403af,
                0x7f0403b0};
        /**
         * These indexes run 0 through 9 and must keep matching the RoundButton array order; a
         * renumbered constant would read a different attribute.
         */
        public static final int RoundButton_clip_background = 0;
        public static final int RoundButton_clip_padding = 1;
        public static final int RoundButton_round_as_circle = 2;
        public static final int RoundButton_round_corner = 3;
        public static final int RoundButton_round_corner_bottom_left = 4;
        public static final int RoundButton_round_corner_bottom_right = 5;
        public static final int RoundButton_round_corner_top_left = 6;
        public static final int RoundButton_round_corner_top_right = 7;
        public static final int RoundButton_round_stroke_color = 8;
        public static final int RoundButton_round_stroke_width = 9;

        /**
         * Another copy of the same ten values, in the same order, indexed by the
         * RoundFrameLayout_* constants below.
         */
        public static final int[] RoundFrameLayout = {0x7f0400c0, 0x7f0400c1, 0x7f0403a5,
                0x7f0403a6, 0x7f0403a7, 0x7f0403a8, 0x7f0403a9, 0x7f0403aa, 0x7f0403af,
                0x7f0403b0};
        public static final int RoundFrameLayout_clip_background = 0;
        public static final int RoundFrameLayout_clip_padding = 1;
        public static final int RoundFrameLayout_round_as_circle = 2;
        public static final int RoundFrameLayout_round_corner = 3;
        public static final int RoundFrameLayout_round_corner_bottom_left = 4;
        public static final int RoundFrameLayout_round_corner_bottom_right = 5;
        public static final int RoundFrameLayout_round_corner_top_left = 6;
        public static final int RoundFrameLayout_round_corner_top_right = 7;
        public static final int RoundFrameLayout_round_stroke_color = 8;
        public static final int RoundFrameLayout_round_stroke_width = 9;

        /**
         * Same ten values and order again, indexed by the RoundImageView_* constants; for example
         * index 9 reads the last entry.
         */
        public static final int[] RoundImageView = {0x7f0400c0, 0x7f0400c1, 0x7f0403a5,
                0x7f0403a6, 0x7f0403a7, 0x7f0403a8, 0x7f0403a9, 0x7f0403aa, 0x7f0403af,
                0x7f0403b0};
        public static final int RoundImageView_clip_background = 0;
        public static final int RoundImageView_clip_padding = 1;
        public static final int RoundImageView_round_as_circle = 2;
        public static final int RoundImageView_round_corner = 3;
        public static final int RoundImageView_round_corner_bottom_left = 4;
        public static final int RoundImageView_round_corner_bottom_right = 5;
        public static final int RoundImageView_round_corner_top_left = 6;
        public static final int RoundImageView_round_corner_top_right = 7;
        public static final int RoundImageView_round_stroke_color = 8;
        public static final int RoundImageView_round_stroke_width = 9;

        /**
         * Same ten values and order, indexed by the RoundLinearLayout_* constants below from 0 to
         * 9.
         */
        public static final int[] RoundLinearLayout = {0x7f0400c0, 0x7f0400c1, 0x7f0403a5,
                0x7f0403a6, 0x7f0403a7, 0x7f0403a8, 0x7f0403a9, 0x7f0403aa, 0x7f0403af,
                0x7f0403b0};
        public static final int RoundLinearLayout_clip_background = 0;
        public static final int RoundLinearLayout_clip_padding = 1;
        public static final int RoundLinearLayout_round_as_circle = 2;
        public static final int RoundLinearLayout_round_corner = 3;
        public static final int RoundLinearLayout_round_corner_bottom_left = 4;
        public static final int RoundLinearLayout_round_corner_bottom_right = 5;
        public static final int RoundLinearLayout_round_corner_top_left = 6;
        public static final int RoundLinearLayout_round_corner_top_right = 7;
        public static final int RoundLinearLayout_round_stroke_color = 8;
        public static final int RoundLinearLayout_round_stroke_width = 9;

        /**
         * Same ten values and order, indexed by the RoundRelativeLayout_* constants below from 0
         * to 9.
         */
        public static final int[] RoundRelativeLayout = {0x7f0400c0, 0x7f0400c1, 0x7f0403a5,
                0x7f0403a6, 0x7f0403a7, 0x7f0403a8, 0x7f0403a9, 0x7f0403aa, 0x7f0403af,
                0x7f0403b0};
        public static final int RoundRelativeLayout_clip_background = 0;
        public static final int RoundRelativeLayout_clip_padding = 1;
        public static final int RoundRelativeLayout_round_as_circle = 2;
        public static final int RoundRelativeLayout_round_corner = 3;
        public static final int RoundRelativeLayout_round_corner_bottom_left = 4;
        public static final int RoundRelativeLayout_round_corner_bottom_right = 5;
        public static final int RoundRelativeLayout_round_corner_top_left = 6;
        public static final int RoundRelativeLayout_round_corner_top_right = 7;
        public static final int RoundRelativeLayout_round_stroke_color = 8;
        public static final int RoundRelativeLayout_round_stroke_width = 9;

        /**
         * Same ten values and order, indexed by the RoundTextView_* constants; all seven Round*
         * arrays therefore share one index layout.
         */
        public static final int[] RoundTextView = {0x7f0400c0, 0x7f0400c1, 0x7f0403a5,
                0x7f0403a6, 0x7f0403a7, 0x7f0403a8, 0x7f0403a9, 0x7f0403aa, 0x7f0403af,
                0x7f0403b0};
        public static final int RoundTextView_clip_background = 0;
        public static final int RoundTextView_clip_padding = 1;
        public static final int RoundTextView_round_as_circle = 2;
        public static final int RoundTextView_round_corner = 3;
        public static final int RoundTextView_round_corner_bottom_left = 4;
        public static final int RoundTextView_round_corner_bottom_right = 5;
        public static final int RoundTextView_round_corner_top_left = 6;
        public static final int RoundTextView_round_corner_top_right = 7;
        public static final int RoundTextView_round_stroke_color = 8;
        public static final int RoundTextView_round_stroke_width = 9;
        /**
         * Thirteen entries, indexed by the RoundedImageView_* constants from 0 through 12; this
         * array does not share the Round* layout, so those indexes do not apply here.
         */
        public static final int[] RoundedImageView =
                {0x0101011d, 0x7f040397, 0x7f040398, 0x7f040399, 0x7f04039a, 0x7f04039b,
                        0x7f04039c, 0x7f04039d, 0x7f04039e, 0x7f04039f, 0x7f0403a0, 0x7f0403a1, 0x7f0403a2};
        /**
         * Each constant is the position of its entry in the RoundedImageView array; for example
         * riv_tile_mode_y at 12 reads the thirteenth and last value.
         */
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_riv_border_color = 1;
        public static final int RoundedImageView_riv_border_width = 2;
        public static final int RoundedImageView_riv_corner_radius = 3;
        public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
        public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
        public static final int RoundedImageView_riv_corner_radius_top_left = 6;
        public static final int RoundedImageView_riv_corner_radius_top_right = 7;
        public static final int RoundedImageView_riv_mutate_background = 8;
        public static final int RoundedImageView_riv_oval = 9;
        public static final int RoundedImageView_riv_tile_mode = 10;
        public static final int RoundedImageView_riv_tile_mode_x = 11;
        public static final int RoundedImageView_riv_tile_mode_y = 12;
        /**
         * A single-entry array written in decimal, unlike the hex values elsewhere; its only index
         * constant is 0.
         */
        public static final int[] ViewPager2 = {16842948};
        public static final int ViewPager2_android_orientation = 0;
    }

    /**
     * View identifiers kept as plain int constants, grouped with the layouts and attribute sets
     * above.
     */
    public static final class ViewIds {
        public static final int clamp = 0x7f09017c;
        public static final int mirror = 0x7f090409;
        public static final int repeat = 0x7f0904f0;
        public static final int indicator_container = 0x7f09031d;
        public static final int scroll_view = 0x7f090536;

        public static final int title_container = 0x7f09063c;
    }
}

/*
 * Holds shared screen sizes, pixel sizes converted from dp, and ARGB color ints that views read as
 * UIConst.NAME or, in implementing classes, by bare name. Every field is implicitly public static
 * final. Nearly all are set by a method call rather than a literal, so they are evaluated once, in
 * textual order, the first time any of them is read and the interface is initialized. The pixel
 * values come from DensityUtil with MagicWandApplication.getContext(), so that context must be
 * ready before any code touches UIConst. Colors come from Color.parseColor, which makes six-digit
 * strings opaque and reads the first byte of eight-digit strings as alpha.
 */
package com.taobao.tixel.magicwand.common.constdef;

import android.graphics.Color;

import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.util.ui.DensityUtil;

/**
 * 定义页面相关的常量
 */
public interface UIConst {

    /**
     * Computed from the same 44 dp as dp44 below, so the two fields hold the same value. They are
     * separate fields, so editing the argument here does not change dp44, and the reverse is also
     * true.
     */
    int common_title_height = DensityUtil.dip2px(MagicWandApplication.getContext(), 44);

    /**
     * Read once during interface initialization and never refreshed, because the field is final.
     * Any later change in what DensityUtil would report leaves SCREEN_WIDTH and SCREEN_HEIGHT at
     * their first values, so code that needs the current size must ask DensityUtil again.
     */
    int SCREEN_WIDTH = DensityUtil.getScreenWidth();
    int SCREEN_HEIGHT = DensityUtil.getScreenHeight();

    /**
     * The only fractional input in the size table: dip2px receives 0.5f, and whatever it returns
     * is stored as an int, so this half-dp size is held as a whole number of pixels.
     */
    int dphalf1 = DensityUtil.dip2px(MagicWandApplication.getContext(), 0.5f);
    /**
     * Each dpN field passes N to DensityUtil.dip2px with the application context. The name is the
     * only link to N, so keep the name and the argument equal when editing, or the field will be
     * named for one size and hold another.
     */
    int dp1 = DensityUtil.dip2px(MagicWandApplication.getContext(), 1);
    int dp2 = DensityUtil.dip2px(MagicWandApplication.getContext(), 2);
    int dp3 = DensityUtil.dip2px(MagicWandApplication.getContext(), 3);
    int dp4 = DensityUtil.dip2px(MagicWandApplication.getContext(), 4);
    int dp5 = DensityUtil.dip2px(MagicWandApplication.getContext(), 5);
    int dp6 = DensityUtil.dip2px(MagicWandApplication.getContext(), 6);
    int dp7 = DensityUtil.dip2px(MagicWandApplication.getContext(), 7);
    int dp8 = DensityUtil.dip2px(MagicWandApplication.getContext(), 8);
    int dp9 = DensityUtil.dip2px(MagicWandApplication.getContext(), 9);
    int dp10 = DensityUtil.dip2px(MagicWandApplication.getContext(), 10);
    int dp11 = DensityUtil.dip2px(MagicWandApplication.getContext(), 11);
    int dp12 = DensityUtil.dip2px(MagicWandApplication.getContext(), 12);
    int dp13 = DensityUtil.dip2px(MagicWandApplication.getContext(), 13);
    int dp14 = DensityUtil.dip2px(MagicWandApplication.getContext(), 14);
    int dp15 = DensityUtil.dip2px(MagicWandApplication.getContext(), 15);
    int dp16 = DensityUtil.dip2px(MagicWandApplication.getContext(), 16);
    int dp17 = DensityUtil.dip2px(MagicWandApplication.getContext(), 17);
    int dp18 = DensityUtil.dip2px(MagicWandApplication.getContext(), 18);
    /**
     * The sequence skips some values, such as 19 and 23. Only the listed sizes exist, so a new
     * size needs its own field whose name and argument match.
     */
    int dp20 = DensityUtil.dip2px(MagicWandApplication.getContext(), 20);
    int dp21 = DensityUtil.dip2px(MagicWandApplication.getContext(), 21);
    int dp22 = DensityUtil.dip2px(MagicWandApplication.getContext(), 22);
    int dp24 = DensityUtil.dip2px(MagicWandApplication.getContext(), 24);
    int dp25 = DensityUtil.dip2px(MagicWandApplication.getContext(), 25);
    int dp26 = DensityUtil.dip2px(MagicWandApplication.getContext(), 26);
    int dp27 = DensityUtil.dip2px(MagicWandApplication.getContext(), 27);
    int dp28 = DensityUtil.dip2px(MagicWandApplication.getContext(), 28);
    int dp29 = DensityUtil.dip2px(MagicWandApplication.getContext(), 29);

    int dp30 = DensityUtil.dip2px(MagicWandApplication.getContext(), 30);
    int dp32 = DensityUtil.dip2px(MagicWandApplication.getContext(), 32);
    int dp34 = DensityUtil.dip2px(MagicWandApplication.getContext(), 34);
    int dp35 = DensityUtil.dip2px(MagicWandApplication.getContext(), 35);
    int dp36 = DensityUtil.dip2px(MagicWandApplication.getContext(), 36);
    int dp37 = DensityUtil.dip2px(MagicWandApplication.getContext(), 37);
    int dp38 = DensityUtil.dip2px(MagicWandApplication.getContext(), 38);
    int dp40 = DensityUtil.dip2px(MagicWandApplication.getContext(), 40);
    int dp41 = DensityUtil.dip2px(MagicWandApplication.getContext(), 41);
    int dp42 = DensityUtil.dip2px(MagicWandApplication.getContext(), 42);

    int dp44 = DensityUtil.dip2px(MagicWandApplication.getContext(), 44);
    int dp45 = DensityUtil.dip2px(MagicWandApplication.getContext(), 45);
    int dp46 = DensityUtil.dip2px(MagicWandApplication.getContext(), 46);
    int dp48 = DensityUtil.dip2px(MagicWandApplication.getContext(), 48);
    int dp49 = DensityUtil.dip2px(MagicWandApplication.getContext(), 49);

    int dp50 = DensityUtil.dip2px(MagicWandApplication.getContext(), 50);
    int dp52 = DensityUtil.dip2px(MagicWandApplication.getContext(), 52);
    int dp54 = DensityUtil.dip2px(MagicWandApplication.getContext(), 54);
    int dp55 = DensityUtil.dip2px(MagicWandApplication.getContext(), 55);
    int dp56 = DensityUtil.dip2px(MagicWandApplication.getContext(), 56);
    int dp57 = DensityUtil.dip2px(MagicWandApplication.getContext(), 57);
    int dp58 = DensityUtil.dip2px(MagicWandApplication.getContext(), 58);
    int dp60 = DensityUtil.dip2px(MagicWandApplication.getContext(), 60);
    int dp62 = DensityUtil.dip2px(MagicWandApplication.getContext(), 62);
    int dp64 = DensityUtil.dip2px(MagicWandApplication.getContext(), 64);
    int dp66 = DensityUtil.dip2px(MagicWandApplication.getContext(), 66);

    int dp68 = DensityUtil.dip2px(MagicWandApplication.getContext(), 68);
    int dp70 = DensityUtil.dip2px(MagicWandApplication.getContext(), 70);
    int dp72 = DensityUtil.dip2px(MagicWandApplication.getContext(), 72);
    int dp73 = DensityUtil.dip2px(MagicWandApplication.getContext(), 73);
    int dp74 = DensityUtil.dip2px(MagicWandApplication.getContext(), 74);
    int dp75 = DensityUtil.dip2px(MagicWandApplication.getContext(), 75);
    int dp78 = DensityUtil.dip2px(MagicWandApplication.getContext(), 78);
    int dp80 = DensityUtil.dip2px(MagicWandApplication.getContext(), 80);
    int dp84 = DensityUtil.dip2px(MagicWandApplication.getContext(), 84);
    int dp86 = DensityUtil.dip2px(MagicWandApplication.getContext(), 86);
    int dp90 = DensityUtil.dip2px(MagicWandApplication.getContext(), 90);
    int dp94 = DensityUtil.dip2px(MagicWandApplication.getContext(), 94);
    int dp96 = DensityUtil.dip2px(MagicWandApplication.getContext(), 96);
    int dp100 = DensityUtil.dip2px(MagicWandApplication.getContext(), 100);
    int dp105 = DensityUtil.dip2px(MagicWandApplication.getContext(), 105);
    int dp110 = DensityUtil.dip2px(MagicWandApplication.getContext(), 110);
    int dp113 = DensityUtil.dip2px(MagicWandApplication.getContext(), 113);
    int dp120 = DensityUtil.dip2px(MagicWandApplication.getContext(), 120);
    int dp122 = DensityUtil.dip2px(MagicWandApplication.getContext(), 122);
    int dp130 = DensityUtil.dip2px(MagicWandApplication.getContext(), 130);
    int dp132 = DensityUtil.dip2px(MagicWandApplication.getContext(), 132);
    int dp140 = DensityUtil.dip2px(MagicWandApplication.getContext(), 140);
    int dp144 = DensityUtil.dip2px(MagicWandApplication.getContext(), 144);
    int dp150 = DensityUtil.dip2px(MagicWandApplication.getContext(), 150);
    int dp160 = DensityUtil.dip2px(MagicWandApplication.getContext(), 160);
    int dp164 = DensityUtil.dip2px(MagicWandApplication.getContext(), 164);
    int dp167 = DensityUtil.dip2px(MagicWandApplication.getContext(), 167);

    int dp180 = DensityUtil.dip2px(MagicWandApplication.getContext(), 180);

    int dp195 = DensityUtil.dip2px(MagicWandApplication.getContext(), 195);

    int dp200 = DensityUtil.dip2px(MagicWandApplication.getContext(), 200);


    int dp214 = DensityUtil.dip2px(MagicWandApplication.getContext(), 214);

    int dp220 = DensityUtil.dip2px(MagicWandApplication.getContext(), 220);
    int dp225 = DensityUtil.dip2px(MagicWandApplication.getContext(), 225);
    int dp240 = DensityUtil.dip2px(MagicWandApplication.getContext(), 240);
    int dp242 = DensityUtil.dip2px(MagicWandApplication.getContext(), 242);
    int dp250 = DensityUtil.dip2px(MagicWandApplication.getContext(), 250);
    int dp260 = DensityUtil.dip2px(MagicWandApplication.getContext(), 260);
    int dp270 = DensityUtil.dip2px(MagicWandApplication.getContext(), 270);
    int dp294 = DensityUtil.dip2px(MagicWandApplication.getContext(), 294);
    int dp300 = DensityUtil.dip2px(MagicWandApplication.getContext(), 300);
    int dp320 = DensityUtil.dip2px(MagicWandApplication.getContext(), 320);
    int dp348 = DensityUtil.dip2px(MagicWandApplication.getContext(), 348);

    int dp400 = DensityUtil.dip2px(MagicWandApplication.getContext(), 400);
    int dp450 = DensityUtil.dip2px(MagicWandApplication.getContext(), 450);
    /**
     * The large sizes are converted exactly like the small ones. Nothing here clamps dp570 or
     * dp600 to SCREEN_WIDTH or SCREEN_HEIGHT, so a caller using them as fixed sizes must handle
     * screens smaller than the result.
     */
    int dp570 = DensityUtil.dip2px(MagicWandApplication.getContext(), 570);
    int dp600 = DensityUtil.dip2px(MagicWandApplication.getContext(), 600);

    /**
     * Colors start here and are still initialized in textual order after every size field. For a
     * six-digit string parseColor sets alpha to 0xFF, so "#53667F" yields 0xFF53667F. A malformed
     * string makes parseColor throw IllegalArgumentException, which aborts interface
     * initialization with ExceptionInInitializerError. After that, every read of any UIConst
     * field, including the sizes, fails with NoClassDefFoundError.
     */
    int color_53667F =Color.parseColor("#53667F");
    int color_F4F4F4 =Color.parseColor("#F4F4F4");
    int color_232323 =Color.parseColor("#232323");
    int color_B25DFF =Color.parseColor("#B25DFF");

    /**
     * Each color field's name must match its literal by hand, and nothing checks this. A typo in
     * either one gives a field named for one color that paints another.
     */
    int color_1A1C20 =Color.parseColor("#1A1C20");
    int color_1F2025 = Color.parseColor("#1F2025");

    int color_0088F3 = Color.parseColor("#0088F3");
    int color_FF5D38 = Color.parseColor("#FF5D38");
    int color_FF9064 = Color.parseColor("#FF9064");
    int color_FF2851 = Color.parseColor("#FF2851");
    int color_FE8A00 =Color.parseColor("#FE8A00");
    int color_666666 =Color.parseColor("#666666");
    int color_999999 =Color.parseColor("#999999");
    int color_111112 =Color.parseColor("#111112");


    /**
     * Neighbouring fields are not grouped by hue or by screen, so look up a color by its exact hex
     * name rather than by its position in the file.
     */
    int color_21242B =Color.parseColor("#21242B");
    int color_7A7F95 =Color.parseColor("#7A7F95");
    int color_5F5F5F =Color.parseColor("#5F5F5F");
    int color_FF8A00 =Color.parseColor("#FF8A00");
    //#848484
    int color_848484 =Color.parseColor("#848484");
    int color_FF5000 =Color.parseColor("#FF5000");
    //#424242
    int color_424242 =Color.parseColor("#424242");
    //#9F9F9F
    int color_9F9F9F = Color.parseColor("#9F9F9F");
    //#676767
    int color_676767 = Color.parseColor("#676767");
    //#272727
    int color_272727 = Color.parseColor("#272727");
    //#0F0F0F
    int color_0F0F0F = Color.parseColor("#0F0F0F");
    int color_1D1D1D = Color.parseColor("#1D1D1D");
    int color_242424 = Color.parseColor("#242424");
    int color_353638 = Color.parseColor("#353638");
    //#FB393F
    int color_FB393F = Color.parseColor("#FB393F");
    //#575757
    int color_575757 = Color.parseColor("#575757");
    //#E69F35
    int color_E69F35 = Color.parseColor("#E69F35");

    //#4A4A4A
    int color_4A4A4A = Color.parseColor("#4A4A4A");
    //#595959
    int color_595959 = Color.parseColor("#595959");
    //#2D92DE
    int color_2D92DE = Color.parseColor("#2D92DE");
    //#FE3638
    int color_FE3638 = Color.parseColor("#FE3638");
    //#15171D
    int color_15171D = Color.parseColor("#15171D");
    //#7E839A
    int color_7E839A = Color.parseColor("#7E839A");
    //#74798D
    int color_74798D = Color.parseColor("#74798D");
    //#DB6049
    int color_DB6049 = Color.parseColor("#DB6049");
    //#AEAEAE
    int color_AEAEAE = Color.parseColor("#AEAEAE");
    //#6C6C6C
    int color_6C6C6C = Color.parseColor("#6C6C6C");
    //#333333
    int color_333333 = Color.parseColor("#333333");

    //#CCCCCC
    int color_CCCCCC = Color.parseColor("#CCCCCC");
    //#0091FF
    int color_0091FF = Color.parseColor("#0091FF");
    //#4A4C59
    int color_4A4C59 = Color.parseColor("#4A4C59");
    //#FA393F
    int color_FA393F = Color.parseColor("#FA393F");


    //#46AFFF
    int color_46AFFF = Color.parseColor("#46AFFF");

    //#ADADAD
    int color_ADADAD = Color.parseColor("#ADADAD");

    //#3D3D3D
    int color_3D3D3D = Color.parseColor("#3D3D3D");

    /**
     * Further down, color_FB6A20_80, color_99FB393F and color_7FFB393F use eight-digit strings, so
     * parseColor takes their first byte as alpha: 0x80 is 128 of 255 (about 50.2%), 0x99 is 153
     * (exactly 60%), and 0x7F is 127 (about 49.8%). The names place the alpha byte differently, so
     * check the literal, not the name, for transparency.
     */
    int color_191919 = Color.parseColor("#191919");

    //#FECCC2
    int color_FECCC2 = Color.parseColor("#FECCC2");

    //#F5998B
    int color_F5998B = Color.parseColor("#F5998B");

    //#E5434E
    int color_E5434E = Color.parseColor("#E5434E");

    //#BC1D34
    int color_BC1D34 = Color.parseColor("#BC1D34");

    //#C00018
    int color_C00018 = Color.parseColor("#C00018");
    //#FFF4C7
    int color_FFF4C7 = Color.parseColor("#FFF4C7");
    //#979797
    int color_979797 = Color.parseColor("#979797");

    //#D8D8D8
    int color_D8D8D8 = Color.parseColor("#D8D8D8");

    //#120206
    int color_120206 = Color.parseColor("#120206");
    //#141415
    int color_141415 = Color.parseColor("#141415");
    //#6660BF
    int color_6660BF = Color.parseColor("#6660BF");
    //#FC484E
    int color_FC484E = Color.parseColor("#FC484E");

    //#31343B
    int color_31343B = Color.parseColor("#31343B");
    //#161921
    int color_161921 = Color.parseColor("#161921");
    //#202229
    int color_202229 = Color.parseColor("#202229");
    //#CFD3E4
    int color_CFD3E4 = Color.parseColor("#CFD3E4");
    //#858AA0
    int color_858AA0 = Color.parseColor("#858AA0");
    //#555555
    int color_555555 = Color.parseColor("#555555");
    //#80FB6A20
    int color_FB6A20_80 = Color.parseColor("#80FB6A20");
    //#99FB393F
    int color_99FB393F = Color.parseColor("#99FB393F");
    //#737579
    int color_737579 = Color.parseColor("#737579");
    //#F4998B
    int color_F4998B = Color.parseColor("#F4998B");

    //#E4434E
    int color_E4434E = Color.parseColor("#E4434E");
    //#C00219
    int color_C00219 = Color.parseColor("#C00219");
    //#FEE768
    int color_FEE768 = Color.parseColor("#FEE768");
    //#FAAD4C
    int color_FAAD4C = Color.parseColor("#FAAD4C");
    //#FF7020
    int color_FF7020 = Color.parseColor("#FF7020");
    //#FE0000
    int color_FE0000 = Color.parseColor("#FE0000");
    //#8C8C8C
    int color_8C8C8C = Color.parseColor("#8C8C8C");
    //#D3D3D3
    int color_D3D3D3 = Color.parseColor("#D3D3D3");
    //#111319
    int color_111319 = Color.parseColor("#111319");
    //#797E95
    int color_797E95 = Color.parseColor("#797E95");
    //#aaaaaa
    int color_aaaaaa = Color.parseColor("#aaaaaa");
    //#464853
    int color_464853 = Color.parseColor("#464853");
    //#262836
    int color_262836 = Color.parseColor("#262836");
    //#7FFB393F
    int color_7FFB393F = Color.parseColor("#7FFB393F");
    //#0B0C10
    int color_0B0C10 = Color.parseColor("#0B0C10");
    //#171824
    int color_171824 = Color.parseColor("#171824");
    //#F662AE
    int color_F662AE = Color.parseColor("#F662AE");
    //#FF3030
    int color_FF3030 = Color.parseColor("#FF3030");
    //#FF4F64
    int color_FF4F64 = Color.parseColor("#FF4F64");
    //#FFEFF1
    int color_FFEFF1 = Color.parseColor("#FFEFF1");
    //#FEDEE3
    int color_FEDEE3 = Color.parseColor("#FEDEE3");

    //#FE97B5
    int color_FE97B5 = Color.parseColor("#FE97B5");
    //#FF3E9A
    int color_FF3E9A = Color.parseColor("#FF3E9A");
    //#FF0070
    int color_FF0070 = Color.parseColor("#FF0070");
    //#EAD1E6
    int color_EAD1E6 = Color.parseColor("#EAD1E6");
    //#DD9BD8
    int color_DD9BD8 = Color.parseColor("#DD9BD8");
    //#C750AE
    int color_C750AE = Color.parseColor("#C750AE");
    //#B3028D
    int color_B3028D = Color.parseColor("#B3028D");
    //#71018C
    int color_71018C = Color.parseColor("#71018C");
    //#8ED2FB
    int color_8ED2FB = Color.parseColor("#8ED2FB");
    //#7BA9EC
    int color_7BA9EC = Color.parseColor("#7BA9EC");
    //#235BAC
    int color_235BAC = Color.parseColor("#235BAC");
    //#1D1B8B
    int color_1D1B8B = Color.parseColor("#1D1B8B");
    //#280083
    int color_280083 = Color.parseColor("#280083");
    //#94E9F7
    int color_94E9F7 = Color.parseColor("#94E9F7");
    //#5CE6FE
    int color_5CE6FE = Color.parseColor("#5CE6FE");
    //#09B2D3
    int color_09B2D3 = Color.parseColor("#09B2D3");
    //#008BC3
    int color_008BC3 = Color.parseColor("#008BC3");
    //#003F7F
    int color_003F7F = Color.parseColor("#003F7F");

    //#DAF0E9
    int color_DAF0E9 = Color.parseColor("#DAF0E9");

    //#ABD2C5
    int color_ABD2C5 = Color.parseColor("#ABD2C5");

    //#00B59E
    int color_00B59E = Color.parseColor("#00B59E");
    //#008D7E
    int color_008D7E = Color.parseColor("#008D7E");
    //#026B4F
    int color_026B4F = Color.parseColor("#026B4F");
    //#CBEAA4
    int color_CBEAA4 = Color.parseColor("#CBEAA4");
    //#9DD486
    int color_9DD486 = Color.parseColor("#9DD486");
    //#9CB62E
    int color_9CB62E = Color.parseColor("#9CB62E");
    //#638825
    int color_638825 = Color.parseColor("#638825");
    //#226631
    int color_226631 = Color.parseColor("#226631");
    //#222222
    int color_222222 = Color.parseColor("#222222");
    //#E5DABE
    int color_E5DABE = Color.parseColor("#E5DABE");
    //#D7C48F
    int color_D7C48F = Color.parseColor("#D7C48F");
    //#A77F56
    int color_A77F56 = Color.parseColor("#A77F56");
    //#77422A
    int color_77422A = Color.parseColor("#77422A");
    //#3F3128
    int color_3F3128 = Color.parseColor("#3F3128");

    //#181818
    int color_181818 = Color.parseColor("#181818");

    //#4664E6
    int color_4664E6 = Color.parseColor("#4664E6");

    /**
     * Several fields from here on differ from each other by one digit, such as color_1E222C and
     * color_1E212C, or color_7A7F95 and color_7A7F96. Each is a distinct int, so swapping one for
     * the other changes what is drawn and breaks any equality check against the other.
     */
    int color_1E222C = Color.parseColor("#1E222C");
    int color_16181E = Color.parseColor("#16181E");

    int color_575960 = Color.parseColor("#575960");

    int color_161616 = Color.parseColor("#161616");
    int color_1F1F1F = Color.parseColor("#1F1F1F");
    int color_2D2D2D = Color.parseColor("#2D2D2D");
    int color_0C0D11 = Color.parseColor("#0C0D11");

    int color_15171F = Color.parseColor("#15171F");
    int color_7A7F96 = Color.parseColor("#7A7F96");
    int color_0276CF = Color.parseColor("#0276CF");
    int color_6DA2FF = Color.parseColor("#6DA2FF");
    int color_3F76E4 = Color.parseColor("#3F76E4");
    int color_4C4C4C = Color.parseColor("#4C4C4C");


    int color_1E212C = Color.parseColor("#1E212C");
    int color_556983 = Color.parseColor("#556983");
    int color_1A1C26 = Color.parseColor("#1A1C26");
    int color_1A202D = Color.parseColor("#1A202D");

    int color_008FFF = Color.parseColor("#008FFF");

    int color_1C1E26 = Color.parseColor("#1C1E26");
    int color_0D63F0 = Color.parseColor("#0D63F0");
    int color_0F95FA = Color.parseColor("#0F95FA");

    int color_0479D2 = Color.parseColor("#0479D2");
    int color_20232E = Color.parseColor("#20232E");

    int color_C2DCFF = Color.parseColor("#C2DCFF");
    int color_343749 = Color.parseColor("#343749");
    int color_1E202B = Color.parseColor("#1E202B");
    int color_272938 = Color.parseColor("#272938");
    int color_232532 = Color.parseColor("#232532");
    int color_20212C = Color.parseColor("#20212C");
    int color_2B2E3D = Color.parseColor("#2B2E3D");
    int color_2F3142 = Color.parseColor("#2F3142");
    int color_A7B1E2 = Color.parseColor("#A7B1E2");
    int color_9EA9DC = Color.parseColor("#9EA9DC");
    int color_262626 = Color.parseColor("#262626");
    int color_24252C = Color.parseColor("#24252C");
    int color_202020 = Color.parseColor("#202020");
    int color_4F566C = Color.parseColor("#4F566C");
    int color_242323 = Color.parseColor("#242323");
    int color_0F121D = Color.parseColor("#0F121D");
    int color_005BB1 = Color.parseColor("#005BB1");

    /**
     * color_0084FF, color_008FFF, color_0088F3 and color_0091FF are four separate
     * blue-channel-heavy literals. Pick by exact value, since each parses to a different int.
     */
    int color_0084FF = Color.parseColor("#0084FF");

    int color_2766AC = Color.parseColor("#2766AC");

    int color_0A3861 = Color.parseColor("#0A3861");

    int color_09DFA1 = Color.parseColor("#09DFA1");

    int color_F37535 = Color.parseColor("#F37535");

    int color_202230 = Color.parseColor("#202230");

    int color_109272 = Color.parseColor("#109272");

    int color_9E5231 = Color.parseColor("#9E5231");

    int color_343640 = Color.parseColor("#343640");
    /**
     * The literal is written in lowercase, but parseColor reads hex digits without regard to case.
     * The result therefore equals parsing "#484A53" and matches the uppercase field name.
     */
    int color_484A53 = Color.parseColor("#484a53");
    int color_575961 = Color.parseColor("#575961");
    // 0-100%
    // #05
    int percent_2_black = Color.parseColor("#05000000");
    // #08
    int percent_3_black = Color.parseColor("#08000000");
    // #0d
    int percent_5_black = Color.parseColor("#0d000000");
    // #1A
    int percent_10_black = Color.parseColor("#1A000000");
    // #33
    int percent_20_black = Color.parseColor("#33000000");
    // #40
    int percent_25_black = Color.parseColor("#40000000");
    // #4c
    int percent_30_black = Color.parseColor("#4c000000");
    // #59
    int percent_35_black = Color.parseColor("#59000000");
    // #66
    int percent_40_black = Color.parseColor("#66000000");
    // #7F
    int percent_50_black = Color.parseColor("#7F000000");
    // #8C
    int percent_55_black = Color.parseColor("#8C000000");
    /**
     * In every percent_ field the name gives the rounded alpha and the RGB part is fixed. Here
     * 0xB3 is 179 of 255, about 70.2%. Likewise, 0x7F in percent_50_black is 127/255, about 49.8%;
     * 0x1A in percent_10_black is 26/255, about 10.2%; and 0x05 in percent_2_black is 5/255, about
     * 2.0%.
     */
    int percent_70_black = Color.parseColor("#B3000000");

    /**
     * White with alpha 0xE6, which is 230 of 255, about 90.2%. Across the percent_*_white fields
     * only the alpha byte differs. They run 90, 70 and 60 here, then continue from 50 down to 8
     * below.
     */
    int percent_90_white = Color.parseColor("#E6FFFFFF");
    int percent_70_white = Color.parseColor("#B3FFFFFF");
    /**
     * 0x99 is 153 of 255, exactly 60%. Similarly, 0x4C for 30% is 76/255, about 29.8%, and 0x14
     * for 8% is 20/255, about 7.8%.
     */
    int percent_60_white = Color.parseColor("#99FFFFFF");

    //#7f
    int percent_50_white = Color.parseColor("#7FFFFFFF");
    //#4c
    int percent_30_white = Color.parseColor("#4CFFFFFF");
    //#26
    int percent_15_white = Color.parseColor("#26FFFFFF");

    //#1A
    int percent_10_white = Color.parseColor("#1AFFFFFF");
    //#14
    int percent_8_white = Color.parseColor("#14FFFFFF");

    /**
     * A six-digit string, so parseColor makes it opaque like the color_ fields above; its place
     * after the alpha table has no effect on how it is parsed.
     */
    int color_EF4831 = Color.parseColor("#EF4831");

    // suggested-title page: brand button icon, finish button and the history/rank tab buttons
    int brandIconWidth = DensityUtil.dip2px(MagicWandApplication.getContext(), 12);
    /**
     * Computed from 4 dp exactly like dp4, so brandIconPadding equals dp4, just as brandIconWidth
     * above equals dp12. These are separate fields, so changing dp4 or dp12 leaves them unchanged.
     */
    int brandIconPadding = DensityUtil.dip2px(MagicWandApplication.getContext(), 4);
    /**
     * Same literal as color_D8D8D8, so both fields hold the same opaque int. They are parsed
     * separately, so retheming one leaves the other as it was.
     */
    int finishBgColor = Color.parseColor("#D8D8D8");
    /**
     * Same string as color_333333 and tabNormalTextColor, so all three hold the same opaque int. A
     * color change meant only for the selected tab background must be made to this literal alone.
     */
    int tabSelectedBgColor = Color.parseColor("#333333");
    /**
     * No color_ field in this interface holds "#F2F2F2", so this is the only place that value is
     * defined here.
     */
    int tabNormalBgColor = Color.parseColor("#F2F2F2");
    /**
     * Color.WHITE is the framework's opaque white, 0xFFFFFFFF, the value parseColor gives for
     * "#FFFFFF". Because it is a constant, this field is a constant variable too, so reading only
     * it does not initialize UIConst or call getContext().
     */
    int tabSelectedTextColor = Color.WHITE;
    /**
     * Holds the same int as tabSelectedBgColor and color_333333, but each is parsed separately, so
     * changing one literal leaves the others as they were.
     */
    int tabNormalTextColor = Color.parseColor("#333333");
}

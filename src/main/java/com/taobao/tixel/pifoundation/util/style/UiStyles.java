/*
 * Holds a shared table of pixel sizes and ARGB colours as interface constants that view code reads
 * directly. Each size converts a dp amount to pixels through ScreenUtil.dip2px, using the
 * application object from AppHolder. Each colour parses a hex string with Color.parseColor. None
 * is a compile-time constant, so every value is computed once, in declaration order, when the
 * interface is first initialized. That happens on the first read of any of its fields. The named
 * fields near the end either repeat those conversions or copy earlier values, and all of them
 * share that single evaluation.
 */
package com.taobao.tixel.pifoundation.util.style;

import android.graphics.Color;
import com.taobao.tixel.pifoundation.arch.AppHolder;

/**
 * Interface fields are implicitly public, static and final. Callers read them as UiStyles.dp12, or
 * unqualified from a class that implements the interface. Implementing it does not initialize it;
 * the first real read of a field does. If any initializer throws, that read fails with
 * ExceptionInInitializerError and later reads fail with NoClassDefFoundError, so one failing entry
 * makes every constant here unreadable.
 */
public interface UiStyles {

    /**
     * As the first field, this dip2px call is the first code to run when the interface
     * initializes. AppHolder therefore has to be able to hand out the application before anything
     * reads UiStyles. The value matches dp44, titleButtonSize and dimenActionHeight, but each of
     * those makes its own call with 44f rather than sharing this one.
     */
    int dimen44dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 44f);
    /**
     * Read once at initialization and stored as a final int. If the size ScreenUtil reports
     * changes later, this field still holds the first value, so layout that must follow the live
     * size should ask ScreenUtil directly.
     */
    int screenWidth = ScreenUtil.getScreenWidth();
    /**
     * Captured at the same moment as screenWidth and frozen the same way. The two always describe
     * the screen as it was when the interface first initialized.
     */
    int screenHeight = ScreenUtil.getScreenHeight();
    /**
     * The argument is a float, so half a dp is passed as is, and the stored int is whatever dip2px
     * returns for it. Check how that method rounds before relying on this for a line that must
     * stay visible on low-density screens.
     */
    int dimen0_5dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 0.5f);
    int dimen1dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 1f);
    /**
     * The table mixes two naming styles, dpN and dimenNdp. Both are built the same way, from a
     * dip2px call with N as a float, so the style carries no meaning and the number in the name is
     * the dp amount passed.
     */
    int dp2 = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 2f);
    int dimen3dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 3f);
    int dimen4dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 4f);
    int dp5 = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 5f);
    int dimen6dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 6f);
    int dimen7dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 7f);
    int dp8 = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 8f);
    int dimen9dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 9f);
    int dimen10dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 10f);
    int dimen11dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 11f);
    int dp12 = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 12f);
    int dimen13dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 13f);
    int dimen14dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 14f);
    int dimen15dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 15f);
    int dimen16dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 16f);
    int dimen17dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 17f);
    int dimen18dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 18f);
    int dimen19dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 19f);
    int dp20 = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 20f);
    int dimen21dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 21f);
    int dimen22dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 22f);
    int dimen23dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 23f);
    int dp24 = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 24f);
    int dimen25dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 25f);
    int dimen26dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 26f);
    int dimen27dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 27f);
    int dimen28dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 28f);
    int dimen29dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 29f);
    int dp30 = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 30f);
    int dimen31dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 31f);
    int dimen32dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 32f);
    int dimen33dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 33f);
    int dimen34dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 34f);
    int dimen35dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 35f);
    int dimen36dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 36f);
    int dimen37dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 37f);
    int dimen38dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 38f);
    int dimen39dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 39f);
    int dimen40dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 40f);
    int dimen41dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 41f);
    int dimen42dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 42f);
    int dimen43dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 43f);
    int dp44 = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 44f);
    int dimen45dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 45f);
    int dimen46dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 46f);
    int dimen47dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 47f);
    int dimen48dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 48f);
    int dimen49dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 49f);
    int dimen50dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 50f);
    int dimen51dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 51f);
    int dimen52dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 52f);
    /**
     * The run has gaps; for example, it skips 53 here, and 61 and 63 further down. Code that needs
     * an unlisted size must add a field in this style or call dip2px itself. Pick whichever style
     * the surrounding fields use.
     */
    int dimen54dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 54f);
    int dimen55dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 55f);
    int dimen56dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 56f);
    int dimen57dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 57f);
    int dimen58dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 58f);
    int dimen59dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 59f);
    int dp60 = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 60f);
    int dimen62dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 62f);
    int dimen64dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 64f);
    int dimen66dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 66f);
    int dimen67dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 67f);
    int dimen68dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 68f);
    int dimen69dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 69f);
    int dimen70dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 70f);
    int dimen72dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 72f);
    int dimen73dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 73f);
    int dimen74dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 74f);
    int dimen75dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 75f);
    int dimen76dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 76f);
    int dimen78dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 78f);
    int dimen80dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 80f);
    int dimen84dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 84f);
    int dimen86dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 86f);
    int dimen88dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 88f);
    int dimen90dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 90f);
    int dimen93dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 93f);
    int dimen94dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 94f);
    int dimen96dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 96f);
    int dimen100dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 100f);
    int dimen102dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 102f);
    int dimen105dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 105f);
    int dimen106dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 106f);
    int dimen110dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 110f);
    int dimen113dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 113f);
    int dimen116dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 116f);
    int dimen118dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 118f);
    int dimen120dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 120f);
    int dimen122dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 122f);
    int dimen125dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 125f);
    int dimen130dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 130f);
    int dimen132dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 132f);
    int dimen135dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 135f);
    int dimen140dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 140f);
    int dimen144dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 144f);
    int dimen150dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 150f);
    int dimen152dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getContext(), 152f);
    int dimen156dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 156f);
    int dimen160dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 160f);
    int dimen164dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 164f);
    int dimen167dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 167f);
    int dimen177dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 177f);
    int dimen180dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 180f);
    int dimen195dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 195f);
    int dimen200dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 200f);
    int dimen203dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 203f);
    int dimen214dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 214f);
    int dimen220dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 220f);
    int dimen225dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 225f);
    int dimen240dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 240f);
    int dimen242dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 242f);
    int dimen250dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 250f);
    int dimen255dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 255f);
    int dimen260dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 260f);
    int dimen270dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 270f);
    int dimen288dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 288f);
    int dimen294dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 294f);
    int dp300 = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 300f);
    int dimen320dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 320f);
    int dimen348dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 348f);
    int dimen360dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 360f);
    int dimen368dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 368f);
    int dimen393dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 393f);
    int dimen400dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 400f);
    int dimen450dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 450f);
    int dimen570dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 570f);
    int dimen600dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 600f);

    /**
     * A six-digit string is read as RRGGBB with alpha set to FF, so this stores 0xFF53667F, a
     * fully opaque colour. A malformed string makes parseColor throw IllegalArgumentException
     * during interface initialization, which would block every field here.
     */
    int colorHex53667F = Color.parseColor("#53667F");
    int colorHexF4F4F4 = Color.parseColor("#F4F4F4");
    int colorHex232323 = Color.parseColor("#232323");
    int colorHex2E2E2E = Color.parseColor("#2E2E2E");
    int colorHexB25DFF = Color.parseColor("#B25DFF");
    int colorHex1A1C20 = Color.parseColor("#1A1C20");
    int colorHex1F2025 = Color.parseColor("#1F2025");
    int colorHex0088F3 = Color.parseColor("#0088F3");
    int colorHexFF5D38 = Color.parseColor("#FF5D38");
    int colorHexFF9064 = Color.parseColor("#FF9064");
    int colorHexFF2851 = Color.parseColor("#FF2851");
    int colorHexFE8A00 = Color.parseColor("#FE8A00");
    int colorHex666666 = Color.parseColor("#666666");
    int colorHex999999 = Color.parseColor("#999999");
    int colorHex111112 = Color.parseColor("#111112");
    int colorHex21242B = Color.parseColor("#21242B");
    int colorHex7A7F95 = Color.parseColor("#7A7F95");
    int colorHex5F5F5F = Color.parseColor("#5F5F5F");
    int colorHexFF8A00 = Color.parseColor("#FF8A00");
    int colorHex848484 = Color.parseColor("#848484");
    int colorHexFF5000 = Color.parseColor("#FF5000");
    int colorHex424242 = Color.parseColor("#424242");
    int colorHex9F9F9F = Color.parseColor("#9F9F9F");
    int colorHex9FA0A4 = Color.parseColor("#9FA0A4");
    int colorHex676767 = Color.parseColor("#676767");
    int colorHex272727 = Color.parseColor("#272727");
    int colorHex0F0F0F = Color.parseColor("#0F0F0F");
    int colorHexFB393F = Color.parseColor("#FB393F");
    int colorHex575757 = Color.parseColor("#575757");
    int colorHexE69F35 = Color.parseColor("#E69F35");
    int colorHex4A4A4A = Color.parseColor("#4A4A4A");
    int colorHex595959 = Color.parseColor("#595959");
    int colorHex2D92DE = Color.parseColor("#2D92DE");
    int colorHexFE3638 = Color.parseColor("#FE3638");
    int colorHex515151 = Color.parseColor("#515151");
    int colorHex15171D = Color.parseColor("#15171D");
    int colorHex7E839A = Color.parseColor("#7E839A");
    int colorHex74798D = Color.parseColor("#74798D");
    int colorHexDB6049 = Color.parseColor("#DB6049");
    int colorHexAEAEAE = Color.parseColor("#AEAEAE");
    int colorHex6C6C6C = Color.parseColor("#6C6C6C");
    int colorHex333333 = Color.parseColor("#333333");
    int colorHexCCCCCC = Color.parseColor("#CCCCCC");
    int colorHex0091FF = Color.parseColor("#0091FF");
    int colorHex4A4C59 = Color.parseColor("#4A4C59");
    int colorHexFA393F = Color.parseColor("#FA393F");
    int colorHex46AFFF = Color.parseColor("#46AFFF");
    int colorHexADADAD = Color.parseColor("#ADADAD");
    int colorHex3D3D3D = Color.parseColor("#3D3D3D");
    int colorHex191919 = Color.parseColor("#191919");
    int colorHexFECCC2 = Color.parseColor("#FECCC2");
    int colorHexF5998B = Color.parseColor("#F5998B");
    int colorHexE5434E = Color.parseColor("#E5434E");
    int colorHexBC1D34 = Color.parseColor("#BC1D34");
    int colorHexC00018 = Color.parseColor("#C00018");
    int colorHexFFF4C7 = Color.parseColor("#FFF4C7");
    int colorHex979797 = Color.parseColor("#979797");
    int colorHexD8D8D8 = Color.parseColor("#D8D8D8");
    /**
     * Eight digits are read as AARRGGBB. Alpha 0x1A is 26 of 255, about 10 percent opacity, over
     * the same RGB as colorHexD8D8D8 above.
     */
    int colorHex1AD8D8D8 = Color.parseColor("#1AD8D8D8");
    int colorHex120206 = Color.parseColor("#120206");
    int colorHex141415 = Color.parseColor("#141415");
    int colorHex6660BF = Color.parseColor("#6660BF");
    int colorHexFC484E = Color.parseColor("#FC484E");
    int colorHex31343B = Color.parseColor("#31343B");
    int colorHex161921 = Color.parseColor("#161921");
    int colorHex202229 = Color.parseColor("#202229");
    int colorHexCFD3E4 = Color.parseColor("#CFD3E4");
    int colorHex858AA0 = Color.parseColor("#858AA0");
    int colorHex555555 = Color.parseColor("#555555");
    /**
     * Alpha 0x80 is 128 of 255, just over half opacity, over the RGB FB6A20. No opaque field with
     * that RGB appears in the list.
     */
    int colorHex80FB6A20 = Color.parseColor("#80FB6A20");
    /**
     * Alpha 0x99 is 153 of 255, so 60 percent opacity, over the RGB of the opaque colorHexFB393F.
     * The two are separate parses, so changing one string leaves the other untouched.
     */
    int colorHex99FB393F = Color.parseColor("#99FB393F");
    int colorHex737579 = Color.parseColor("#737579");
    int colorHexF4998B = Color.parseColor("#F4998B");
    int colorHexE4434E = Color.parseColor("#E4434E");
    int colorHexC00219 = Color.parseColor("#C00219");
    int colorHexFEE768 = Color.parseColor("#FEE768");
    int colorHexFAAD4C = Color.parseColor("#FAAD4C");
    int colorHexFF7020 = Color.parseColor("#FF7020");
    int colorHexFE0000 = Color.parseColor("#FE0000");
    int colorHex8C8C8C = Color.parseColor("#8C8C8C");
    int colorHexD3D3D3 = Color.parseColor("#D3D3D3");
    int colorHex111319 = Color.parseColor("#111319");
    int colorHex313233 = Color.parseColor("#313233");
    /**
     * parseColor reads hex digits in either case, so this lowercase string yields the same int as
     * its uppercase spelling. The name keeps uppercase, as do the other lowercase entries further
     * down.
     */
    int colorHexAAAAAA = Color.parseColor("#aaaaaa");
    int colorHexDDDDDD = Color.parseColor("#dddddd");
    int colorHex3978F3 = Color.parseColor("#3978F3");
    int colorHex262836 = Color.parseColor("#262836");
    /**
     * Alpha 0x7F is 127 of 255, a shade under half, over FB393F again. This field,
     * colorHex99FB393F and colorHexFB393F give that one RGB at three opacities.
     */
    int colorHex7FFB393F = Color.parseColor("#7FFB393F");
    int colorHex0B0C10 = Color.parseColor("#0B0C10");
    int colorHex171824 = Color.parseColor("#171824");
    int colorHexF662AE = Color.parseColor("#F662AE");
    int colorHexFF3030 = Color.parseColor("#FF3030");
    int colorHexFF4F64 = Color.parseColor("#FF4F64");
    int colorHexFFEFF1 = Color.parseColor("#FFEFF1");
    int colorHexFEDEE3 = Color.parseColor("#FEDEE3");
    int colorHexFE97B5 = Color.parseColor("#FE97B5");
    int colorHexFF3E9A = Color.parseColor("#FF3E9A");
    int colorHexFF0070 = Color.parseColor("#FF0070");
    int colorHexEAD1E6 = Color.parseColor("#EAD1E6");
    int colorHexDD9BD8 = Color.parseColor("#DD9BD8");
    int colorHexC750AE = Color.parseColor("#C750AE");
    int colorHexB3028D = Color.parseColor("#B3028D");
    int colorHex71018C = Color.parseColor("#71018C");
    int colorHex8ED2FB = Color.parseColor("#8ED2FB");
    int colorHex7BA9EC = Color.parseColor("#7BA9EC");
    int colorHex235BAC = Color.parseColor("#235BAC");
    int colorHex1D1B8B = Color.parseColor("#1D1B8B");
    int colorHex280083 = Color.parseColor("#280083");
    int colorHex94E9F7 = Color.parseColor("#94E9F7");
    int colorHex5CE6FE = Color.parseColor("#5CE6FE");
    int colorHex09B2D3 = Color.parseColor("#09B2D3");
    int colorHex008BC3 = Color.parseColor("#008BC3");
    int colorHex003F7F = Color.parseColor("#003F7F");
    int colorHexDAF0E9 = Color.parseColor("#DAF0E9");
    int colorHexABD2C5 = Color.parseColor("#ABD2C5");
    int colorHex00B59E = Color.parseColor("#00B59E");
    int colorHex008D7E = Color.parseColor("#008D7E");
    int colorHex026B4F = Color.parseColor("#026B4F");
    int colorHexCBEAA4 = Color.parseColor("#CBEAA4");
    int colorHex9DD486 = Color.parseColor("#9DD486");
    int colorHex9CB62E = Color.parseColor("#9CB62E");
    int colorHex638825 = Color.parseColor("#638825");
    int colorHex226631 = Color.parseColor("#226631");
    int colorHex222222 = Color.parseColor("#222222");
    int colorHexE5DABE = Color.parseColor("#E5DABE");
    int colorHexD7C48F = Color.parseColor("#D7C48F");
    int colorHexA77F56 = Color.parseColor("#A77F56");
    int colorHex77422A = Color.parseColor("#77422A");
    int colorHex3F3128 = Color.parseColor("#3F3128");
    int colorHex181818 = Color.parseColor("#181818");
    int colorHex4664E6 = Color.parseColor("#4664E6");
    int colorHex1E222C = Color.parseColor("#1E222C");
    int colorHex16181E = Color.parseColor("#16181E");
    int colorHex575960 = Color.parseColor("#575960");
    int colorHex161616 = Color.parseColor("#161616");
    int colorHex1F1F1F = Color.parseColor("#1F1F1F");
    int colorHex2D2D2D = Color.parseColor("#2D2D2D");
    int colorHex0C0D11 = Color.parseColor("#0C0D11");
    int colorHex15171F = Color.parseColor("#15171F");
    int colorHex7A7F96 = Color.parseColor("#7A7F96");
    int colorHex0276CF = Color.parseColor("#0276CF");
    int colorHex6DA2FF = Color.parseColor("#6DA2FF");
    int colorHex3F76E4 = Color.parseColor("#3F76E4");
    int colorHex3A3A3A = Color.parseColor("#3A3A3A");
    int colorHex3A92FF = Color.parseColor("#3A92FF");
    int colorHex4C4C4C = Color.parseColor("#4C4C4C");
    int colorHex464646 = Color.parseColor("#464646");
    int colorHex1E212C = Color.parseColor("#1E212C");
    int colorHex556983 = Color.parseColor("#556983");
    int colorHex1A1C26 = Color.parseColor("#1A1C26");
    int colorHex1A202D = Color.parseColor("#1A202D");
    int colorHex008FFF = Color.parseColor("#008FFF");
    int colorHex1C1E26 = Color.parseColor("#1C1E26");
    int colorHex0D63F0 = Color.parseColor("#0D63F0");
    int colorHex0F95FA = Color.parseColor("#0F95FA");
    int colorHex0479D2 = Color.parseColor("#0479D2");
    int colorHex20232E = Color.parseColor("#20232E");
    int colorHexC2DCFF = Color.parseColor("#C2DCFF");
    int colorHex343749 = Color.parseColor("#343749");
    int colorHex1E202B = Color.parseColor("#1E202B");
    int colorHex272938 = Color.parseColor("#272938");
    int colorHex232532 = Color.parseColor("#232532");
    int colorHex20212C = Color.parseColor("#20212C");
    int colorHex2B2E3D = Color.parseColor("#2B2E3D");
    int colorHex2F3142 = Color.parseColor("#2F3142");
    int colorHex2F2F2F = Color.parseColor("#2F2F2F");
    int colorHexA7B1E2 = Color.parseColor("#A7B1E2");
    int colorHex9EA9DC = Color.parseColor("#9EA9DC");
    int colorHexE5EEFF = Color.parseColor("#E5EEFF");
    int colorHex262626 = Color.parseColor("#262626");
    int colorHex24252C = Color.parseColor("#24252C");
    int colorHex202020 = Color.parseColor("#202020");
    int colorHex3D7EFF = Color.parseColor("#3D7EFF");
    /**
     * Parses the same string as colorHex3D7EFF on the line above, so the two ints are equal. A
     * change to either string does not carry over to the other.
     */
    int colorHex3D7EFFAlt = Color.parseColor("#3D7EFF");
    /**
     * Alpha 0x1A, about 10 percent, over the RGB 3D7EFF shared with the two opaque fields above.
     */
    int colorHex1A3D7EFF = Color.parseColor("#1A3D7EFF");
    /**
     * Alpha 0x7F, about 50 percent, over the RGB 0F121D. That RGB is also stored fully opaque two
     * lines below as colorHex0F121D.
     */
    int colorHex7F0F121D = Color.parseColor("#7F0F121D");
    int colorHex277BFF = Color.parseColor("#277BFF");
    int colorHex0F121D = Color.parseColor("#0F121D");
    int colorHex005BB1 = Color.parseColor("#005BB1");
    int colorHex0084FF = Color.parseColor("#0084FF");
    int colorHex2766AC = Color.parseColor("#2766AC");
    int colorHex0A3861 = Color.parseColor("#0A3861");
    int colorHex09DFA1 = Color.parseColor("#09DFA1");
    int colorHexF37535 = Color.parseColor("#F37535");
    int colorHex202230 = Color.parseColor("#202230");
    int colorHex109272 = Color.parseColor("#109272");
    int colorHex9E5231 = Color.parseColor("#9E5231");
    int colorHex343434 = Color.parseColor("#343434");
    int colorHex343640 = Color.parseColor("#343640");
    int colorHex484A53 = Color.parseColor("#484a53");
    int colorHex575961 = Color.parseColor("#575961");
    int colorHexFF6C49 = Color.parseColor("#FF6C49");
    int colorHexE93F7F = Color.parseColor("#E93F7F");
    int colorHex171616 = Color.parseColor("#171616");
    int colorHexFF5580 = Color.parseColor("#FF5580");
    int colorHex7B32AA = Color.parseColor("#7B32AA");
    int colorHex171717 = Color.parseColor("#171717");
    int colorHex58C667 = Color.parseColor("#58C667");
    int colorHex1C1C1C = Color.parseColor("#1C1C1C");
    int colorHex1D1F2B = Color.parseColor("#1D1F2B");
    int colorHex3C3F4E = Color.parseColor("#3C3F4E");
    int colorHexF7F8FA = Color.parseColor("#F7F8FA");
    int colorHexEF4832 = Color.parseColor("#EF4832");
    int colorHex1A1A1A = Color.parseColor("#1A1A1A");
    /**
     * Alpha 0x30 is 48 of 255, about 19 percent, over pure blue 0000FF.
     */
    int colorHex300000FF = Color.parseColor("#300000FF");
    int colorHex7B5DA0 = Color.parseColor("#7B5DA0");
    int colorHexC28DF9 = Color.parseColor("#C28DF9");
    int colorHexCACACA = Color.parseColor("#CACACA");
    int colorHexEE8632 = Color.parseColor("#EE8632");
    int colorHex242424 = Color.parseColor("#242424");
    int colorHex353638 = Color.parseColor("#353638");
    int colorHex797F94 = Color.parseColor("#797F94");
    int colorHex8B8B8B = Color.parseColor("#8B8B8B");
    int colorHex1D1D1D = Color.parseColor("#1D1D1D");
    int colorHex363636 = Color.parseColor("#363636");
    int colorHexCE1530 = Color.parseColor("#CE1530");
    int colorHex353535 = Color.parseColor("#353535");
    int colorHex252525 = Color.parseColor("#252525");
    int colorHex2A2D3C = Color.parseColor("#2A2D3C");
    int colorHexCF9E03 = Color.parseColor("#CF9E03");
    int colorHexFFC200 = Color.parseColor("#FFC200");
    int colorHex4C7E55 = Color.parseColor("#4C7E55");
    int colorHex6ABF71 = Color.parseColor("#6ABF71");
    int colorHex0D111C = Color.parseColor("#0d111c");
    int colorHexFF6836 = Color.parseColor("#FF6836");
    int colorHexE4353B = Color.parseColor("#E4353B");
    int colorHex1677FF = Color.parseColor("#1677FF");
    int colorHexF0F2F5 = Color.parseColor("#F0F2F5");
    int colorHexC1C1C1 = Color.parseColor("#C1C1C1");
    int colorHexC8C8C8 = Color.parseColor("#C8C8C8");
    int colorHex3D7FFF = Color.parseColor("#3D7FFF");
    int colorHex111111 = Color.parseColor("#111111");
    int colorHex3D71FE = Color.parseColor("#3D71FE");
    int colorHex101010 = Color.parseColor("#101010");
    int colorHex1E1E1E = Color.parseColor("#1E1E1E");
    int colorHex242426 = Color.parseColor("#242426");
    int colorHexD7DBE0 = Color.parseColor("#D7DBE0");
    int colorHex303030 = Color.parseColor("#303030");
    int colorHex121212 = Color.parseColor("#121212");
    int colorHex939393 = Color.parseColor("#939393");
    int colorHexE3EBFE = Color.parseColor("#E3EBFE");
    int colorHexEFF4FE = Color.parseColor("#EFF4FE");
    int colorHex2C2D2E = Color.parseColor("#2C2D2E");
    int colorHexFF5E00 = Color.parseColor("#FF5E00");
    int colorHexFF8E0D = Color.parseColor("#FF8E0D");
    int colorHex282828 = Color.parseColor("#282828");
    int colorHexFE7101 = Color.parseColor("#FE7101");
    int colorHexFFBB81 = Color.parseColor("#FFBB81");
    int colorHexBEBEBE = Color.parseColor("#BEBEBE");

    /**
     * The black block lists alpha in ascending order over RGB 000000. This first entry has alpha
     * 0, so its int is 0, fully transparent. From 0x80 upward the alpha sets the sign bit, so
     * those ints are negative. For example, 0x99000000 is -1728053248, and comparing colours
     * numerically will not follow opacity.
     */
    int colorHex00000000 = Color.parseColor("#00000000");
    int colorHex05000000 = Color.parseColor("#05000000");
    int colorHex08000000 = Color.parseColor("#08000000");
    /**
     * Lowercase again; the value is 0x0D000000, alpha 13 of 255, about 5 percent black.
     */
    int colorHex0D000000 = Color.parseColor("#0d000000");
    int colorHex1A000000 = Color.parseColor("#1A000000");
    int colorHex33000000 = Color.parseColor("#33000000");
    /**
     * Alpha 0x40 is 64 of 255, a quarter-opaque black.
     */
    int colorHex40000000 = Color.parseColor("#40000000");
    int colorHex4C000000 = Color.parseColor("#4c000000");
    int colorHex4F000000 = Color.parseColor("#4F000000");
    int colorHex66000000 = Color.parseColor("#66000000");
    /**
     * Alpha 0x7F is 127 of 255, just under half-opaque black. It sits between the 0x66 and 0x8C
     * steps of this ladder.
     */
    int colorHex7F000000 = Color.parseColor("#7F000000");
    int colorHex8C000000 = Color.parseColor("#8C000000");
    int colorHex99000000 = Color.parseColor("#99000000");
    int colorHexB3000000 = Color.parseColor("#B3000000");
    /**
     * Alpha 0xCC is 204 of 255, exactly 80 percent. As a signed int this is 0xCC000000, which is
     * -872415232, the most opaque and most negative entry of the block.
     */
    int colorHexCC000000 = Color.parseColor("#CC000000");

    /**
     * The white block runs the other way, from most to least opaque over RGB FFFFFF. 0xE6 is 230
     * of 255, about 90 percent. All fourteen entries have alpha below FF, so none of them equals
     * opaque white.
     */
    int colorHexE6FFFFFF = Color.parseColor("#E6FFFFFF");
    int colorHexCCFFFFFF = Color.parseColor("#CCFFFFFF");
    int colorHexB3FFFFFF = Color.parseColor("#B3FFFFFF");
    int colorHex99FFFFFF = Color.parseColor("#99FFFFFF");
    int colorHex7FFFFFFF = Color.parseColor("#7FFFFFFF");
    int colorHex66FFFFFF = Color.parseColor("#66FFFFFF");
    /**
     * Alpha 0x4C is 76 of 255, about 30 percent white. colorDisabled further down copies this
     * value.
     */
    int colorHex4CFFFFFF = Color.parseColor("#4CFFFFFF");
    int colorHex40FFFFFF = Color.parseColor("#40FFFFFF");
    int colorHex33FFFFFF = Color.parseColor("#33FFFFFF");
    int colorHex26FFFFFF = Color.parseColor("#26FFFFFF");
    int colorHex1AFFFFFF = Color.parseColor("#1AFFFFFF");
    int colorHex14FFFFFF = Color.parseColor("#14FFFFFF");
    /**
     * 0x0F is 15 of 255, about 6 percent. The next field, 0x0D, is 13, about 5 percent, so the
     * last two steps are nearly indistinguishable.
     */
    int colorHex0FFFFFFF = Color.parseColor("#0FFFFFFF");
    int colorHex0DFFFFFF = Color.parseColor("#0DFFFFFF");

    /**
     * Named sizes and colours of the editing screens, in pixels from dp like the fields above.
     */
    int dimenCross = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 5f);
    /**
     * Each named size makes its own dip2px call instead of reusing a numbered field. panelSpacing,
     * horizontalMargin, sideMargin and dimen16dp are therefore equal numbers from separate calls,
     * and editing one amount does not move the others.
     */
    int panelSpacing = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 16f);
    int spacingSmall = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 4f);
    int horizontalMargin = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 16f);
    int largeSpacing = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 32f);
    /**
     * Same 44 dp amount as dimen44dp, dp44 and dimenActionHeight, each from its own call.
     */
    int titleButtonSize = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 44f);
    int itemInset = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 12f);
    int dialogIconSize = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 24f);
    int dialogIconEdgeMargin = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 12f);
    int contentMargin = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 12f);
    int smallIconSize = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 16f);
    int ratioIconSize = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 24f);
    int titleTopMargin = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 12f);
    int titleBarHeight = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 48f);
    int sortLeftMargin = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 16f);
    int sideMargin = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 16f);
    int ratioIconMargin = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 24f);
    int maskBarHeight = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 24f);
    int dialogTitleMargin = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 20f);
    int dialogIconSideMargin = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 12f);
    int dialogContentMargin = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 12f);
    int adjustIconSize = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 40f);
    int subtitleTopMargin = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 8f);
    int sortTipBottomMargin = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 12f);
    int sortItemSize = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 72f);
    int smallVerticalMargin = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 4f);
    int seekRowTopMargin = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 16f);
    int ringBottomMargin = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 24f);
    int recordButtonBottomOffset = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 40f);
    int ratioRowTopMargin = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 16f);
    int menuCornerRadius = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 12f);
    int maskBarTopMargin = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 8f);
    int listTopMargin = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 12f);
    int labelWidth = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 40f);
    int labelHeight = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 20f);
    int labelCornerRadius = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 4f);
    int indicatorRadiusExtra = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 1f);
    int indicatorBottomMargin = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 8f);
    int imageListHeight = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 64f);
    int imageListBottomMargin = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 16f);
    int iconTextPadding = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 4f);
    int hintTopMargin = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 8f);
    /**
     * Width and height are both 120 dp, which gives a square error image. The two are independent
     * fields, so a change to one leaves the shape unequal unless the other follows.
     */
    int errorImageWidth = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 120f);
    int errorImageHeight = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 120f);
    int dimenActionHeight = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 44f);
    int dialogSideLoadingMargin = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 24f);
    int dialogMinHeight = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 120f);
    int dialogLoadingMargin = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 16f);
    int cropBottomMargin = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 24f);
    int compactListTopMargin = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 8f);
    int buttonTopMargin = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 16f);
    /**
     * buttonCornerRadius uses 18 dp, half of this 36 dp height, so the corners meet in round ends.
     * Each side is rounded by its own dip2px call, so twice the radius may differ from the height
     * by a pixel. Change both together to keep the ends round.
     */
    int buttonHeight = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 36f);
    int buttonCornerRadius = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 18f);
    int bottomPanelHeight = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 240f);
    int autoLabelMargin = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 8f);
    /**
     * Converted from 8 dp like the other named sizes, despite the upper-case name. It holds the
     * same amount as dp8, hintTopMargin and autoLabelMargin.
     */
    int PREVIEW_RADIUS = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 8f);
    /**
     * Alpha FF written out makes this equal to a six-digit "#FFFFFF". As a signed int it is -1,
     * the same value held by colorTabText, titleTextColor and primaryTextColor.
     */
    int defaultTextColor = Color.parseColor("#FFFFFFFF");
    int colorTabText = Color.parseColor("#FFFFFFFF");
    int colorTabBackground = Color.parseColor("#FF1E1E1E");
    /**
     * The same string as colorHex99FFFFFF, 60 percent white, parsed again. secondaryTextColor
     * below holds the same value as well.
     */
    int colorSecondaryText = Color.parseColor("#99FFFFFF");
    int colorDialogBackground = Color.parseColor("#FF242426");
    int titleTextColor = Color.parseColor("#FFFFFFFF");
    /**
     * The title gradient runs from 60 percent black (alpha 0x99) to fully transparent black. It
     * holds the same two colours as gradientTopColor and gradientBottomColor, but in the opposite
     * order.
     */
    int titleGradientStartColor = Color.parseColor("#99000000");
    int titleGradientEndColor = Color.parseColor("#00000000");
    int secondaryTextColor = Color.parseColor("#99FFFFFF");
    int primaryTextColor = Color.parseColor("#FFFFFFFF");
    /**
     * Both panel colours are opaque 1E1E1E, the same int as colorHex1E1E1E and colorTabBackground,
     * because a leading FF alpha matches the six-digit form.
     */
    int panelGradientColor = Color.parseColor("#FF1E1E1E");
    int panelBackgroundColor = Color.parseColor("#FF1E1E1E");
    /**
     * Starts transparent and ends at 60 percent black (alpha 0x99), the reverse of the title
     * gradient pair above.
     */
    int gradientTopColor = Color.parseColor("#00000000");
    int gradientBottomColor = Color.parseColor("#99000000");
    /**
     * The explicit FF alpha makes this equal to colorHexFF5000 in the hex table.
     */
    int confirmButtonColor = Color.parseColor("#FFFF5000");
    /**
     * Equal to colorHex999999, since a leading FF alpha matches the six-digit form. GRAY_7A7F95
     * likewise equals colorHex7A7F95.
     */
    int GRAY_999999 = Color.parseColor("#FF999999");
    int GRAY_7A7F95 = Color.parseColor("#FF7A7F95");

    /** The unplayed part of a seek bar's track. */
    int colorTrackBackground = colorHex33FFFFFF;
    /** Track and progress of a disabled seek bar. */
    int colorDisabled = colorHex4CFFFFFF;

    /** Space above a classify view's pager, left for its tab row. */
    int classifyPagerTopMargin = dimen44dp;

    /** Text width while a marquee scrolls, and the room kept at its right for the close panel. */
    int marqueeWidth = dimen200dp;
    /**
     * Copies dimen40dp instead of calling dip2px, so it moves whenever that field's amount
     * changes. Interface fields initialize in textual order, so copies like this must stay below
     * the fields they read. A simple-name reference to a field declared further down would not
     * compile.
     */
    int marqueeRightMargin = dimen40dp;
    /** Fill of pill-shaped overlays such as the idle marquee. */
    int backgroundColor = colorHex99000000;
}

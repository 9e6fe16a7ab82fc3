/*
 * Holds two private static tag-name strings and no methods.
 */
package com.taobao.android.ultron.datamodel.imp;

public class ParseModule {
    private static String CARD_GROUP_TAG = "CardGroupTag";
    private static String POSITION_TAG = "PositionTag";

}

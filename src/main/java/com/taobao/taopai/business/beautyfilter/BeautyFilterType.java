package com.taobao.taopai.business.beautyfilter;

/**
 * One page of the filter panel: "filter" (the filter list) or "beauty" (the beauty sliders).
 */
public class BeautyFilterType {

    public static final String TYPE_FILTER = "filter";
    public static final String TYPE_BEAUTY = "beauty";

    public final String type;
    /** The page's tab title. */
    public final String title;

    public BeautyFilterType(String type, String title) {
        this.type = type;
        this.title = title;
    }
}

package com.taobao.tixel.pifoundation.util;

import com.taobao.tixel.pifoundation.arch.AppHolder;
import com.taobao.tixel.pifoundation.util.style.ScreenUtil;

/**
 * The sizes and colours of {@link com.taobao.tixel.pifoundation.util.style.UiStyles} under the
 * business pages' name, with a few sizes of their own. Like UiStyles, all are computed on first
 * read, against the application held by AppHolder.
 */
public interface Dimens extends com.taobao.tixel.pifoundation.util.style.UiStyles {

    int dimen_7dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 7f);
    int dimen_10dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 10f);
    int dimen_40dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 40f);
    int usedDimen57dp = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 57f);

    /** How far a tip bubble sits from its anchor. */
    int TIP_OFFSET_Y = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 10f);

    /** Space left above a classify view's pager for its tab row. */
    int VIEW_PAGER_MARGIN_TOP = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 44f);

    /** The shared styles, reachable as Dimens.UiStyles. */
    interface UiStyles extends com.taobao.tixel.pifoundation.util.style.UiStyles {
    }
}

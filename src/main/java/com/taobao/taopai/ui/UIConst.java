/*
 * Holds common spacing sizes converted from dp to pixels, so layout code can reuse them without
 * converting each time.
 */
package com.taobao.taopai.ui;

import com.taobao.taopai.base.TaopaiApplication;
import com.taobao.taopai.utils.TPViewUtil;

public class UIConst {

    /**
     * Each field is computed once, when the class is first initialized, from the context the
     * application returns at that moment. A later change in density is not picked up, and the
     * values depend on that context being usable at first access.
     */
    public static final int dp2 = TPViewUtil.dip2px(TaopaiApplication.getContext(), 2);
    public static final int dp5 = TPViewUtil.dip2px(TaopaiApplication.getContext(), 5);
    public static final int dp8 = TPViewUtil.dip2px(TaopaiApplication.getContext(), 8);
    public static final int dp12 = TPViewUtil.dip2px(TaopaiApplication.getContext(), 12);
    public static final int dp20 = TPViewUtil.dip2px(TaopaiApplication.getContext(), 20);
    public static final int dp24 = TPViewUtil.dip2px(TaopaiApplication.getContext(), 24);
    public static final int dp30 = TPViewUtil.dip2px(TaopaiApplication.getContext(), 30);
    public static final int dp44 = TPViewUtil.dip2px(TaopaiApplication.getContext(), 44);
    public static final int dp60 = TPViewUtil.dip2px(TaopaiApplication.getContext(), 60);
    public static final int dp300 = TPViewUtil.dip2px(TaopaiApplication.getContext(), 300);
    
}

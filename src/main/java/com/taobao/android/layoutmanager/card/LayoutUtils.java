/*
 * Two helpers: one sets the status bar color on API 21 and up, where Window.setStatusBarColor
 * exists, and one converts an MtopResponse into a result object.
 */
package com.taobao.android.layoutmanager.card;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.uikit.extend.component.a.c;

import mtopsdk.mtop.domain.MtopResponse;

public class LayoutUtils {
    public static void setStatusBarColor2(Activity activity, int color){
        if (Build.VERSION.SDK_INT>=21) {
            activity.getWindow().setStatusBarColor(color);
        }
    }





    public static c toComponentResult(MtopResponse response){
        c result = null;
        if(response!=null){
            // An empty ret code is overwritten with the mapping code on the response itself before
            // the codes are passed on; a null response goes to the other factory with two nulls.
            if(TextUtils.isEmpty(response.getRetCode())){
                response.setRetCode(response.getMappingCode());
            }
            result = c.a.e(response.getResponseCode(),
                            response.getMappingCode(),
                            response.getRetCode(),
                            response.getRetMsg());
        }else {
            result = c.a.eu((String) null, (String) null);
        }
        return result;
    }
}

/*
 * Static helpers for the comment module: query-string parsing into maps, soft keyboard show and
 * hide, toasts, dp-to-pixel conversion, system bar and screen sizes, lenient float parsing and a
 * debuggable check. Most swallow exceptions and fall back to a default such as 0, false or an
 * empty map. Several read resources from the application held by AppHolder.
 */
package com.taobao.tixel.pibusiness.comment.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.taobao.tixel.pifoundation.arch.AppHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CommonUtils {
    public static final Map<String, String> parseUrlParams(String url) {
        HashMap<String, String> result = new HashMap<String, String>();
        // A null or empty url yields an empty map, never null.
        if (TextUtils.isEmpty(url)) {
            return result;
        } else {
            Uri uri = Uri.parse(url);
            return parseQuery(uri);
        }
    }

    public static final Map<String, String> parseQuery(Uri uri) {
        Map<String, String> result = new HashMap<String, String>();
        if (uri != null) {
            Set<String> names = uri.getQueryParameterNames();
            for (String name : names) {
                String value = uri.getQueryParameter(name);
                // Parameters with empty values are dropped, e.g. "?a=1&b=" gives {a=1}. For a
                // repeated name, getQueryParameter yields the first value.
                if (!TextUtils.isEmpty(value)) {
                    result.put(name, value);
                }
            }
        }
        return result;
    }

    public static void hideKeyboard(View view){
        try {
            // The window token ties the hide request to the view's window. Any exception,
            // including one from a null view, is swallowed.
            InputMethodManager im= (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(im==null)
                return;
            im.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    public static void showKeyboard(EditText editText) {
        try {
            InputMethodManager im = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im == null)
                return;
            // Focus is requested before showSoftInput, which acts on the focused view.
            editText.requestFocus();
            editText.requestFocusFromTouch();
            im.showSoftInput(editText, 0);
        } catch (Exception e) {
        }
    }

    public static void showToast(Context context, String msg) {
        // An Activity context gets UnifyToast; any other context falls back to a plain short Toast
        // on the application context.
        if (context instanceof Activity) {
            com.taobao.uikit.extend.component.unify.toast.UnifyToast.makeText(context, msg, 0).show();
        } else {
            Toast.makeText(AppHolder.INSTANCE.getApplication().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static int dpToPx(float dpValue) {
        final float scale = AppHolder.INSTANCE.getApplication().getResources()
                .getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives 27.5 + 0.5,
        // which becomes 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // Looks up the framework dimension by name. An id of 0 means not found, and the result
            // stays 0.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {

        }
        return result;
    }
    /**
     * 获取底部虚拟功能键的高度
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        try {
            Resources resources = context.getResources();
            // Returns 0 when the framework has no such dimension or the lookup throws.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                //获取NavigationBar的高度
                result = resources.getDimensionPixelSize(resourceId);


            }
        } catch (Exception e) {

        }
        return result;
    }

    public static float getFloatValue(String value) {
        float result = 0;
        try {
            // Null or unparsable input, e.g. "abc", gives 0, the same result as a real zero.
            result = Float.parseFloat(value);
        } catch (Throwable e) {
        }
        return result;
    }

    public static int getScreenHeight(){
        return AppHolder.INSTANCE.getApplication().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(){
        return AppHolder.INSTANCE.getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isDebug(){
        boolean debug=false;
        try {
            // Reads FLAG_DEBUGGABLE from the application info; any failure reports false.
            debug=((AppHolder.INSTANCE.getApplication().getApplicationInfo().flags&ApplicationInfo.FLAG_DEBUGGABLE)!=0);
        } catch (Exception e) {
        }
        return debug;
    }
}

/*
 * Platform hooks for view creation, dp and px conversion, device checks, navigation, alerts,
 * loading and JSON-based calls; UiScale fetches one under the ui_adapter_interface key and uses
 * its dpToPx and pxToDp.
 */
package com.taobao.tixel.pifoundation.ui;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface UiDelegate {

    TextView createTextView(Context context, int textSize, int textColor);

    double getScale();

    int toDpInt(int value);

    int toPxInt(int value);

    float dpToPx(float value);

    float pxToDp(float value);

    boolean isTablet();

    boolean isAvailable(Context context);

    void startActivity(Context context, String url);

    void showAlert(Context context, String message);

    void showLoading(Context context, String message);

    /**
     * The callback is a Kotlin Function1, so a Java lambda passed here must return Unit.INSTANCE.
     */
    void invokeWithCallback(Context context, JSONObject params, Function1<? super JSONObject, Unit> callback);

    void invokeWithResult(Context context, JSONObject params, Function1<? super JSONObject, Unit> callback);
}

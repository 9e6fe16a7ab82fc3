/*
 * Debug screen that reads settings from the data URI of the launching intent and shows each
 * handler's result as a centered line of text. onCreate builds a ScrollView holding a
 * LinearLayout, then processSwitch passes the same URI to seven handlers in a fixed order. Each
 * handler returns a string, and addResultView adds it to the screen unless it is null. Two
 * handlers write static fields by reflection: one writes a fixed flag for perfOpt, and the other
 * writes any fields named in the reflectFields JSON. Several methods first check the static
 * $ipChange hook and, when it is set, hand the call to it instead.
 */
package com.taobao.android.ultron.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.ultron.common.util.ActivitySwitchHandler;
import com.taobao.android.ultron.common.util.CacheSwitchHandler;
import com.taobao.android.ultron.common.util.DebugSwitchHandler;
import com.taobao.android.ultron.common.util.PurchaseSwitchHandler;
import com.taobao.android.ultron.common.util.SwitchLogger;

import java.lang.reflect.Field;
import java.util.Iterator;

public class UltronSwitchActivity extends Activity {
    /**
     * When non-null, the methods that check it forward their call through ipc$dispatch and skip
     * their own body.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Gets one TextView per handler result. It is assigned in onCreate before processSwitch runs,
     * and addResultView relies on that order.
     */
    public LinearLayout contentLayout;

    private void processSwitch() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("8b3d9e67", new Object[]{this});
            return;
        }
        // A missing intent or URI is logged and stops processing before any view is added, so the
        // screen stays empty.
        Intent intent = getIntent();
        if (intent == null) {
            SwitchLogger.log("UltronSwitchActivity", "intent == null");
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            SwitchLogger.log("UltronSwitchActivity", "uri == null");
            return;
        }
        SwitchLogger.log("UltronSwitchActivity", "processSwitch uri:" + uri);
        // Every handler runs even if an earlier one found nothing. An empty string still adds a
        // blank TextView; only null adds none.
        addResultView(CacheSwitchHandler.handleSwitch(this, uri));
        addResultView(SwitchLogger.handleSwitch(this, uri));
        addResultView(ActivitySwitchHandler.handleSwitch(this, uri));
        addResultView(DebugSwitchHandler.handleSwitch(this, uri));
        addResultView(handlePerfOpt(uri));
        addResultView(handleDownloadRefresh(uri));
        addResultView(handleReflectFields(uri));
    }

    // Hotpatch entry point for calling super methods.
    public static Object ipc$super(UltronSwitchActivity activity, String methodName, Object... args) throws InstantReloadException {
        // Only one method-name hash is handled: it forwards args[0] to the base onCreate, and any
        // other name throws.
        if (methodName.hashCode() != -641568046) {
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()), "com/taobao/android/ultron/common/UltronSwitchActivity"));
        }
        activity.super$onCreate((Bundle) args[0]);
        return null;
    }

    private void addResultView(String result) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("cdf9d45b", new Object[]{this, result});
        } else if (result != null) {
            TextView tv = new TextView(this);
            tv.setText(result);
            // Gravity value 17 centers the text.
            tv.setGravity(17);
            this.contentLayout.addView(tv);
        }
    }

    private String handlePerfOpt(Uri uri) {
        // A missing perfOpt returns an empty string, which still adds a blank row. Any value other
        // than exactly "true" turns the flag off; for example, perfOpt=TRUE gives false because
        // equals is case-sensitive.
        if (uri.getQueryParameter("perfOpt") == null) {
            return "";
        }
        boolean perfOpt = Boolean.TRUE.toString().equals(uri.getQueryParameter("perfOpt"));
        try {
            Class cls = Class.forName("com.taobao.android.purchase.TBPurchaseSwitch");
            // The array holds a single field, so the loop sets only sForcePerfOpt. A missing class
            // or field goes to the catch and yields an empty result.
            Field[] fields = {cls.getDeclaredField("sForcePerfOpt")};
            for (Field field : fields) {
                field.setAccessible(true);
                field.set(null, Boolean.valueOf(perfOpt));
            }
            if (perfOpt) {
                Toast.makeText(getApplicationContext(), "已经打开所有下单优化开关", 0).show();
                return "已经打开所有下单优化开关";
            }
            Toast.makeText(getApplicationContext(), "已经关闭所有下单优化开关", 0).show();
            return "已经关闭所有下单优化开关";
        } catch (Exception e) {
            SwitchLogger.log("UltronSwitchActivity", e.toString());
            return "";
        }
    }

    private String handleDownloadRefresh(Uri uri) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("e47c3f78", new Object[]{this, uri});
        } else if (uri.getQueryParameter("downloadRefresh") == null) {
            return null;
        } else {
            return PurchaseSwitchHandler.setDownloadRefresh(getApplicationContext(), Boolean.TRUE.toString().equals(uri.getQueryParameter("downloadRefresh")));
        }
    }

    // Sets the static fields listed as a JSON array in the reflectFields parameter.
    private String handleReflectFields(Uri uri) {
        if (uri.getQueryParameter("reflectFields") == null) {
            return "";
        }
        String reflectField = uri.getQueryParameter("reflectFields");
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        try {
            // The parameter must parse to a JSON array of objects with className, fieldName and
            // fieldValue. Any other shape throws a cast exception, which the catch turns into an
            // empty result.
            Iterator it = ((JSONArray) JSON.parse(reflectField)).iterator();
            while (it.hasNext()) {
                JSONObject jsonObject = (JSONObject) it.next();
                String className = jsonObject.getString("className");
                String fieldName = jsonObject.getString("fieldName");
                String fieldValue = jsonObject.getString("fieldValue");
                // getDeclaredField finds only fields declared on that class itself, and set(null,
                // ...) requires a static field.
                Field field = Class.forName(className).getDeclaredField(fieldName);
                field.setAccessible(true);
                Class clazz = field.getType();
                // Only the primitive int, long and boolean types match here, so a boxed Integer
                // field falls to the else branch. The String branch also matches Object or
                // CharSequence fields. Integer.valueOf and Long.valueOf throw on non-numeric text.
                if (clazz.isAssignableFrom(Integer.TYPE)) {
                    field.set(null, Integer.valueOf(fieldValue));
                } else if (clazz.isAssignableFrom(Long.TYPE)) {
                    field.set(null, Long.valueOf(fieldValue));
                } else if (clazz.isAssignableFrom(String.class)) {
                    field.set(null, fieldValue);
                } else if (clazz.isAssignableFrom(Boolean.TYPE)) {
                    field.set(null, Boolean.valueOf(fieldValue));
                } else {
                    // An unsupported type ends the loop and returns the entries already reported
                    // plus the failure text. Later entries are not applied.
                    return sb.append("设置失败，类型没找到").toString();
                }
                sb.append("设置成功:");
                sb.append("\n");
                sb.append("class: ");
                sb.append(className);
                sb.append("\n");
                sb.append("field: ");
                sb.append(fieldName);
                sb.append(" is ");
                sb.append(fieldValue);
                sb.append("\n");
            }
            return sb.toString();
        } catch (Exception e) {
            SwitchLogger.log("UltronSwitchActivity", e.toString());
            return "";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("d9c272d2", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        // The ScrollView fills the window (-1 is MATCH_PARENT), and its content sits 60 pixels
        // below the top.
        FrameLayout frameLayout = new ScrollView(this);
        this.contentLayout = new LinearLayout(this);
        this.contentLayout.setGravity(17);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.topMargin = 60;
        frameLayout.addView(this.contentLayout, layoutParams);
        setContentView(frameLayout);
        // Catching here keeps the layout on screen even if a handler throws.
        try {
            processSwitch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives ipc$super a way to reach the base onCreate, which cannot be called on the base class
     * from outside the subclass.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

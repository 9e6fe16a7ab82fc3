/*
 * Gathers device facts as flat string arrays of alternating keys and values. These are build
 * constants under their system property names, the system features with their versions, and the
 * parsed output of the getprop command. collectSystemInfo places the three arrays in a SystemInfo,
 * toJson serializes it with fastjson, and reportSystemInfo hands that serializer to
 * DeviceReporter.reportWithBuildVersion under the SYSTEM tag. A getprop failure leaves
 * systemProperties null while the other two arrays are still filled.
 */
package com.taobao.tixel.device;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.device.info.SystemInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfoCollector
{
    /**
     * Matches lines like "[a.b]: [c]" and captures the key and the value; neither bracket may
     * contain ']', and any number of spaces may follow the colon.
     */
    static final Pattern propertyPattern = Pattern.compile("\\[([^]]*)\\]: *\\[([^]]*)\\]");

    /**
     * starting with android-24 we can use the FeatureInfo.version field,
     * otherwise the feature version is always considered 0
     */
    private static int featureVersion(FeatureInfo featureInfo)
    {
        if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
            return featureInfo.version;
        }
        else {
            return 0;
        }
    }

    public static void reportSystemInfo(Context context, Tracker tracker)
    {
        // The JSON is built inside a lambda, so collection happens only when DeviceReporter
        // invokes it.
        DeviceReporter.reportWithBuildVersion(context, tracker, "SYSTEM", () -> toJson(context));
    }

    private static String[] buildProperties()
    {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("ro.product.board");
        arrayList.add(Build.BOARD);
        arrayList.add("ro.product.name");
        arrayList.add(Build.PRODUCT);
        arrayList.add("ro.product.device");
        arrayList.add(Build.DEVICE);
        arrayList.add("ro.hardware");
        arrayList.add(Build.HARDWARE);
        arrayList.add("ro.build.id");
        arrayList.add(Build.ID);
        arrayList.add("ro.build.display.id");
        arrayList.add(Build.DISPLAY);
        arrayList.add("ro.bootloader");
        arrayList.add(Build.BOOTLOADER);
        arrayList.add("ro.product.manufacturer");
        arrayList.add(Build.MANUFACTURER);
        arrayList.add("ro.product.brand");
        arrayList.add(Build.BRAND);
        arrayList.add("ro.product.model");
        arrayList.add(Build.MODEL);
        arrayList.add("ro.build.version.base_os");
        // BASE_OS exists only from API 23; below that, an empty value keeps the key paired.
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            arrayList.add(Build.VERSION.BASE_OS);
        }
        else {
            arrayList.add("");
        }
        arrayList.add("ro.build.version.codename");
        arrayList.add(Build.VERSION.CODENAME);
        arrayList.add("ro.build.version.incremental");
        arrayList.add(Build.VERSION.INCREMENTAL);
        arrayList.add("ro.build.version.release");
        arrayList.add(Build.VERSION.RELEASE);
        arrayList.add("ro.build.version.sdk");
        arrayList.add("" + Build.VERSION.SDK_INT);
        arrayList.add("ro.build.version.security_patch");
        // The security patch uses the same API 23 rule and empty placeholder.
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            arrayList.add(Build.VERSION.SECURITY_PATCH);
        }
        else {
            arrayList.add("");
        }

        // The result always holds 16 key/value pairs, 32 entries in all.
        return arrayList.toArray(new String[0]);
    }

    private static String[] readSystemProperties()
    {
        // Any failure, including getprop failing to start, yields null instead of an exception.
        try {
            return runGetprop();
        }
        catch (Throwable err) {
            return null;
        }
    }

    private static String[] runGetprop() throws IOException
    {
        Process process = new ProcessBuilder("getprop").start();
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            InputStream inputStream = process.getInputStream();
            // ISO-8859-1 maps every byte to one char, so decoding never fails on unexpected bytes.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.ISO_8859_1));
            String line;
            while (null != (line = reader.readLine())) {
                Matcher matcher = propertyPattern.matcher(line);
                // Lines without a bracketed key and value are skipped; find accepts a match
                // anywhere in the line.
                if (matcher.find()) {
                    String key = matcher.group(1);
                    String value = matcher.group(2);
                    arrayList.add(key);
                    arrayList.add(value);
                }
            }
        }
        finally {
            // The process is destroyed even when reading throws.
            process.destroy();
        }
        return arrayList.toArray(new String[0]);
    }

    static SystemInfo collectSystemInfo(Context context)
    {
        SystemInfo info = new SystemInfo();
        info.systemBuildProperties = buildProperties();
        info.systemAvailableFeatures = collectFeatureNames(context);
        info.systemProperties = readSystemProperties();
        return info;
    }

    @NonNull
    private static String[] collectFeatureNames(Context context)
    {
        PackageManager pm = context.getPackageManager();
        FeatureInfo[] featureInfos = pm.getSystemAvailableFeatures();
        ArrayList<String> arrayList = new ArrayList<>();
        // A null feature list gives an empty array rather than null.
        if (null != featureInfos) {
            for (FeatureInfo info : featureInfos)
            {
                // a feature without a name carries reqGlEsVersion
                if (null == info.name) {
                    arrayList.add("ro.opengles.version");
                    arrayList.add("" + info.reqGlEsVersion);
                }
                else {
                    arrayList.add(info.name);
                    arrayList.add("" + featureVersion(info));
                }
            }
        }
        return arrayList.toArray(new String[0]);
    }

    private static String toJson(Context context)
    {
        // fastjson writes SystemInfo's public fields under their JSONField names.
        return JSON.toJSONString(collectSystemInfo(context));
    }

}

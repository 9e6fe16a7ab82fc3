/*
 * Matches outgoing request URLs against mock and fuzz settings kept in SharedPreferences and keeps
 * per-configuration fuzz progress. Each selected mock configuration ID maps to a JSON string whose
 * "api" and "parameters" fields are read through getMockData and compared with the URL, and the
 * first matching JSON string is returned. Fuzzing uses a set of API fragments in the same
 * preference file, while step counters live in a separate file keyed by the same configuration ID.
 * Clearing an ID removes it from the selected set, removes its api from the fuzz set, and deletes
 * its step counter, so the three stores stay consistent.
 */
package com.tmall.wireless.disguiser.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashSet;
import java.util.Set;

/**
 * MockData util
 */
public class TMDisguiserMockUtil {
    /**
     * Get one mockData by key
     * @param configuration
     * @param key
     * @return the mockData of the key
     */
    public static String getMockData(String configuration, String key) {
        // Stays null when the configuration is empty, is not valid JSON (the exception is caught),
        // or has no entry for the key.
        String result = null;

        if(!TextUtils.isEmpty(configuration)) {
            try {
                JSONObject configurationJson = JSON.parseObject(configuration);

                if(configurationJson != null) {
                    result = configurationJson.getString(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns the origin data of the configuration which is saved
     * @param context
     * @param urlString
     * @param meta_protocol_version
     * @return
     */
    public static String getOriginData(Context context, String urlString, String meta_protocol_version) {
        // Acquire the SharedPreferences to read data from sp file
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.tmall.wireless_disguiser_preference", Context.MODE_PRIVATE);

        // Read mock configuration IDs which had been selected
        Set<String> disguiserConfigurationsId = sharedPreferences.getStringSet("key_mock_configurations_selected_id", null);

        // A missing or empty selection set skips the loop and yields null.
        if (disguiserConfigurationsId != null && disguiserConfigurationsId.size() > 0) {
            Log.d("TMDisguiser", "Selected IDs number is " + disguiserConfigurationsId.size());

            // Traverse all the configurations which had been selected
            for(String id : disguiserConfigurationsId) {
                // An ID with no stored JSON gives a null api below, so that configuration is
                // skipped.
                String actionDataString = sharedPreferences.getString(id, null);

                String parametersString = getMockData(actionDataString, "parameters");
                String apiString = TMDisguiserMockUtil.getMockData(actionDataString, "api");
                String[] urlStrings = urlString.split("\\?");
                String[] rpcApiStrings = urlStrings[0].split("\\/");

                // Filter out the unmatched api
                if(apiString == null || (!rpcApiStrings[rpcApiStrings.length - 2].equalsIgnoreCase(apiString) && !apiString.contains(meta_protocol_version))) {
                    continue;
                }

                // Filter out the unmatched parameters
                if(!TextUtils.isEmpty(parametersString)) {
                    // Both sides are URL-decoded so encoded and plain forms compare alike; each
                    // "&"-separated parameter only has to appear as a substring anywhere in the
                    // URL, so "id=5" also matches "pid=51".
                    boolean isParametersMatch = true;

                    try {
                        parametersString = URLDecoder.decode(parametersString, "UTF-8");
                        String[] parameters = parametersString.split("&");

                        String decodedUrlString = URLDecoder.decode(urlString, "UTF-8");
                        Log.d("TMDisguiser", "UrlString is " + decodedUrlString);
                        for(String parameter : parameters) {
                            if(!decodedUrlString.contains(parameter)) {
                                isParametersMatch = false;
                                break;
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    if(!isParametersMatch) {
                        continue;
                    }
                }

                // The first configuration passing both filters wins, so when several match, the
                // iteration order of the stored set decides which is returned.
                return actionDataString;
            }
        }

        return null;
    }

    /**
     * Determine whether it's fuzzed
     * @param context
     * @param urlString
     * @return
     */
    public static boolean isFuzzed(Context context, String urlString) {
        boolean result = false;

        // Acquire the SharedPreferences to read data from sp file
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.tmall.wireless_disguiser_preference", Context.MODE_PRIVATE);

        // Read fuzzed apis
        Set<String> fuzzedApis = sharedPreferences.getStringSet("key_disguiser_fuzz_open", null);

        if (fuzzedApis != null && fuzzedApis.size() > 0) {
            Log.d("TMDisguiser", "Fuzzed APIs number is " + fuzzedApis.size());
            for(String api : fuzzedApis) {
                // An entry of "/" acts as a wildcard that marks every URL as fuzzed; other entries
                // match by substring.
                if(api.equals("/") || urlString.contains(api)) {
                    result = true;
                    Log.d("TMDisguiser", "Current fuzzed API is " + api);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Get next step
     * @param context
     * @param id
     * @return
     */
    public static int getNextFuzzStep(Context context, String id) {
        int nextStep = 1;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.tmall.wireless_fuzz_step_record_preference", Context.MODE_PRIVATE);
        Log.d("TMDisguiser", "Fuzz record is get");

        // Returns 1 when no step has been recorded for this ID, so the initial value above is
        // always replaced.
        nextStep = sharedPreferences.getInt(id, 1);

        return nextStep;
    }

    /**
     * Set next step
     * @param context
     * @param id
     * @param nextStep
     */
    public static void setNextFuzzStep(Context context, String id, int nextStep) {
        SharedPreferences sp = context.getSharedPreferences("com.tmall.wireless_fuzz_step_record_preference", Context.MODE_PRIVATE);
        // apply() writes to disk asynchronously, but a later getNextFuzzStep in the same process
        // already sees the new value.
        sp.edit().putInt(id, nextStep).apply();
        Log.d("TMDisguiser", "Fuzz record is set");
    }

    /**
     * Remove the ID of configuration which had been tested completely
     * @param context
     * @param id
     * @param api
     */
    public static void removeFuzzID(Context context, String id, String api) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.tmall.wireless_disguiser_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // The set returned by getStringSet must not be modified, so it is copied, edited, and put
        // back as a new set.
        Set<String> fuzzConfigurationId = new HashSet<>(sharedPreferences.getStringSet("key_fuzz_configurations_selected_id", new HashSet<String>()));
        fuzzConfigurationId.remove(id);
        editor.putStringSet("key_fuzz_configurations_selected_id", fuzzConfigurationId);

        Set<String> fuzzedApis = new HashSet<>(sharedPreferences.getStringSet("key_disguiser_fuzz_open", new HashSet<String>()));
        // The api is normalized with TMDisguiserUtil.fixApi before removal, so only an entry equal
        // to that output is dropped.
        fuzzedApis.remove(TMDisguiserUtil.fixApi(api));
        editor.putStringSet("key_disguiser_fuzz_open", fuzzedApis);

        editor.apply();

        // Remove fuzzRecord
        context.getSharedPreferences("com.tmall.wireless_fuzz_step_record_preference", Context.MODE_PRIVATE).edit().remove(id).apply();
        Log.d("TMDisguiser", "Fuzz ID " + id + " is removed");
    }

}

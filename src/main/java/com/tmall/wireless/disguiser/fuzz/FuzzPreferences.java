/*
 * Reads and writes the switches and records that drive fuzzing and mocking, kept in three
 * SharedPreferences files: the main disguiser file, an ATS replay switch file and a fuzz step
 * record file. A fuzz config is keyed by an id. The main file holds the set of selected ids and a
 * set of API paths, the step record file holds a step count per id, and removeFuzzConfig clears
 * all three. findMockConfiguration walks the selected mock ids, reads the JSON config stored under
 * each id and uses getJsonValue to pull out its api and parameters fields.
 */
package com.tmall.wireless.disguiser.fuzz;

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

public class FuzzPreferences {

    public static boolean isGlobalFuzzOpen(Context context) {
        SharedPreferences settings = context.getSharedPreferences("com.tmall.wireless_disguiser_preference", 0);
        return settings.getBoolean("key_global_fuzz", false);
    }

    public static void setAtsReplaySwitch(Context context, boolean open) {
        SharedPreferences settings = context.getSharedPreferences("com.tmall.wireless_ats_replay_switch_preference", 0);
        settings.edit().putBoolean("ats_replay_switch_open", open).apply();
    }

    public static boolean isFuzzedApi(Context context, String urlString){
        SharedPreferences settings = context.getSharedPreferences("com.tmall.wireless_disguiser_preference", 0);
        // Entries are matched as plain substrings of the URL, and the entry "/" matches every URL.
        // A missing or empty set gives false.
        Set<String> fuzzed_apis = settings.getStringSet("key_disguiser_fuzz_open",null);
        boolean flag = false;
        if(fuzzed_apis!=null && fuzzed_apis.size()>0){
            Log.d("TMDisguiser", "Fuzzed APIs number is "+fuzzed_apis.size());
            for(String api: fuzzed_apis){
                if(api.equals("/") || urlString.contains(api)){
                    flag = true;
                    Log.d("TMDisguiser", "Current fuzzed API is " + api);
                    break;
                }
            }
        }
        return flag;
    }

    public static void removeFuzzConfig(Context context, String key, String api) {
        SharedPreferences settings = context.getSharedPreferences("com.tmall.wireless_disguiser_preference", 0);
        SharedPreferences.Editor editor = settings.edit();

        // The sets from getStringSet are copied before editing, because Android requires that the
        // returned instance not be modified. Putting the edited copy back is what makes the change
        // persist.
        Set<String> selected_ids = new HashSet<String>(settings.getStringSet("key_fuzz_configurations_selected_id", new HashSet<String>()));
        selected_ids.remove(key);
        editor.putStringSet("key_fuzz_configurations_selected_id", selected_ids);

        Set<String> fuzzed_apis = new HashSet<String>(settings.getStringSet("key_disguiser_fuzz_open", new HashSet<String>()));
        // The API is normalized before removal, so passing "a/b" removes the entry "/a/b/".
        fuzzed_apis.remove(UrlUtils.normalizePath(api));
        editor.putStringSet("key_disguiser_fuzz_open", fuzzed_apis);

        editor.apply();

        // The step record lives in a separate file, so it is cleared with its own editor and its
        // own apply.
        SharedPreferences settings2 = context.getSharedPreferences("com.tmall.wireless_fuzz_step_record_preference", 0);
        settings2.edit().remove(key).apply();

        Log.d("TMDisguiser", "Fuzz ID " + key + " is removed");
    }

    public static int getFuzzRecord(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences("com.tmall.wireless_fuzz_step_record_preference", 0);
        Log.d("TMDisguiser", "Fuzz record is get");
        // An id with no stored record starts at step 1.
        int step_num = settings.getInt(key, 1);
        return step_num;
    }

    public static void setFuzzRecord(Context context, String key, int fuzzTargetNum) {
        SharedPreferences settings = context.getSharedPreferences("com.tmall.wireless_fuzz_step_record_preference", 0);
        settings.edit().putInt(key, fuzzTargetNum).apply();
        Log.d("TMDisguiser", "Fuzz record is set");
    }

    /**
     * Returns the first selected config whose api matches and whose parameters all occur in the
     * decoded URL, or null if none does. The ids come from a Set, so when several configs match,
     * the iteration order of that set decides which one is returned.
     */
    public static String findMockConfiguration(Context context, String originalUrlString, String api){
        String mockResult = null;
        SharedPreferences settings = context.getSharedPreferences("com.tmall.wireless_disguiser_preference", 0);
        Set<String> selected_ids = settings.getStringSet("key_mock_configurations_selected_id",null);
        if(selected_ids!=null && selected_ids.size()>0){
            Log.d("TMDisguiser", "Selected IDs number is "+selected_ids.size());
            for(String config_id: selected_ids){
                String config = settings.getString(config_id, null);
                String params = getJsonValue(config, "parameters");
                String config_api = getJsonValue(config, "api");
                String[] urlPieces = originalUrlString.split("\\?")[0].split("\\/");
                if(config_api != null && (urlPieces[urlPieces.length-2].equalsIgnoreCase(config_api) || config_api.contains(api))){
                    // A config with empty parameters matches on its api alone.
                    if(!TextUtils.isEmpty(params)){
                        String[] paras = null;
                        String urlString = null;
                        boolean isworth = true;
                        try {
                            // The parameters are URL-decoded and split on "&", and each piece must
                            // appear in the decoded URL. If one is missing, isworth turns false
                            // and the loop moves on to the next config.
                            paras = URLDecoder.decode(params, "UTF-8").split("&");
                            urlString = URLDecoder.decode(originalUrlString, "UTF-8");
                            Log.d("TMDisguiser", "UrlString is "+urlString);
                            for(String param: paras){
                                if(!urlString.contains(param)){
                                    isworth = false;
                                    break;
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        if(!isworth){
                            continue;
                        }
                    }
                    mockResult = config;
                    break;
                }
            }
        }
        return mockResult;
    }

    /**
     * Parses the config with fastjson and returns the key's value as a string. It returns null
     * when the config is empty, the key is absent or parsing throws JSONException.
     */
    public static String getJsonValue(String config, String key) {
        String parameters = null;
        if(!TextUtils.isEmpty(config)){
            JSONObject jsonObject = null;
            try {
                jsonObject = JSON.parseObject(config);
                if(jsonObject!=null){
                    parameters = jsonObject.getString(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return parameters;
    }
}

/*
 * Answers player feature switches from A/B experiments. Each check activates an experiment by
 * component and module name, reads the variation named bucket and compares its string value,
 * ignoring case, with a fixed token. A null or empty set, a missing variation or a caught
 * exception gives the default. getVariant is the general form with caller-chosen names.
 * useTaoBaoPlayer and useIjkPlayer read the same experiment with opposite defaults.
 */
package com.taobao.avplayer;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.alibaba.ut.abtest.VariationSet;
import com.taobao.avplayer.common.IDWABTestAdapter;
import com.taobao.avplayer.core.IDWObject;
import com.taobao.avplayer.utils.AppHolder;

public class DWABTestAdapter implements IDWABTestAdapter, IDWObject {
    @Override
    public String getBucket(String componentName, String moduleName) {
        String bucket = "";
        try {
            // Both names come from the caller; the value is read from the variation named bucket
            // under the key bucket.
            VariationSet set = UTABTest.activate(componentName, moduleName);
            if (null != set && set.size() > 0) {
                Variation variation = set.getVariation("bucket");
                if (null != variation) {
                    bucket = variation.getValueAsString("bucket");
                }
            }
        } catch (Exception e) {

        }
        return bucket;
    }

    @Override
    public boolean useNewPlayManager() {
        boolean isNewPlayManager = false;
        try {
            VariationSet set = UTABTest.activate("dwinstance_newplay_component", "dwinstance_newplay_module");
            if (null != set && set.size() > 0) {
                Variation variation = set.getVariation("bucket");
                if (null != variation) {
                    String bucket = variation.getValueAsString("bucket");
                    // The empty check guards against a null value, and the match ignores case, so
                    // USENEWPLAYMANAGER also turns the new manager on.
                    if (!TextUtils.isEmpty(bucket) && bucket.equalsIgnoreCase("useNewPlayManager")) {
                        isNewPlayManager = true;
                        if (AppHolder.isDebug()) {
                            Log.d("DWABTestAdapter", " DWABTestAdapter " + "useNewPlayManager");
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
        return isNewPlayManager;
    }

    @Override
    public boolean useTBNet() {
        boolean isTBNet = false;
        try {
            VariationSet set = UTABTest.activate("dwinstance_proxynet_component", "dwinstance_proxynet_module");
            if (null != set && set.size() > 0) {
                Variation variation = set.getVariation("bucket");
                // Calling equalsIgnoreCase on the constant makes a null bucket value simply false.
                if (null != variation && "useTBNet".equalsIgnoreCase(variation.getValueAsString("bucket"))) {
                    isTBNet = true;
                    if (AppHolder.isDebug()) {
                        Log.d("DWABTestAdapter", " DWABTestAdapter " + "useTBNET");
                    }
                }
            }
        } catch (Exception e) {

        }
        return isTBNet;
    }

    @Override
    public boolean useTaoBaoPlayer() {
        boolean isTaoBaoPlayer = false;
        try {
            VariationSet set = UTABTest.activate("playercore_component2", "playercore_module2");
            if (null != set && set.size() > 0) {
                Variation variation = set.getVariation("bucket");
                // This method reads the same experiment as useIjkPlayer but catches Throwable, so
                // even an Error leaves the result false.
                if (null != variation && "useTaoBaoPlayer".equalsIgnoreCase(variation.getValueAsString("bucket"))) {
                    isTaoBaoPlayer = true;
                    if (AppHolder.isDebug()) {
                        Log.d("DWABTestAdapter", " DWABTestAdapter " + "useTaoBaoPlayer");
                    }
                }
            }
        } catch (Throwable e) {
        }

        return isTaoBaoPlayer;
    }

    @Override
    public boolean videoDeviceMeaseureEnable() {
        boolean deviceMeaseureEnable = false;
        try {
            VariationSet set = UTABTest.activate("dwinstance_devicemeasure_component", "dwinstance_devicemeasure_module");
            if (null != set && set.size() > 0) {
                Variation variation = set.getVariation("bucket");
                // useMeasure or USEMEASURE enables measurement; any other bucket, including an
                // empty one, leaves it off.
                if (null != variation && "useMeasure".equalsIgnoreCase(variation.getValueAsString("bucket"))) {
                    deviceMeaseureEnable = true;
                    if (AppHolder.isDebug()) {
                        Log.d("DWABTestAdapter", " DWABTestAdapter " + "use_devicemeasure");
                    }
                }
            }
        } catch (Exception e) {

        }
        return deviceMeaseureEnable;
    }

    /**
     * Looks up the variation named variantCode and reads its value under that same key. Returns ""
     * for an inactive set or a missing variation; failures print a stack trace and also return "".
     */
    public String getVariant(String experimentCode, String bucketCode, String variantCode) {
        try {
            VariationSet set = UTABTest.activate(experimentCode, bucketCode);
            if (null != set && set.size() > 0) {
                Variation variation = set.getVariation(variantCode);
                if (null != variation) {
                    String variantValue = variation.getValueAsString(variantCode);
                    return variantValue;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Defaults to true, and only the bucket useTaoBaoPlayer turns it off. For the same activation
     * result it is therefore the negation of useTaoBaoPlayer, but an Exception leaves it true
     * where useTaoBaoPlayer would give false.
     */
    @Override
    public boolean useIjkPlayer() {
        try {
            VariationSet set = UTABTest.activate("playercore_component2", "playercore_module2");
            if (null != set && set.size() > 0) {
                Variation variation = set.getVariation("bucket");
                if (null != variation && "useTaoBaoPlayer".equalsIgnoreCase(variation.getValueAsString("bucket"))) {
                    if (AppHolder.isDebug()) {
                        Log.d("DWABTestAdapter", " DWABTestAdapter " + " not useIjkPlayer");
                    }
                    return false;
                }
            }
        } catch (Exception e) {
        }

        return true;
    }
}

/*
 * Root of a decoded template: an array of producers, a version, a frame rate, a base directory and
 * an optional config with frame count, width, height and recording settings. Each nested setting
 * class inherits a featureOff flag and is read through helper methods on RecordAttr and
 * RatioSetting. getElementByID asks each top-level producer to search for the ID and returns the
 * first hit. resolvePath turns a template-relative path into an absolute one under baseDir.
 */
package com.taobao.taopai.business.template.mlt;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.taopai.business.bean.record.VideoRatio;

import java.io.File;
import java.util.ArrayList;

@JSONType
public class MLTDocumentElement {
    public static final int VERSION = 2;

    @JSONType
    public static class Config {
        public MLTDocumentElement.RecordAttr attr;

        public int frames;
        public int width;
        public int height;
    }

    @JSONType
    public static class RecordAttr {
        public MLTDocumentElement.AudioSetting audio;
        public MLTDocumentElement.FilterSetting filter;
        public MLTDocumentElement.CameraSetting camera;
        public MLTDocumentElement.PasterSetting paster;
        public MLTDocumentElement.CountDownSetting countdown;
        public MLTDocumentElement.RateSetting rate;
        public MLTDocumentElement.RatioSetting ratio;

        /**
         * Returns 0 both when camera is absent and when front is true, and 1 only for a camera
         * setting with front false.
         */
        public int getLensFacing() {
            if (camera == null) {
                return 0;
            }

            return camera.front ? 0 : 1;
        }

        public boolean countDownOpen() {
            if (countdown == null) {
                return false;
            }
            // Any nonzero default, negative included, counts as open.
            return countdown.defaultValue != 0;
        }

        public int getSpeedLevel() {
            // An absent rate setting gives level 0.
            return (rate != null) ? rate.defaultValue : 0;
        }
    }

    @JSONType
    public static class BaseAttr {
        public boolean featureOff;
    }

    @JSONType
    public static class AudioSetting extends BaseAttr {
    }

    @JSONType
    public static class CameraSetting extends BaseAttr {
        public boolean front;
        public boolean enableSwitch;

    }

    @JSONType
    public static class FilterSetting extends BaseAttr {

    }

    @JSONType
    public static class PasterSetting extends BaseAttr {

    }

    @JSONType
    public static class CountDownSetting extends BaseAttr {
        public boolean enableSwitch;
        public int defaultValue;
    }

    @JSONType
    public static class RateSetting extends BaseAttr {
        public int defaultValue;

        /**
         * Here the JSON key enableSwitch carries a list, not a flag as in CountDownSetting.
         */
        @JSONField(name = "enableSwitch")
        public ArrayList<Integer> switchScope;
    }

    @JSONType
    public static class RatioSetting extends BaseAttr {

        public int defaultValue;

        @JSONField(name = "enableSwitch")
        public ArrayList<Integer> switchScope;

        public int getDefaultScope() {
            return VideoRatio.getRealScope(defaultValue);
        }

        /**
         * Builds a new list on each call. The list is empty when switchScope is null; otherwise
         * each stored value is mapped through VideoRatio.getRealScope, in order.
         */
        public ArrayList<Integer> getSwitchScope() {
            ArrayList<Integer> scopes = new ArrayList<>();
            if (switchScope == null) {
                return scopes;
            }
            for (int i = 0; i < switchScope.size(); i++) {
                scopes.add(VideoRatio.getRealScope(switchScope.get(i)));
            }
            return scopes;
        }
    }

    @NonNull
    public MLTProducer[] mlt = MLTProducer.EMPTY_ARRAY;
    public int version;
    public float frameRate;
    public File baseDir;
    public MLTDocumentElement.Config config;

    public MLTDocumentElement() {
        // 25 stays unless the decoded JSON supplies a frame rate.
        frameRate = 25;
    }

    public MLTProducer getElementByID(String id) {
        // Scans from the last producer back, so when two producers hold the same ID the later one
        // wins.
        int i = mlt.length - 1;
        while (i >= 0) {
            MLTProducer v = mlt[i].getElementByID(id);
            if (v != null)
                return v;
            i -= 1;
        }
        return null;
    }

    public MLTDocumentElement.RecordAttr getRecordAttr() {
        return config != null ? config.attr : null;
    }

    public String resolvePath(String src) {
        return src != null ? new File(baseDir, src).getAbsolutePath() : null;
    }
}

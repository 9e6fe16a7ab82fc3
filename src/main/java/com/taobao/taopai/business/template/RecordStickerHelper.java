/*
 * Reads a sticker package's JSON config to decide whether the sticker needs touch input and which
 * sound source recording uses. Both checks look first for project.json under the base path, then
 * for GameConfig.json, and treat a missing file or a parse failure as off. Sound setup runs on a
 * background pool thread and ends in setSoundSrc. setSoundSrc does nothing unless the sticker
 * sound-record switch is on, and only then passes a material-sound flag to the media source.
 */
package com.taobao.taopai.business.template;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tixel.io.IOUtil;
import com.taobao.taopai.orange.LabOrangeHelper;
import com.taobao.tixel.api.capture.RaceMediaSource;

import java.io.File;

public class RecordStickerHelper {

    private static final String FILE_NAME = "project.json";
    private static final String CONFIG_FILE_NAME = "GameConfig.json";

    /**
     * Config key whose integer value picks the sound source.
     */
    private static final String KEY_ROUND_SETTING = "soundSrcTypeForRecording";
    private static final String KEY_TOUCH_EVENT = "touchRequired";

    // 设置音源类型（0-录音源；1-播放源；2-双源（收录音器+音频文件））
    private static final int SOUND_TYPE_MIC = 0;
    private static final int SOUND_TYPE_MATERIAL = 1;
    private static final int SOUND_TYPE_BOTH = 2;
    private static final int TOUCH_TYPE_OPEN = 1;

    /**
     * Reads the file synchronously on the calling thread; project.json wins when both files exist.
     */
    public static boolean isTouchEventNeed(String baseUrl) {
        File file = new File(baseUrl + File.separator + FILE_NAME);
        File fileConfig = new File(baseUrl + File.separator + CONFIG_FILE_NAME);
        if (file.exists()) {
            return checkTouchEventFromConfigFile(file);
        } else if (fileConfig.exists()) {
            return checkTouchEventFromConfigFile(fileConfig);
        } else {
            return false;
        }
    }

    private static boolean checkTouchEventFromConfigFile(File configFile) {
        try {
            JSONObject jsonObject = JSON.parseObject(IOUtil.toString(configFile));
            // getIntValue gives 0 for an absent key, so a config without touchRequired counts as
            // needing no touch.
            int touchType = jsonObject.getIntValue(KEY_TOUCH_EVENT);
            return touchType == TOUCH_TYPE_OPEN;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    static void checkSoundFromConfigFile(File configFile, RaceMediaSource raceMediaSource) {
        try {
            JSONObject jsonObject = JSON.parseObject(IOUtil.toString(configFile));
            int type = jsonObject.getIntValue(KEY_ROUND_SETTING);
            // Only type 1 turns material sound on. Types 0 and 2, or an absent key read as 0, all
            // pass false.
            setSoundSrc(raceMediaSource, type == SOUND_TYPE_MATERIAL);
        } catch (Exception e) {
            e.printStackTrace();
            setSoundSrc(raceMediaSource, false);
        }
    }

    public static void resetRecordSound(RaceMediaSource raceMediaSource) {
        setSoundSrc(raceMediaSource, false);
    }

    public static void setStickerRecordSound(final RaceMediaSource raceMediaSource, final String baseUrl) {
        // With the switch off nothing is changed, not even a reset to false.
        if (!LabOrangeHelper.isOpenStickerSoundRecord()) {
            return;
        }
        if (TextUtils.isEmpty(baseUrl)) {
            setSoundSrc(raceMediaSource, false);
            return;
        }
        // File reading happens on a pool thread, so the source's setting changes some time after
        // this method returns.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(baseUrl + File.separator + FILE_NAME);
                File fileConfig = new File(baseUrl + File.separator + CONFIG_FILE_NAME);
                if (file.exists()) {
                    checkSoundFromConfigFile(file, raceMediaSource);
                } else if (fileConfig.exists()) {
                    checkSoundFromConfigFile(fileConfig, raceMediaSource);
                } else {
                    setSoundSrc(raceMediaSource, false);
                }
            }
        });
    }

    static void setSoundSrc(RaceMediaSource mRaceMediaSource, boolean hasMaterialSound) {
        if (!LabOrangeHelper.isOpenStickerSoundRecord()) {
            return;
        }
        // A null source is ignored.
        if (mRaceMediaSource != null) {
            mRaceMediaSource.setRacePCMEnable(hasMaterialSound);
        }
    }

}

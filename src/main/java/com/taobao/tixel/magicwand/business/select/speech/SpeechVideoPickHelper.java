/*
 * Static helpers for the speech video flow. They build the inputs for audio extraction and
 * recognition, and assemble the final results. Recognition state lives in a map from video path to
 * the list of IdentifyBean pieces for that video. A bean counts as done only when its
 * mIdentifyResult path is non-empty and that file exists. getResultList pairs each picked video
 * with its audio path and its recognition result paths by list position.
 */
package com.taobao.tixel.magicwand.business.select.speech;

import android.text.TextUtils;

import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.speech.bean.IdentifyBean;
import com.taobao.tixel.magicwand.business.select.speech.bean.SpeechResultBean;
import com.taobao.tixel.magicwand.business.select.speech.extract.AudioExtractParam;
import com.taobao.tixel.util.io.FileUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SpeechVideoPickHelper {

    /**
     * Only the input path and duration are set; every other field keeps its default.
     */
    static AudioExtractParam createAudioExtractParam(LocalMediaShowBean mediaShowBean) {
        AudioExtractParam audioExtractParam = new AudioExtractParam();
        audioExtractParam.inputPath = mediaShowBean.getFilePath();
        audioExtractParam.duration = mediaShowBean.getDuration();
        return audioExtractParam;
    }

    static IdentifyBean createIdentifyBean(String videoPath, String audioPath, long duration) {
        return new IdentifyBean()
                .setOriginVideoPath(videoPath)
                .setAudioPath(audioPath)
                .setDuration(duration);
    }

    static ArrayList<SpeechResultBean> getResultList(List<LocalMediaShowBean> mediaShowBeanList,
                                                     List<String> audioPathList,
                                                     Map<String, List<IdentifyBean>> identifyBeanMap) {
        ArrayList<SpeechResultBean> resultList = new ArrayList<>();
        // Stops at the shorter list, so three videos with two audio paths build only two results.
        // Each video path must be a key in the map, because getIdentifyList iterates the looked-up
        // list without a null check.
        for (int i = 0; i < mediaShowBeanList.size() && i < audioPathList.size(); i++) {
            List<String> identifyResultList = getIdentifyList(mediaShowBeanList.get(i).getFilePath(), identifyBeanMap);
            SpeechResultBean resultBean = new SpeechResultBean(mediaShowBeanList.get(i).getFilePath(),
                    audioPathList.get(i), mediaShowBeanList.get(i).getDuration(), identifyResultList);
            resultList.add(resultBean);
        }
        return resultList;
    }

    /**
     * Returns false as soon as a picked video has no map entry, or any of its beans lacks an
     * existing result file. An empty video list returns true.
     */
    static boolean isAllAudioIdentifyDataReady(List<LocalMediaShowBean> mediaShowBeanList, Map<String, List<IdentifyBean>> identifyBeanMap) {
        for (LocalMediaShowBean mediaShowBean : mediaShowBeanList) {
            if (!identifyBeanMap.containsKey(mediaShowBean.getFilePath())) {
                return false;
            }
            for (IdentifyBean identifyBean : identifyBeanMap.get(mediaShowBean.getFilePath())) {
                if (TextUtils.isEmpty(identifyBean.mIdentifyResult) || !FileUtil.isFileExist(identifyBean.mIdentifyResult)) {
                    return false;
                }
            }
        }
        return true;
    }

    static List<IdentifyBean> getNotResultIdentifyListBean(Map<String, List<IdentifyBean>> identifyBeanMap) {
        List<IdentifyBean> identifyBeanList = new ArrayList<>();
        // 只检查第一个视频的识别结果
        Iterator<Map.Entry<String, List<IdentifyBean>>> iterator = identifyBeanMap.entrySet().iterator();
        if (iterator.hasNext()) {
            for (IdentifyBean identifyBean : iterator.next().getValue()) {
                if (TextUtils.isEmpty(identifyBean.mIdentifyResult) || !FileUtil.isFileExist(identifyBean.mIdentifyResult)) {
                    identifyBeanList.add(identifyBean);
                }
            }
        }
        return identifyBeanList;
    }

    /**
     * Keeps the order of the beans and copies each mIdentifyResult unchanged, including null or
     * empty values.
     */
    private static List<String> getIdentifyList(String videoPath, Map<String, List<IdentifyBean>> identifyBeanMap) {
        List<IdentifyBean> identifyBeanList = identifyBeanMap.get(videoPath);
        List<String> identifyResultList = new ArrayList<>();
        for (IdentifyBean identifyBean : identifyBeanList) {
            identifyResultList.add(identifyBean.mIdentifyResult);
        }
        return identifyResultList;
    }
}

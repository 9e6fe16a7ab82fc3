/*
 * Static helpers that link media items, keyed by file path, to their speech sources.
 * isAllRecognized and getUnfinished count a source as done when its sourceName is a non-empty path
 * to an existing file. buildResultList turns each item into a result bean holding those paths. The
 * create methods build the source and extraction-parameter objects used during extraction and
 * recognition.
 */
package com.taobao.tixel.magicwand.business.select.speech;

import android.text.TextUtils;

import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.speech.bean.SpeechResultBean;
import com.taobao.tixel.magicwand.business.select.speech.bean.SpeechSource;
import com.taobao.tixel.magicwand.business.select.speech.extract.AudioExtractParam;
import com.taobao.tixel.util.file.FileUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpeechResultUtils {

    /**
     * Returns false as soon as one item has no entry or any source lacks an existing result file;
     * an empty item list gives true.
     */
    static boolean isAllRecognized(List<LocalMediaShowBean> list, Map<String, List<SpeechSource>> m1) {
        for (LocalMediaShowBean localMediaShowBean : list) {
            if (!m1.containsKey(localMediaShowBean.getFilePath())) {
                return false;
            }

            // An item whose entry is an empty list counts as recognized.
            for (SpeechSource speech : m1.get(localMediaShowBean.getFilePath())) {
                if (TextUtils.isEmpty(speech.sourceName) || !FileUtils2.isFileExist(speech.sourceName)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Each item must have an entry in the map; one bean is built per item, in item order, with
     * paths in the entry's source order.
     */
    static ArrayList<SpeechResultBean> buildResultList(List<LocalMediaShowBean> list, Map<String, List<SpeechSource>> result) {
        ArrayList<SpeechResultBean> speechResultBeans = new ArrayList<>();
        for (int index = 0; index < list.size(); index++) {
            List<String> realResult = getResultPaths(list.get(index).getFilePath(), result);
            SpeechResultBean speechResultBean = new SpeechResultBean(list.get(index).getFilePath(),
                    list.get(index).getDuration(), realResult);
            speechResultBeans.add(speechResultBean);
        }
        return speechResultBeans;
    }

    private static List<String> getResultPaths(String s, Map<String, List<SpeechSource>> m) {
        List<SpeechSource> list = m.get(s);

        ArrayList<String> strings = new ArrayList<>();
        for (SpeechSource speechSource : list) {
            // sourceName holds the recognized result path, the same field isAllRecognized checks.
            strings.add(speechSource.sourceName);
        }
        return strings;
    }

    /**
     * Every source of every item, item by item.
     */
    static List<SpeechSource> flatten(Map<String, List<SpeechSource>> map) {
        List<SpeechSource> all = new ArrayList<>();
        // The order follows the map's own iteration order.
        for (List<SpeechSource> sources : map.values()) {
            all.addAll(sources);
        }
        return all;
    }

    // 只检查第一个条目
    static List<SpeechSource> getUnfinished(Map<String, List<SpeechSource>> map) {
        List<SpeechSource> unlink = new ArrayList<>();

        for (Map.Entry<String, List<SpeechSource>> entry : map.entrySet()) {
            for (SpeechSource speech : entry.getValue()) {
                if (TextUtils.isEmpty(speech.sourceName) || !FileUtils2.isFileExist(speech.sourceName)) {
                    unlink.add(speech);
                }
            }
            break;
        }
        return unlink;
    }


    /**
     * mediaId is the path of the media item the audio came from, as AudioExtractCallback passes
     * it.
     */
    static SpeechSource createSource(String mediaId, String filePath, long duration) {
        return
                new SpeechSource()
                        .setMediaId(mediaId)
                        .setFilePath(filePath)
                        .setDuration(duration);
    }

    static AudioExtractParam createExtractParam(LocalMediaShowBean mediaShowBean) {
        AudioExtractParam param = new AudioExtractParam();
        param.inputPath = mediaShowBean.getFilePath();
        param.duration = mediaShowBean.getDuration();
        return param;
    }
}

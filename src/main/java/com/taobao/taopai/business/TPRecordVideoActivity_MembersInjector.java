/*
 * Assigns each of seven recorder dependencies (the clip manager, music player manager, recorder
 * model and binding, and the face-template, beauty-filter and filter managers) straight onto the
 * matching field of a TPRecordVideoActivity. Each static method writes exactly one field and
 * performs no checks, so a null argument is stored as null. The calls are independent of one
 * another and can run in any order. The activity can rely on a field only after its inject method
 * has run.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.beautyfilter.BeautyFilterManager;
import com.taobao.taopai.business.beautyfilter.FaceTemplateManager;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.record.RecorderBinding;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.clip.TPClipManager;

public final class TPRecordVideoActivity_MembersInjector {
    public static void injectMClipManager(TPRecordVideoActivity instance, TPClipManager mClipManager) {
        instance.mClipManager = mClipManager;
    }

    public static void injectPasterMusicManager(
        TPRecordVideoActivity instance,
        MusicPlayerManager pasterMusicManager) {
        instance.pasterMusicManager = pasterMusicManager;
    }

    public static void injectModelRecorder(TPRecordVideoActivity instance, RecorderModel modelRecorder) {
        instance.modelRecorder = modelRecorder;
    }

    public static void injectBindingRecorder(TPRecordVideoActivity instance, RecorderBinding bindingRecorder) {
        instance.bindingRecorder = bindingRecorder;
    }

    public static void injectFaceTemplateManager(
        TPRecordVideoActivity instance,
        FaceTemplateManager faceTemplateManager) {
        instance.faceTemplateManager = faceTemplateManager;
    }

    public static void injectBeautyFilterManager(
        TPRecordVideoActivity instance,
        BeautyFilterManager beautyFilterManager) {
        instance.beautyFilterManager = beautyFilterManager;
    }

    /**
     * The method and parameter keep the field's spelling filterManger, since they must name that
     * exact field.
     */
    public static void injectFilterManger(TPRecordVideoActivity instance, FilterManager filterManger) {
        instance.filterManger = filterManger;
    }
}

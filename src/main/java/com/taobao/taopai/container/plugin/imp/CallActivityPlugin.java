/*
 * Opens record-flow pages from a map request: the "class" entry picks local upload, recording
 * preview or template segment preview. Before the two preview paths navigate, they first write
 * clips and flags into the session's project and then copy the session into the page bundle.
 * Navigation always goes through TPControllerInstance with the inherited context cast to Activity.
 * The inherited session, params, recorder model and context must already be set before excute is
 * called.
 */
package com.taobao.taopai.container.plugin.imp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.container.plugin.IPlugin;
import com.taobao.taopai.social.SocialRecordTracker;
import com.taobao.taopai.social.bean.TemplateSegment;

import java.util.Map;

public class CallActivityPlugin extends AbstractRecordPlugin {
    /**
     * Request code passed with the segment preview navigation, so the returning result can be told
     * apart from the recording preview's REQUEST_PREVIEW.
     */
    private static final int REQUEST_CODE_SEGMENT_PREVIEW = 259;

    private static final int REQUEST_PREVIEW = 257;

    /**
     * Prepares the project for one template segment and opens the segment preview page. The
     * segment's own clips replace the project's clip list, and the bundle carries the merged video
     * path, position, music offset, biz type and delete flag.
     */
    private void openSegmentPreviewActivity(TemplateSegment segment, int position, long musicSeekTo, boolean needDelete,
                                            boolean isRecordSegment) {
        Project project = mSession.getProject();
        // Audio is the inverse of the segment kind: a recorded segment (isRecordSegment true) sets
        // needAudio false, and any other segment sets it true.
        ProjectCompat.setNeedAudio(project, !isRecordSegment);
        ProjectCompat.setClipList(project, segment.segments);

        Bundle bundle = new Bundle();
        bundle.putLong("MUSIC_SEEK_TO", musicSeekTo);
        bundle.putString("VIDEO_PATH", segment.videoMergePath);
        bundle.putInt("VIDEO_POSITION", position);
        bundle.putString("BIZ_TYPE", mParams.bizType);
        bundle.putBoolean("NEED_DELETE", needDelete);

        mSession.fillSessionData(bundle);

        TPControllerInstance.getInstance((Activity) mContext.get()).nextTo(PageUrlConstants.SOCIAL_VIDEO_LIVE_PREVIEW_PAGE_URL, bundle,
                REQUEST_CODE_SEGMENT_PREVIEW);
    }

    @SuppressLint("PrivateResource")
    private void startLocalUploadActivity() {
        // The export is tracked before the picker choice. Picture mode opens the image gallery and
        // any other mode opens the video picker. Both then get the same slide-in/fade-out
        // transition, which is applied after nextTo.
        SocialRecordTracker.exportLocalVideo(mParams);
        if (mRecorderModel.isPicMode()) {
            // 图片模式下跳转图片选择页
            Bundle bundle = new Bundle();
            bundle.putSerializable("pissaro_taopai_param", mParams);
            TPControllerInstance.getInstance((Activity) mContext.get()).nextTo(PageUrlConstants.IMAGE_GALLERY_PAGE_URL, bundle, "imagePicker");
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_record_page", true);
            bundle.putSerializable("taopai_enter_param", mParams);
            TPControllerInstance.getInstance((Activity) mContext.get()).nextTo(PageUrlConstants.PICK_VIDEO_PAGE_URL, bundle, "videoPicker");
        }
        ((Activity) mContext.get()).overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
    }

    private void startPreviewActivity() {
        Project project = mSession.getProject();
        // The recorder's current state is committed to the project first, and then its clip list
        // is set. This makes sure the project copied by fillSessionData holds the latest recording
        // when the preview page reads it.
        mRecorderModel.commitToProject(project);
        ProjectCompat.setClipList(project, mRecorderModel.getClipList());
        Bundle bundle = new Bundle();
        mSession.fillSessionData(bundle);
        // 预览页隐藏删除按钮
        bundle.putBoolean("HIDE_DELETE_BUTTON", true);
        bundle.putSerializable("taopai_enter_param", mParams);
        TPControllerInstance.getInstance((Activity) mContext.get()).nextTo(PageUrlConstants.LIVE_PREVIEW_PAGE_URL
                , bundle, REQUEST_PREVIEW, "videoPreview");
    }

    @Override
    public void excute(Object data, IPlugin.PluginCallback callback) {
        Map map = (Map) data;
        // Only these three "class" values do anything; any other value returns without navigating,
        // and the callback is never invoked on any path.
        if (map.get("class").equals("activity_upload")) {
            startLocalUploadActivity();
        } else if (map.get("class").equals("activity_preview")) {
            startPreviewActivity();
        } else if (map.get("class").equals("activity_template_preview")) {
            TemplateSegment segment = (TemplateSegment) map.get("Segment");
            Integer position = (Integer) map.get("position");
            long musicSeekTo = (Long) map.get("musicseekto");
            // Missing flags get defaults: needDelete becomes false and isRecordSegment becomes
            // true. By contrast, position and musicseekto are unboxed directly, so the map must
            // contain both for this branch.
            Boolean needDelete = map.get("needDelete") == null ? false : (Boolean) map.get("needDelete");
            Boolean isRecordSegment = map.get("isRecordSegment") == null ? true : (Boolean) map.get("isRecordSegment");
            openSegmentPreviewActivity(segment, position, musicSeekTo, needDelete, isRecordSegment);
        }
    }

    @Override
    public String getName() {
        return "plugin_callactivity";
    }
}

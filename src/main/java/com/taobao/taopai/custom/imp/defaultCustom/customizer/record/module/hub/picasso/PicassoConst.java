/*
 * Query parameter keys and output keys for Picasso capture, plus course video ratio codes; the
 * fragments here read sub_capture_duration, sub_capture_show_duration, course_video_url and
 * course_video_ratio from taopaiParams.uri.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.picasso;

/**
 * Picasso 拍摄配置常量集
 */
public interface PicassoConst {

    //   课程视频的 url
    String KEY_COURSE_VIDEO_URL = "course_video_url";
    //   用户的子视频拍摄时长
    String KEY_SUB_CAPTURE_DURATION = "sub_capture_duration";
    //   显示用户录制视频的时长
    String KEY_SUB_CAPTURE_SHOW_DURATION = "sub_capture_show_duration";
    //   拍摄完毕后，录制输出的视频路径
    String KEY_RECORD_OUTPUT_PATH = "record_output_path";
    //   课程视频的比例
    String KEY_COURSE_VIDEO_RATIO = "course_video_ratio";
    //   录制输出视频的时长
    String KEY_RECORD_OUTPUT_VIDEO_DURATION = "record_video_duration";
    //   快编裁剪后输出的最终路径
    String KEY_CUT_OUTPUT_VIDEO_PATH = "cut_video_output_path";
    //   裁剪后输出视频的时长
    String KEY_CUT_OUTPUT_VIDEO_DURATION = "cut_video_output_duration";
    //   相机图片输出的路径
    String KEY_CAMERA_OUTPUT_PATH = "IMAGE_PATH";

    /**
     * The ratio codes do not follow declaration order: 9:16 is 0 and 1:1 is 1;
     * PicassoShootFragment passes one of them to PicassoViewManager.addVideoView.
     */
    int RATIO_1_1 = 1;
    int RATIO_9_16 = 0;
    int RATIO_16_9 = 2;
    int RATIO_3_4 = 3;
}

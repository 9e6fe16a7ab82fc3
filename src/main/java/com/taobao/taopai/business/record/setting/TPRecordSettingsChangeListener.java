/*
 * Turns radio-group selections on the settings panel into calls on the recording activity. Every
 * checked id is stored as the group's tag, and each size button maps to a numeric code passed to
 * onSettingsCheckedChanged. Self-timer ids only log and set the tag, and unknown ids are also
 * logged.
 */
package com.taobao.taopai.business.record.setting;

import android.widget.RadioGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.TPRecordVideoActivity;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.utils.TPLogUtils;

/**
 * 设置改变监听
 */

public class TPRecordSettingsChangeListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * 录制页面，接收设置变化的回调
     */
    public TPRecordVideoActivity mContext;

    /**
     * Only the activity is kept, and a null activity makes the size selections do nothing.
     */
    public TPRecordSettingsChangeListener(TPRecordVideoActivity context, RecorderModel recorderModel) {
        this.mContext = context;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        TPLogUtils.info("checkedId :" + checkedId);
        // The tag is set before any branch runs, so it holds the last checked id even when that id
        // is unknown.
        group.setTag(checkedId);
        // Size codes map as follows: size_1 to 2, size_9 to 1, size_16 to 4 and size_34 to 8.
        if (checkedId == R.id.radioButton_open_self_timer) {
        } else if (checkedId == R.id.radioButton_stop_self_timer) {
        } else if (checkedId == R.id.radioButton_size_1) {
            if (mContext != null) {
                mContext.onSettingsCheckedChanged(2);
            }
        } else if (checkedId == R.id.radioButton_size_9) {
            if (mContext != null) {
                mContext.onSettingsCheckedChanged(1);
            }
        } else if (checkedId == R.id.radioButton_size_16) {
            if (mContext != null) {
                mContext.onSettingsCheckedChanged(4);
            }
        } else if (checkedId == R.id.radioButton_size_34) {
            if (mContext != null) {
                mContext.onSettingsCheckedChanged(8);
            }
        } else {
            TPLogUtils.w("no this id : " + checkedId);
        }
    }
}

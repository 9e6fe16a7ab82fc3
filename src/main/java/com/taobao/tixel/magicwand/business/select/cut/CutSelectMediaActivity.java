/*
 * Hosts a CutSelectPresenter and forwards results from child screens to it, chosen by request
 * code.
 */
package com.taobao.tixel.magicwand.business.select.cut;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taobao.tixel.magicwand.business.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;

public class CutSelectMediaActivity extends BasePresenterActivity
{
    @Override
    protected BasePresenter2 createPresenter()
    {
        return newPresenter();
    }

    @Override
    protected int getNavigationBarColor()
    {
        return Color.BLACK;
    }

    /**
     * Protected so a subclass can return its own CutSelectPresenter, which onActivityResult then
     * casts and drives.
     */
    protected CutSelectPresenter newPresenter()
    {
        return new CutSelectPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        // Cancelled results and results without data are dropped, and unknown request codes are
        // ignored.
        if (resultCode == RESULT_OK)
        {
            if (data != null)
            {
                if (requestCode == 3)
                {
                    // Request 3 returns a media item and whether it should now count as selected.
                    BaseLocalMediaBean mediaBean = data.getParcelableExtra("media_info");
                    boolean selected = data.getBooleanExtra("is_select_media", false);
                    ((CutSelectPresenter) presenter).onLocalMediaChanged(mediaBean, selected);
                }
                else if (requestCode == 5)
                {
                    // Request 5 returns a recording. With no video path, the result is taken as a
                    // photo from IMAGE_PATH, and the duration keeps its 0 default when absent.
                    String path = data.getStringExtra("record_output_path");
                    long duration = data.getLongExtra("record_video_duration", 0);
                    boolean isVideo = true;
                    if (TextUtils.isEmpty(path))
                    {
                        isVideo = false;
                        path = data.getStringExtra("IMAGE_PATH");
                    }
                    ((CutSelectPresenter) presenter).addMedia(path, duration, isVideo);
                }
                else if (requestCode == 8)
                {
                    // Request 8 is the crop screen opened from onSegmentClick. The edited segment
                    // replaces the one at the presenter's current index, which that click set.
                    SubVideoBean subVideo = (SubVideoBean) data.getSerializableExtra("video_edit_data");
                    ((CutSelectPresenter) presenter).replaceCurrent(subVideo);
                }
            }
        }
    }
}

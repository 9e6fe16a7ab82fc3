/*
 * Reads a template.json from a downloaded material directory on a pool thread and parses it into a
 * FunnyBean. If the bean has a stage, work moves back to the UI thread to apply each part of that
 * stage to the recorder model. The stage's audio is first looked up through MaterialCenter to get
 * a download URL and only then handed to the model. The filter goes through FilterTemplateApply
 * and each decorator through StickerTemplateApply, with resource paths taken relative to the
 * material directory. Unreadable or malformed templates, a missing stage and failed music lookups
 * all end in showError.
 */
package com.taobao.taopai.business.record.preview;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.preview.bean.FunnyAudioBean;
import com.taobao.taopai.business.record.preview.bean.FunnyBean;
import com.taobao.taopai.business.record.preview.bean.FunnyDecorationBean;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.request.musicurl.IMusicUrlListener;
import com.taobao.taopai.material.request.musicurl.MusicUrlParams;
import com.taobao.taopai.material.utils.file.FileUtil;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

import java.io.File;

class FunnyTemplateApply implements IMaterialApply {

    private static final String TEMPLATE_JSON = "template.json";

    private Context mContext;

    public FunnyTemplateApply(Context context) {
        mContext = context;
    }

    @Override
    public void apply(RecorderModel model, String materialId, String path) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            final String config = FileUtil.readFromFile(path + File.separator + TEMPLATE_JSON);
            FunnyBean template = null;
            // An empty or null read skips parsing and leaves template null, so it falls through to
            // showError.
            if (!TextUtils.isEmpty(config)) {
                try {
                    template = JSON.parseObject(config, FunnyBean.class);
                } catch (JSONException e) {
                    // Malformed JSON is handled the same way as a missing file: template stays
                    // null and the error path runs.
                    template = null;
                }
            }
            // A template without a stage is rejected as well, because applyMaterial dereferences
            // data.stage without checking it.
            if (null != template && null != template.stage) {
                // Copied into a final local so that the posted lambda can capture it.
                final FunnyBean data = template;
                UIPoster.post(() -> applyMaterial(model, data, path));
            } else {
                showError();
            }
        });
    }

    final void applyMaterial(RecorderModel model, FunnyBean data, String path) {
        // The music lookup is asynchronous, while the filter and stickers are applied at once. The
        // toast at the end can therefore appear before the music loads or fails.
        if (null != data.stage.audio) {
            loadMusic(model, data.stage.audio);
        }

        if (null != data.stage.filter) {
            FilterTemplateApply filter = new FilterTemplateApply();
            // The resource path is joined to the material directory, e.g. path "/cache/m1" and
            // resourcePath "f" give "/cache/m1/f".
            filter.apply(model, data.stage.filter.resourceId, path + File.separator + data.stage.filter.resourcePath);
        }
        if (null != data.stage.decorators && !data.stage.decorators.isEmpty()) {
            // Each decorator gets its own StickerTemplateApply and is applied in list order.
            for (final FunnyDecorationBean decoration : data.stage.decorators) {
                StickerTemplateApply sticker = new StickerTemplateApply();
                sticker.apply(model, decoration.resourceId, path + File.separator + decoration.resourcePath);
            }
        }

        ToastUtil.toastLongShow(mContext, "预览素材成功");
    }

    private void loadMusic(RecorderModel model, final FunnyAudioBean audio) {
        MaterialCenter materialCenter = new MaterialCenter();
        materialCenter.getMusicInfo(new MusicUrlParams(audio.resourceId, 11), new IMusicUrlListener() {
            @Override
            public void onSuccess(MusicItemBean bean) {
                // A successful callback with a null bean counts as a failure.
                if (null != bean) {
                    model.loadMusic(bean.downloadUrl, audio.startTime, audio.resourceId);
                } else {
                    showError();
                }
            }

            @Override
            public void onFail(String code, String msg) {
                showError();
            }
        });
    }

    /**
     * The toast is posted to the UI thread, so this can be called from the pool thread in apply
     * and from the listener callbacks alike.
     */
    final void showError() {
        UIPoster.post(() -> {
            ToastUtil.toastShow(mContext, "素材格式有误，应用失败");
        });
    }
}

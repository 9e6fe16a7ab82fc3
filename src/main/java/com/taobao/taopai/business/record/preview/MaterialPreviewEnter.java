/*
 * Previews one material described by TaopaiParams. start creates a downloader for the params' biz
 * line and requests the material's URL. When the download succeeds, the local path is sent to an
 * applier chosen by material type, and a failure shows a toast naming the material. onDestroy
 * clears the recorder model and cancels the download, so a late onSuccess is dropped instead of
 * reaching a released model.
 */
package com.taobao.taopai.business.record.preview;

import android.content.Context;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.util.ToastUtil;

public class MaterialPreviewEnter implements MaterialPreviewDownloader.IDownloadCallback{

    private Context mContext;
    private RecorderModel mRecorderModel;
    private TaopaiParams mTaopaiParams;

    private MaterialPreviewDownloader mDownloader;

    public MaterialPreviewEnter(Context context, RecorderModel recorderModel, TaopaiParams taopaiParams) {
        mContext = context;
        mRecorderModel = recorderModel;
        mTaopaiParams = taopaiParams;
    }

    public void onDestroy() {
        mRecorderModel = null;
        if (null != mDownloader) {
            mDownloader.cancel();
        }
    }

    @Override
    public void onSuccess(int materialType, String materialId, String filePath) {
        // The model is null after onDestroy, so any download finishing later is ignored.
        if (null != mRecorderModel) {
            applyMaterial(materialType, materialId, filePath);
        }
    }

    @Override
    public void onFail(int materialType, String materialId) {
        ToastUtil.toastLongShow(mContext, "预览素材" + mTaopaiParams.mMaterialName + ": 失败");
    }

    public void start() {
        mDownloader = new MaterialPreviewDownloader(mContext, mTaopaiParams.bizLine, this);
        mDownloader.apply(mTaopaiParams.mMaterialType, mTaopaiParams.materialId, mTaopaiParams.mMaterialUrl);
    }

    private void applyMaterial(int materialType, String materialId, String filePath) {
        // Type 1 goes to the filter applier, types 2, 4, 5 and 6 to the sticker applier, and 101
        // to FunnyTemplateApply; any other type shows an unsupported toast.
        switch (materialType) {
            case 1:
                FilterTemplateApply filter = new FilterTemplateApply();
                filter.apply(mRecorderModel, materialId, filePath);
                break;
            case 2:
            case 4:
            case 5:
            case 6:
                StickerTemplateApply sticker = new StickerTemplateApply();
                sticker.apply(mRecorderModel, materialId, filePath);
                break;
            case 101:
                FunnyTemplateApply funny = new FunnyTemplateApply(mContext);
                funny.apply(mRecorderModel, materialId, filePath);
                // This returns instead of breaking, because FunnyTemplateApply parses
                // asynchronously and shows its own result toast, so the generic success toast is
                // skipped.
                return;
            default:
                ToastUtil.toastLongShow(mContext, "暂时不支持该类型的素材预览");
                return;

        }
        showApplySuccess();
    }

    private void showApplySuccess() {
        ToastUtil.toastLongShow(mContext, "预览素材" + mTaopaiParams.mMaterialName + ": 成功");
    }
}

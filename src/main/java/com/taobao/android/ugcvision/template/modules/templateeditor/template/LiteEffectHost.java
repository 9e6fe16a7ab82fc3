/*
 * Declares the preview and export operations the editor relies on: listener registration, access
 * to the loaded model and its media and text layers, playback control, seeking and total duration.
 * LiteEffectCreator implements it over its controller and DataContext.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.template;

import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectCreator.ExportListener;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectCreator.LEModel;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectCreator.PrepareListener;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectCreator.PreviewListener;
import com.taobao.ugcvision.liteeffect.layer.LayerObject;

import java.util.List;

public interface LiteEffectHost {
    void addExportListener(ExportListener exportListener);

    void addPrepareListener(PrepareListener prepareListener);

    void addPreviewListener(PreviewListener previewListener);

    void applyClips(List<LayerObject> list);

    List<LayerObject> getClips();

    LEModel getEffectModel();

    List<LayerObject> getOverlayClips();

    /**
     * LiteEffectCreator falls back to an intent-supplied value when its controller reports no
     * positive duration.
     */
    long getTotalDuration();

    void seekTo(long j);

    void setPosition(float f, float f2);

    void startPreview();

    void stopPreview2();
}

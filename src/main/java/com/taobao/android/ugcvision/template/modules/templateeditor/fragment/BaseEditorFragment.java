/*
 * Base for editor panels that listen to a shared LiteEffectHost for export, prepare and preview
 * callbacks, all empty here for subclasses to override. setEffectCreator stores the host and
 * registers this fragment as all three listener kinds, so it must run before a subclass uses
 * effectCreator. The data context and an integer position are plain settable state.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.fragment;

import androidx.fragment.app.Fragment;

import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectCreator;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectHost;

public abstract class BaseEditorFragment extends Fragment implements LiteEffectCreator.ExportListener, LiteEffectCreator.PrepareListener, LiteEffectCreator.PreviewListener {

    protected LiteEffectHost effectCreator;

    public DataContext dataContext;

    /**
     * Value kept by setPosition; subclasses may report something else from getPosition.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    @Override
    public void onExported(String outputPath) {
    }

    @Override
    public void onExportProgress(double progress) {
    }

    @Override
    public void onExportFailed() {
    }

    @Override
    public void onExportStart() {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onPrepareFailed() {
    }

    /**
     * Empty default bodies let each subclass override only the callbacks it needs.
     */
    @Override
    public void onPreviewTime(long time) {

    }

    @Override
    public void onPreviewStart() {

    }

    @Override
    public void onPreviewPause() {

    }

    @Override
    public void onPreviewProgress(double progress) {

    }

    public void setDataContext(DataContext dataContext) {
        this.dataContext = dataContext;
    }

    public void setEffectCreator(LiteEffectHost effectCreator) {
        this.effectCreator = effectCreator;
        // Registration happens here rather than in a constructor, so the callbacks start only once
        // a host is set.
        this.effectCreator.addPreviewListener(this);
        this.effectCreator.addExportListener(this);
        this.effectCreator.addPrepareListener(this);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onClipsLoaded() {
    }
}

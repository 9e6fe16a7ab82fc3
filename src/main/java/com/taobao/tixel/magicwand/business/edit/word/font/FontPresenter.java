/*
 * Runs the font panel: it owns the item list, the adapter and the FontView, and acts as the click
 * listener for every tile. onCreate requests the category's materials, and FontListListener fills
 * mList. A click on the system font applies it at once, while other fonts go through
 * downloadMaterialIfNeeded with a FontDownloadListener that ends in onFontSelected. onEnterScope
 * syncs the apply-all control and the current selection with the word editor each time the panel
 * is shown.
 */
package com.taobao.tixel.magicwand.business.edit.word.font;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.business.edit.EditTracker;
import com.taobao.tixel.magicwand.business.edit.EditorUtils;
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest;
import com.taobao.tixel.magicwand.business.edit.word.extra.WordExtraController;
import com.taobao.tixel.magicwand.business.edit.word.extra.WordExtraFlagListener;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class FontPresenter extends BasePresenter2 implements FontItemView.FontClickListener
{
    /**
     * These fields are package-private because FontListListener and FontDownloadListener read and
     * modify them directly.
     */
    FontAdapter adapter;
    FontView fontView;
    List<FontData> mList;
    MaterialCategoryBean category;
    WordExtraController wordExtraEditor;
    boolean showSystemFont;

    private MaterialRequest materialLoader;

    public FontPresenter(Context context, MaterialCategoryBean category, boolean showSystemFont, WordExtraFlagListener wordExtraEditor) {
        super(context);
        this.mList = new ArrayList<>();
        this.showSystemFont = false;
        // The flag listener passed in must be a WordExtraController, or this cast throws
        // ClassCastException.
        this.wordExtraEditor = (WordExtraController)wordExtraEditor;
        // The adapter gets mList itself, not a copy, so listeners that rebuild mList change what
        // the grid shows.
        adapter = new FontAdapter(mList, this);
        fontView = new FontView(context, adapter);

        materialLoader = new MaterialRequest(context);
        this.category = category;
        this.showSystemFont = showSystemFont;
    }

    void setItemLoading(FontData data, boolean loading) {
        adapter.setLoading(data, loading);
    }

    @Override
    public void onCreate() {
        loadFontList();
    }

    private void loadFontList() {
        // One request per creation; the result is handled by a new FontListListener bound to this
        // presenter.
        materialLoader.loadMaterialList(0, 500, category.getCategoryId(),
                10, new FontListListener(this));
    }

    /**
     * Marks the item as current in the adapter and reports a tracking event only for
     * material-backed fonts, so the system font entry is never reported.
     */
    final void onFontSelected(FontData data) {
        adapter.setCurValue(data);

        if (null != data && null != data.mMaterialDetail) {
            EditTracker.reportFontElement(category.getCategoryId(), data.mMaterialDetail.getTid());
        }
    }

    @Override
    public void onEnterScope() {
        // The apply-all control is shown only when the editor flag is on, and its checked state is
        // reloaded from the stored global setting.
        fontView.setApplyAllViewVisibility(wordExtraEditor.isFlagOn()
                ? View.VISIBLE : View.GONE);
        fontView.setApplyAllSubtitles(EditorUtils.isApplyAllSubtitles());
        adapter.setSelectedByTid(wordExtraEditor.getStyleProvider().outlineColor);
    }

    @Override
    public void onFontClick(FontData data) {
        // The system font needs no download: it sends tid -1 and an empty value with the same code
        // 5, then selects the tile directly.
        if (data.isSystemFont) {
            wordExtraEditor.onValueChanged(-1, 5,
                    "", fontView.isApplyAllChecked());

            onFontSelected(data);
            return;
        }

        // Material fonts are applied only after the download callback succeeds, in
        // FontDownloadListener.onResult.
        materialLoader.downloadMaterialIfNeeded(data.mMaterialDetail,
                new FontDownloadListener(this, data));
    }

    @Override
    public View getView() {
        return fontView;
    }
}

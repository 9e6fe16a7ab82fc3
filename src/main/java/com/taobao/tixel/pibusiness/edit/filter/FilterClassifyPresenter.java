/*
 * Drives the filter bottom dialog. On create it requests the categories, and CategoryLoadCallback
 * then fills in pagerAdapter and the classify controller. Category taps move the pager, page
 * changes pass enter and exit scope from the old page to the new one, and pages apply filters back
 * through applyFilter. The filter, the apply-to-whole flag and the intensity all act on the main
 * track of the editor's TrackManager.
 */
package com.taobao.tixel.pibusiness.edit.filter;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog;
import com.taobao.tixel.pibusiness.edit.classify.CommonSecondClassifyController;
import com.taobao.tixel.pibusiness.edit.classify.CommonSecondClassifyTitleAdapter;
import com.taobao.tixel.pibusiness.material.MaterialRequest;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pimarvel.model.audio.AudioClip;
import com.taobao.tixel.pimarvel.model.base.ClipModel;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;
import com.taobao.tixel.pimarvel.model.material.MaterialData;
import com.taobao.tixel.pimarvel.track.TrackManager;

/**
 * 一级分类和选中的二级分类的 Presenter
 * */
public class FilterClassifyPresenter extends BasePresenter2 implements ViewPager.OnPageChangeListener
        , CommonSecondClassifyTitleAdapter.OnCategorySelectListener, FilterClassifyView.FilterClassifyCallback, FilterPageController.FilterPageHost {
    private EditorModelHolder editorModel;
    private MaterialRequest materialLoader;
    private TrackManager editorSession;
    /**
     * Package-private, like pagerAdapter and classifyPresenter, because CategoryLoadCallback sets
     * or uses these fields.
     */
    FilterClassifyView classifyView;
    FilterClassifyPagerAdapter pagerAdapter;
    /**
     * Index of the page that last received enter scope; onEnterScope, onExitScope and
     * onPageSelected all act on this index.
     */
    private int currentPage = 0;
    /**
     * The last material passed to applyFilter, or null after a clear; it is reapplied when
     * apply-to-whole is turned on.
     */
    private MaterialData currentMaterial;
    private PresenterDialog.DialogCloseListener dialogCloseListener;
    CommonSecondClassifyController classifyPresenter;


    public FilterClassifyPresenter( Context context,EditorModelHolder editorModelHolder,
             PresenterDialog.DialogCloseListener listener) {
        super(context);
        this.dialogCloseListener = listener;
        this.editorModel = editorModelHolder;
        this.editorSession = this.editorModel.getExporter();
        this.materialLoader = new MaterialRequest(context);

        // Created before the view, because the view's constructor adds this controller's view into
        // its content.
        classifyPresenter = new CommonSecondClassifyController(context, this);
        classifyView = new FilterClassifyView(context, classifyPresenter, this, this);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadCategories();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ( null != pagerAdapter ){
            pagerAdapter.destroyCachedItems();
        }
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        if (null != pagerAdapter && pagerAdapter.getItemAt(currentPage) != null) {
            pagerAdapter.getItemAt(currentPage).performEnterScope();
        }
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        if (null != pagerAdapter && pagerAdapter.getItemAt(currentPage) != null) {
            pagerAdapter.getItemAt(currentPage).performExitScope();
        }
    }



    private void loadCategories() {
        materialLoader.loadDefaultCategories(1, new CategoryLoadCallback(this));
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Exits the old page before updating currentPage and then enters the new one; swapping
        // these steps would exit the new page instead.
        if (pagerAdapter.getItemAt(currentPage) != null) {
            pagerAdapter.getItemAt(currentPage).performExitScope();
        }
        currentPage = i;

        if (pagerAdapter.getItemAt(currentPage) != null) {
            pagerAdapter.getItemAt(currentPage).performEnterScope();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onCategorySelected( MaterialCategoryBean categoryBean, int position) {
        classifyView.setCurrentItem(position);
    }

    @Override
    public int getSelectedTid(){
        // Returns a tid only when the selected clip is an AudioClip carrying material detail; any
        // other selection, or none, yields 0.
        Object selectedClip = editorSession.getMainTrack().getSelectedClip();
        if (!(selectedClip instanceof AudioClip)) {
            return 0;
        }
        AudioClip clipModel = (AudioClip) selectedClip;
        if (clipModel.getMaterialData() != null && clipModel.getMaterialData().mMaterialDetail != null) {
            return clipModel.getMaterialData().mMaterialDetail.getTid();
        }
        return 0;
    }
    @Override
    public boolean applyFilter( MaterialData mData) {
        // Clears the selected mark in all pages first; the no-detail path in FilterPageController
        // then marks its tapped item, so only that item stays marked across categories.
        if (null != pagerAdapter) {
            pagerAdapter.refreshAll();
        }
        this.currentMaterial = mData;
        // Intensity resets to 100 on each apply, and because this change is not user-driven it
        // does not reach onIntensityChanged.
        classifyView.resetIntensity();
        // A null material clears the filter instead. Both paths pass the apply-to-whole flag and
        // return the track's result.
        if (null != mData) {
            return editorSession.getMainTrack().setFilter(mData, classifyView.isApplyWhole());
        } else {
            return editorSession.getMainTrack().clearFilter(classifyView.isApplyWhole());
        }
    }

    @Override
    public View getView() {
        return classifyView;
    }

    @Override
    public void onDialogClose(int state) {
        if (this.dialogCloseListener != null) {
            dialogCloseListener.onDialogClose(state);
        }
    }

    @Override
    public void onApplyWholeChanged(boolean isApplyWhole) {
        // Unchecking does nothing here. Checking reapplies the remembered material, which clears
        // the filter when none was chosen.
        if(isApplyWhole){
            applyFilter(currentMaterial);
        }
    }

    @Override
    public void onIntensityChanged(int progress) {
        // The cast requires the selected clip to be a ClipModel, and a null selection skips the
        // update. Progress from 0 to 100 is scaled to 0 to 1, so 75 becomes 0.75.
        ClipModel clipModel = (ClipModel) editorSession.getMainTrack().getSelectedClip();
        if (clipModel != null) {
            editorSession.getEngine().editor.setLookupIntensity(clipModel.getClipId(), progress * 1.0f / 100);
        }
    }


}

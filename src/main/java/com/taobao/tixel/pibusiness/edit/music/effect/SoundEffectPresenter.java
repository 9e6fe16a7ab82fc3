/*
 * Top-level presenter of the sound-effect dialog. It builds the dialog view with a category title
 * bar and pager, loads the categories on creation, and lets CategoryLoadCallback fill the pager
 * with one MusicListPresenter per category. Title taps and page swipes keep the pager, the titles
 * and the scope of the current page in step. When a page's use button fires, addMusic inserts the
 * clip into the editor model inside an undo transaction and closes the dialog. Close events from
 * the dialog view and from the pages all go to the listener given at construction.
 */
package com.taobao.tixel.pibusiness.edit.music.effect;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog;
import com.taobao.tixel.pibusiness.edit.classify.CommonClassifyTitleAdapter;
import com.taobao.tixel.pibusiness.edit.classify.CommonClassifyTitleController;
import com.taobao.tixel.pibusiness.edit.sticker.StickerClassifyView;
import com.taobao.tixel.pibusiness.material.MaterialRequest;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.util.ResourceUtils;
import com.taobao.tixel.pimarvel.model.audiotrack.AudioClip;
import com.taobao.tixel.pimarvel.model.audiotrack.AudioClipHelper;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;
import com.taobao.tixel.pimarvel.undo.UndoRegistry;

class SoundEffectPresenter extends BasePresenter2 implements ViewPager.OnPageChangeListener, CommonClassifyTitleAdapter.OnItemSelectListener,MusicEffectCallback {
    CommonClassifyTitleController classifyController;
    StickerClassifyView classifyView;
    CategoryPagerAdapter pagerAdapter;
    private PresenterDialog.DialogCloseListener closeListener;
    /**
     * Index of the page that last received performEnterScope; onPageSelected moves scope from this
     * page to the new one.
     */
    private int currentPosition = 0;
    private SoundEffectDialogView dialogView;
    private MaterialRequest materialRepo;
    private EditorModelHolder dataModel;

    SoundEffectPresenter(Context context, EditorModelHolder dataModelHolder,PresenterDialog.DialogCloseListener listener) {
        super(context);
        closeListener = listener;
        dataModel = dataModelHolder;
        materialRepo = new MaterialRequest(context);
        // Passes itself as the close listener, so dialog state changes reach onDialogClose.
        dialogView = new SoundEffectDialogView(context,this);

        classifyController = new CommonClassifyTitleController(context,this);
        classifyView = new StickerClassifyView(context, classifyController, this);
        dialogView.setContentView(classifyView);
    }

    private void setupCategoryLoading() {
        // The result goes to CategoryLoadCallback, which sets pagerAdapter, fills classifyView and
        // sets the titles.
        materialRepo.loadDefaultCategories(3, new CategoryLoadCallback(this));
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        // Until categories arrive pagerAdapter is null, so entering scope then affects only this
        // presenter.
        if (pagerAdapter != null){
            if (pagerAdapter.getItemAt(this.currentPosition) != null){
                pagerAdapter.getItemAt(this.currentPosition).performEnterScope();
            }
        }
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        if (pagerAdapter != null){
            if (pagerAdapter.getItemAt(this.currentPosition) != null){
                pagerAdapter.getItemAt(this.currentPosition).performExitScope();
            }
        }
    }

    @Override
    public void addMusic(String tid, String name, String path, long durationMs) {
        UndoRegistry.INSTANCE.startTransaction("AddMusic");
        String uid = AudioClipHelper.addAudioFromPath(dataModel.getExporter(),tid, "",path,name, dataModel.getExporter().getDuration(),durationMs,durationMs,0L, AudioClip.FROM_TYPE_4);
        if (TextUtils.isEmpty(uid)){
            UndoRegistry.INSTANCE.cancelTransaction("AddMusic");
        } else {
            UndoRegistry.INSTANCE.commitSession("AddMusic",ResourceUtils.getString(AppResources.StringRes2.add_audio));
            onDialogClose(1);
        }
    }

    @Override
    public View getView() {
        return dialogView;
    }

    @Override
    public void onItemSelected(int position) {
        this.classifyView.setCurrentItem(position);
    }

    @Override
    public void onCreate() {
        this.setupCategoryLoading();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (this.pagerAdapter.getItemAt(this.currentPosition) != null){
            this.pagerAdapter.getItemAt(this.currentPosition).performExitScope();
        }
        this.currentPosition = position;
        if (this.pagerAdapter.getItemAt(this.currentPosition) != null){
            this.pagerAdapter.getItemAt(this.currentPosition).performEnterScope();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pagerAdapter != null){
            // Destroys the page presenters the adapter has cached.
            pagerAdapter.destroyCachedItems();
        }
    }

    @Override
    public void onDialogClose(int state) {
        closeListener.onDialogClose(state);
    }
}

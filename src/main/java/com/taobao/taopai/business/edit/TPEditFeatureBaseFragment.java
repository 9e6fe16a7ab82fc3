/*
 * Shared base for editor tab fragments: it looks up the EditorModel from the host activity,
 * registers itself as a module and listens to the model and its effect track. Model property
 * changes are routed to empty hooks that subclasses override. setUserVisibleHint calls initFeature
 * when a tab becomes visible and reports tab views through utTabVisible. The editor-module
 * callbacks default to no-ops, and registration in onActivityCreated is paired with removal in
 * onDestroy.
 */
package com.taobao.taopai.business.edit;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Observable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taobao.taopai.business.EditorComponent;
import com.taobao.taopai.business.TPEditVideoActivity;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.media.MediaPlayer2;

public abstract class TPEditFeatureBaseFragment extends Fragment implements EditorModule{

    private EditorModel model;

    private boolean firstInFlag = false;

    /**
     * Looks up the component through the host activity, which must implement ObjectLocator or the
     * cast fails.
     */
    protected final EditorComponent getComponent(){
        return (EditorComponent) ((ObjectLocator) getActivity()).locate(null, EditorComponent.class);
    }

    protected EditorModel getModel(){
        return model;
    }

    void initFeature(){};

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        model = (EditorModel) ((ObjectLocator) getActivity()).locate(null, EditorModel.class);
        // Registration happens here because the model is only reachable once the activity exists.
        // onDestroy undoes the module and both property callbacks.
        model.addModule(this);
        model.addOnPropertyChangedCallback(this.onModelPropertyChanged);
        model.getEffectTrack().addOnPropertyChangedCallback(this.onEffectTrackChanged);
    }

    @Override
    public void onDestroy(){
        // The model is still null if the fragment is destroyed before onActivityCreated ran, so
        // there is nothing to unregister.
        if(model != null){
            model.removeModule(this);
            model.getEffectTrack().removeOnPropertyChangedCallback(onEffectTrackChanged);
            model.removeOnPropertyChangedCallback(onModelPropertyChanged);
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        boolean isFilterFragment = false;

        //filter滤镜功能是默认进入的 要介入一下做下特殊处理
        FragmentActivity activity = getActivity();
        TPEditVideoActivity activity1 = (TPEditVideoActivity)activity;
        String tabDesc = activity1.getDefaultTabDesc();
        if (tabDesc != null && activity instanceof TPEditVideoActivity && activity1.getDefaultTabDesc().equals("filter")){
            isFilterFragment = true;
        }


        // Only the default filter tab initialises here while already visible; other tabs wait for
        // setUserVisibleHint.
        if (getUserVisibleHint() && isFilterFragment){
            initFeature();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            // The hint can arrive before the fragment is attached, in which case initFeature is
            // skipped for this call.
            if(getActivity() != null){
                initFeature();
            }

            // When the flag is set, the first visible hint only clears it and is not reported;
            // every later one calls utTabVisible.
            if(firstInFlag){// 过滤首次
                firstInFlag = !firstInFlag;
            }else {
                utTabVisible();
            }

        }
    }

    protected void onAudioTrackChanged(){}

    protected void onEffectTrackOverlayChanged(){}

    protected void onEffectTrackChanged(){}

    protected void onPrimaryTrackMuteChanged(){}

    /**
     * Any change on the effect track calls the overlay hook first, then the general effect-track
     * hook.
     */
    private final Observable.OnPropertyChangedCallback onEffectTrackChanged= new Observable.OnPropertyChangedCallback(){

        @Override
        public void onPropertyChanged(Observable observable, int propertyId){
            onEffectTrackOverlayChanged();
            onEffectTrackChanged();
        }
    };

    private Observable.OnPropertyChangedCallback onModelPropertyChanged=new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            // 1: audio track, 3: primary track mute
            switch (i) {
                case 1:
                    onAudioTrackChanged();
                    break;
                case 3:
                    onPrimaryTrackMuteChanged();
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Set to true before a tab is shown to keep that first showing out of the utTabVisible
     * reports.
     */
    public void setFirstInFlag(boolean firstInFlag) {
        this.firstInFlag = firstInFlag;
    }

    @Override
    public void videoCut(){
    }

    /**
     * 进度更新 在对应的Fragment中实现
     * */
    @Override
    public void onTimeChanged(MediaPlayer2 player, long millis){}

    /**
     * 播放器状态变化
     * */
    @Override
    public void onPlayerStateChange(MediaPlayer2 player){}

    /**
     * 播放循环结束
     * */
    @Override
    public void onPrimaryCompletion(){}

    /**
     * 时间轴变化
     * */
    @Override
    public void onTimelineChanged(){}

    @Override
    public void save(){}

    void utTabVisible() {}
}

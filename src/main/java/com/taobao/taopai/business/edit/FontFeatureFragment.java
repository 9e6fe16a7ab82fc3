/*
 * A video-editor tab that adds text overlays: it inflates its layout, then builds a TPFontManager
 * once the activity exists and acts as that manager's client. When the manager asks for text, the
 * fragment opens a TextInputDialogFragment targeted at itself. The dialog's result comes back
 * through onActivityResult and is handed to the manager as text, size, colour and typeface flag.
 * Save, cut and playback-time events from the editor are forwarded to the same manager.
 */
package com.taobao.taopai.business.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.font.TPFontManager;
import com.taobao.taopai.business.edit.font.TextInputDialogFragment;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.media.MediaPlayer2;

public class FontFeatureFragment extends TPEditFeatureBaseFragment implements TPFontManager.Client{

    /**
     * Request code that onActivityResult matches on to recognise the text dialog's result.
     */
    private static final int REQUEST_CODE_TEXT_INPUT = 256;
    private TPFontManager fontManager;
    private TextInputDialogFragment textInputDialogFragment;

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        // Must run first: the base class sets the model here, so getModel() would return null
        // otherwise.
        super.onActivityCreated(savedInstanceState);
        fontManager = new TPFontManager(
                getActivity(),
                getView(),
                this,
                getModel());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState){
        return inflater.inflate(R.layout.tp_edit_font_fragment, viewGroup, false);
    }

    @Override
    public void onDestroy(){
        if(textInputDialogFragment != null){
            textInputDialogFragment.setTargetFragment(null, 0);
        }
        super.onDestroy();
    }

    /**
     * Opens the input dialog when the manager asks for text; pivotFlag seeds the dialog's typeface
     * choice.
     */
    @Override
    public void onInputText(TPFontManager manager, int pivotFlag){
        // Unhooks any earlier dialog so it can no longer deliver a result to this fragment once
        // the new one replaces it.
        if(textInputDialogFragment != null){
            textInputDialogFragment.setTargetFragment(null, 0);
        }
        textInputDialogFragment = new TextInputDialogFragment.Builder().setTypeface(pivotFlag).get(null, -1);
        textInputDialogFragment.setTargetFragment(this, REQUEST_CODE_TEXT_INPUT);
        textInputDialogFragment.show(getActivity().getSupportFragmentManager(), "text-input" );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        switch (requestCode){
            case REQUEST_CODE_TEXT_INPUT:
                onTextInputResult(resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void onTextInputResult(int resultCode, Intent data){
        // Cancelled or failed input leaves the manager untouched.
        if(Activity.RESULT_OK != resultCode){
            return;
        }
        String text = TextInputDialogFragment.getText(data);
        int pivotFlag = TextInputDialogFragment.getTypeface(data);
        int textColor = TextInputDialogFragment.getTextColor(data);
        float textSize = TextInputDialogFragment.getTextSize(data);
        fontManager.onTextInputResult(text, textSize, textColor, pivotFlag);
    }

    @Override
    public void save(){
        // The manager is null until onActivityCreated has run, so a save before then does nothing.
        if(this.fontManager != null){
            this.fontManager.saveFonts();
        }
    }

    @Override
    public void videoCut(){
        fontManager.updateEffectPoint();
    }

    /**
     * 进度更新
     * */
    @Override
    public void onTimeChanged(MediaPlayer2 player, long millis){
        if(fontManager != null){
            fontManager.onTimeChanged(millis);
        }
    }
    @Override
    void utTabVisible() {
        TPUTUtil.fontEntryClick();
    }
}

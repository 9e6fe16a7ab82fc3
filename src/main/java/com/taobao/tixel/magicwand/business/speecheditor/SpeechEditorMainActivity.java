/*
 * Hosts the speech editor screen. It builds the presenter from a list of speech results passed in
 * the intent extra "speech_param", or from the draft id in ProjectParams when that list is absent
 * or empty. checkData refuses to open the screen, showing a toast, when neither source is
 * available. Activity results are forwarded to the presenter.
 */
package com.taobao.tixel.magicwand.business.speecheditor;

import android.content.Intent;
import android.text.TextUtils;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.select.speech.bean.SpeechResultBean;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;
import com.taobao.tixel.util.ToastUtils;

import java.util.List;

public class SpeechEditorMainActivity extends BasePresenterActivity {
    private List<SpeechResultBean> getSpeechList() {
        // Unchecked cast of a Serializable extra; a missing extra yields null, which callers treat
        // the same as an empty list.
        return (List<SpeechResultBean>) getIntent().getSerializableExtra("speech_param");
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return buildPresenter();
    }

    protected SpeechEditorView buildPresenter() {
        List<SpeechResultBean> speechList = getSpeechList();
        // A null or empty list selects the draft-id constructor.
        if (speechList == null || speechList.isEmpty()) {
            return new SpeechEditorView(this, ProjectParams.getDraftId());
        }

        return new SpeechEditorView(this, speechList);
    }


    @Override
    protected boolean checkData() {
        // getSpeechList is called twice, so the intent extra is read twice; the screen is accepted
        // when either the list has entries or the draft id is non-empty.
        boolean speechValid = getSpeechList() != null && !getSpeechList().isEmpty();
        boolean look = !TextUtils.isEmpty(ProjectParams.getDraftId());
        if (speechValid || look) {
            return true;
        } else {
            ToastUtils.toastShow(this, R.string.read_data_fail);
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The cast on the next line relies on createPresenter having returned a SpeechEditorView.
        super.onActivityResult(requestCode, resultCode, data);
        ((SpeechEditorView) presenter).onActivityResult(requestCode, resultCode, data);
    }
}

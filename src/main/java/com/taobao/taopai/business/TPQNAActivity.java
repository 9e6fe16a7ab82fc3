/*
 * Hosts a Weex page where the user picks a question-and-answer entry, then returns the pick to the
 * calling activity as a serializable QNAModel under the "qna_info" extra. onCreate gets the page
 * URL from OrangeUtil, or a fixed address when that is empty, installs jsCallback, and loads the
 * page into R.id.fl_weex_root with initial data from getInitData. getInitData also loads the
 * incoming model from the intent. jsFinished then overwrites that model's id and title, while
 * processBack returns it unchanged. Every path that closes the page reports RESULT_OK, so callers
 * tell a pick apart only by the model's contents.
 */
package com.taobao.taopai.business;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.ut.QuestionPageTracker;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.ToastUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TPQNAActivity extends ShareBaseActivity {

    /**
     * getInitData fills this from the launching intent, and both result paths return it; it stays
     * null when no model was passed in, so processBack can put a null extra.
     */
    public QNAModel model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taopai_qna_activity);
        String weexUrl = OrangeUtil.getQNAPageUrl();
        if (TextUtils.isEmpty(weexUrl)) {
            weexUrl = "https://qna.example/app/mtb/taopai-gohi/pages/questions?wh_weex=true";
        }
        jsCallback = new JsFinishedCallback() {
            @Override
            public void jsFinished(Map<String, String> params) {
                // An empty result from the page keeps the activity open and only shows a toast.
                if (params == null || params.isEmpty()) {
                    ToastUtil.toastShow(TPQNAActivity.this,
                        getResources().getString(R.string.tp_gohi_link_item_no_result));
                    return;
                }
                Intent intent = new Intent();
                // Created here when the activity was launched without a prior selection.
                if (model == null) {
                    model = new QNAModel();
                }
                // With an id present, both fields come from the page; otherwise id "-1" and an
                // empty title are returned, so params {"title":"x"} still yield id "-1".
                if (!TextUtils.isEmpty(params.get("id"))) {
                    model.id = params.get("id");
                    model.title = params.get("title");
                } else {
                    model.id = "-1";
                    model.title = "";
                }
                intent.putExtra("qna_info", model);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void jsBack() {
                processBack();
            }
        };
        // getInitData is evaluated here, and that is what loads model from the intent before the
        // page can call back.
        WeexPageFragment.newInstanceWithUrl(this, WeexPageFragment.class, weexUrl, weexUrl, null, getInitData(),
            R.id.fl_weex_root);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the activity never finishes through the default path; the current
        // selection is returned instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            processBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Returns the current selection (possibly null) to the caller and closes the page.
    public final void processBack() {
        Intent intent = new Intent();
        intent.putExtra("qna_info", model);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        QuestionPageTracker.TRACKER.onActivityResume(this, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        QuestionPageTracker.TRACKER.onActivityPause(this);
    }

    /**
     * Builds the page's JSON initial data: always bizType, plus id and title only when the
     * incoming model has a non-empty title, e.g. {"bizType":"guang","id":"7","title":"Q"}; it also
     * stores the incoming model in the field.
     */
    public final String getInitData() {
        HashMap<String, String> initDatas = new HashMap<>();
        initDatas.put("bizType", "guang");

        model = (QNAModel)getIntent().getSerializableExtra("qna_info");
        if (model != null && !TextUtils.isEmpty(model.title)) {
            initDatas.put("id", model.id);
            initDatas.put("title", model.title);
        }
        return JSON.toJSONString(initDatas);
    }

    /**
     * Reads the result a caller receives; returns null when the extra is absent.
     */
    public static QNAModel getSelectedInfo(Intent sourceIntent) {
        QNAModel model = (QNAModel)sourceIntent.getSerializableExtra("qna_info");
        return model;
    }

    public static class QNAModel implements Serializable {
        public String id;

        public String title;
    }

}

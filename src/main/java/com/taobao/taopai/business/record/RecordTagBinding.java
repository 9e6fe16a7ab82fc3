/*
 * Binds the tag strip to RecordTagAdapter and to a text view that shows the active tag's
 * description. The owner must call onActiveTagChanged and onTagListChanged when the model changes,
 * since neither method observes the model itself.
 */
package com.taobao.taopai.business.record;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.recordtag.TagInfo;
import com.taobao.taopai.business.ut.RecordPageTracker;

public class RecordTagBinding {

    public RecyclerView recyclerView;
    public RecordTagAdapter adapter;
    public TextView tvTagShow;
    public RecorderModel model;
    public TaopaiParams taopaiParams;

    public RecordTagBinding(View root, RecorderModel model, TaopaiParams taopaiParams) {
        this.model = model;
        this.taopaiParams = taopaiParams;
        recyclerView = root.findViewById(R.id.rv_record_tag);
        adapter = new RecordTagAdapter(model);
        recyclerView.setAdapter(adapter);

        tvTagShow = root.findViewById(R.id.tv_tag);

        // Runs once here so the strip's first visibility matches the model before any change
        // arrives.
        onTagListChanged();
    }

    public void onActiveTagChanged() {
        TagInfo tagInfo = model.getActiveTag();
        String desc = tagInfo != null ? tagInfo.desc : "";
        setTagShow(desc);

        // With no active tag the text is cleared and no tracking event is sent.
        if (tagInfo != null) {
            RecordPageTracker.TRACKER.materialRecordTagChange(tagInfo, taopaiParams);
        }
    }

    public void setTagShow(String text) {
        tvTagShow.setText(text);
    }

    public void onTagListChanged() {
        boolean need = adapter.getItemCount() > 0;

        int visibility;

        // The strip shows only while not recording, with the material tag option on, before the
        // first clip and with at least one tag. INVISIBLE keeps its layout space.
        if (model.isRecording() || !taopaiParams.isMaterialRecordTag() || !model.isClipsEmpty() || !need) {
            visibility = View.INVISIBLE;
        } else {
            visibility = View.VISIBLE;
        }

        recyclerView.setVisibility(visibility);

        // Rows are rebound even while the strip is hidden, so they are current if it reappears.
        adapter.notifyDataSetChanged();
    }

}

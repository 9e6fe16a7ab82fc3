/*
 * Shows a list of sentences in a RecyclerView, one TextEditItemView row each. Rows are built in
 * onCreateViewHolder with the shared listener and a screen-wide width. onBindViewHolder gives a
 * row its sentence plus the shared text map and scale. The list and map are stored as passed in,
 * so the owner changes them in place and then asks for a rebind.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor.editor.caption;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.business.speecheditor.Sentences;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;
import com.taobao.tixel.util.drawable.ScreenUtils;

import java.util.List;
import java.util.Map;

class CaptionAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    private List<Sentences> mList;
    /**
     * Edited text per sentence; when a sentence has an entry here, the row shows it instead of the
     * sentence's own text.
     */
    private Map<Sentences, String> textMap;
    private float scale;
    private TextEditItemView.TextEditListener listener;


    public CaptionAdapter(List<Sentences> list, Map<Sentences, String> textMap, float scale, TextEditItemView.TextEditListener listener) {
        this.mList = list;
        this.textMap = textMap;
        this.scale = scale;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        TextEditItemView view = (TextEditItemView) holder.itemView;
        // The cast holds because onCreateViewHolder only ever creates TextEditItemView rows.
        view.bind(mList.get(position), textMap, scale);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextEditItemView childView = new TextEditItemView(parent.getContext(), listener);
        // Width is fixed to the screen width rather than the parent's, and height wraps the row's
        // content.
        childView.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CommonViewHolder(childView);
    }
}

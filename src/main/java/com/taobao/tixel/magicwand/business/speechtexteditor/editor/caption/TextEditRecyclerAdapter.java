/*
 * Creates one TextEditItemView per visible row and binds the sentence at that position. Every row
 * gets the same change map, speed value and callback that were given to the constructor.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor.editor.caption;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.taobao.tixel.magicwand.business.speecheditor.Sentences;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;
import com.taobao.tixel.util.ui.DisplayUtil;

import java.util.List;
import java.util.Map;

class TextEditRecyclerAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    private List<Sentences> mList;
    private Map<Sentences,String> mChangeCache;
    private float mSpeed;
    private TextEditItemView.OnTextEditItemViewCallback mCallback;

    public TextEditRecyclerAdapter(List<Sentences> list, Map<Sentences,String> changeCache,float speed, TextEditItemView.OnTextEditItemViewCallback callback) {
        mList = list;
        mChangeCache = changeCache;
        mSpeed = speed;
        mCallback = callback;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextEditItemView v = new TextEditItemView(parent.getContext(), mCallback);
        // Each row is as wide as the screen, not the parent, and its height follows its content.
        v.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CommonViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        ((TextEditItemView)holder.itemView).bindData(mList.get(position),mChangeCache,mSpeed);
    }

    @Override
    public int getItemCount() {
        // The count is read live from the shared list, so it follows edits made outside.
        return mList.size();
    }
}

/*
 * One cell of the effect list. The undo cell responds to clicks. Effect cells use raw touch so an
 * effect is applied while the finger is held: down begins it and up or cancel ends it. Every
 * action is first logged through TPUTUtil and then routed to the EffectEditCallback when one is
 * set, otherwise to the EffectTrackEditor.
 */
package com.taobao.taopai.business.edit.effect;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.EffectTrackEditor;
import com.taobao.taopai.business.util.TPUTUtil;
import androidx.core.view.ViewCompat;

public class EffectViewHolder
    extends RecyclerView.ViewHolder
    implements View.OnClickListener, View.OnTouchListener
{
    private final EffectTrackEditor model;
    private EffectEditCallback mEditCallback;

    private EffectRes item;

    public EffectViewHolder(View itemView, EffectTrackEditor model, boolean undo, EffectEditCallback effectEditCallback)
    {
        super(itemView);
        this.model = model;
        this.mEditCallback = effectEditCallback;

        // Undo cells only listen for clicks and effect cells only for touches, so onClick never
        // runs for an effect.
        if (undo) {
            itemView.setOnClickListener(this);
        }
        else {
            itemView.setOnTouchListener(this);
        }
    }

    public static EffectViewHolder newInstance(ViewGroup parent, EffectTrackEditor model, boolean undo, EffectEditCallback effectEditCallback)
    {
        Context context = parent.getContext();
        @LayoutRes int resource = undo ? R.layout.taopai_item_edit_effect_undo :  R.layout.taopai_item_edit_effect;
        View itemView = LayoutInflater.from(context).inflate(resource, parent, false);

        EffectViewHolder instance = new EffectViewHolder(itemView, model, undo, effectEditCallback);

        return instance;
    }

    /**
     * The item is stored for onTouch, so a cell must be bound before it receives touches. The item
     * colour tints the icon's background rather than the image.
     */
    public void onBind(EffectRes item)
    {
        this.item = item;

        final ColorStateList tintColor = ColorStateList.valueOf(this.item.color);

        ImageView iv = itemView.findViewById(R.id.iv_effect);
        iv.setImageResource(this.item.icon);
        ViewCompat.setBackgroundTintList(iv, tintColor);

        TextView say = itemView.findViewById(R.id.txt_effect);
        say.setText(this.item.name);
    }

    @Override
    public void onClick(View v)
    {
        TPUTUtil.VideoEdit.onRemoveLastVideoEffect();
        if (mEditCallback != null) {
            mEditCallback.onUndo();
        } else {
            model.undo();
        }
    }

    /**
     * Returning true consumes the whole gesture, so later events keep arriving here and no click
     * fires. Moves are ignored, so the effect lasts from down to up or cancel.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                itemView.setPressed(true);
                // Stops the parent list from taking the gesture over as a scroll while an effect
                // is held. The lock is released on up or cancel.
                itemView.getParent().requestDisallowInterceptTouchEvent(true);

                TPUTUtil.VideoEdit.onApplyVideoEffect(item);
                if (mEditCallback != null) {
                    mEditCallback.onBeginEffect(item);
                } else {
                    model.beginEffect(item.effect);
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (mEditCallback != null) {
                    mEditCallback.onEndEffect(item);
                } else {
                    model.endEffect();
                }
                itemView.getParent().requestDisallowInterceptTouchEvent(false);
                itemView.setPressed(false);
            }
            break;
        }
        return true;
    }

    public interface EffectEditCallback {
        void onBeginEffect(EffectRes item);

        void onEndEffect(EffectRes item);

        void onUndo();
    }
}

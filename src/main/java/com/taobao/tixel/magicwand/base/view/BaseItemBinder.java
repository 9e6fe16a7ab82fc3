/*
 * Typed layer over the multitype ItemViewBinder. The raw holder and item are cast to VH and T and
 * routed to the overridable hooks bind, bindWithPayloads, onAttach and onDetach, so subclasses
 * only have to implement createViewHolder. The default bind stores the item in the holder through
 * setData. Attach and detach events reach the holder's own onAttached and onDetached after the
 * superclass handling.
 */
package com.taobao.tixel.magicwand.base.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public abstract class BaseItemBinder<T, VH extends BaseItemBinder.ViewHolder<T>> extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The VH cast throws ClassCastException if the holder is not a BaseItemBinder.ViewHolder;
        // the T cast is unchecked, so a wrong item type surfaces only where a subclass uses it.
        bind((VH) holder, (T) item);
    }

    protected void bind(@NonNull VH holder, @NonNull T item) {
        holder.setData(item);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, @NonNull List payloads) {
        bindWithPayloads((VH) holder, (T) item, payloads);
    }

    protected void bindWithPayloads(@NonNull VH holder, @NonNull T item, @NonNull List<Object> payloads) {
        // Subclasses that ignore payloads can keep this default, which hands payload handling back
        // to ItemViewBinder.
        super.onBindViewHolder(holder, item, payloads);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected abstract VH createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    @Override
    protected void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        onDetach((VH)holder);
    }

    protected void onDetach(@NonNull VH holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onDetached();
    }

    @Override
    protected void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        onAttach((VH) holder);
    }

    protected void onAttach(@NonNull VH holder) {
        super.onViewAttachedToWindow(holder);
        holder.onAttached();
    }

    protected View inflateView(@NonNull LayoutInflater inflater,@NonNull ViewGroup parent, @LayoutRes int layoutId) {
        // attachToRoot is false because RecyclerView adds the returned view to the parent itself.
        return inflater.inflate(layoutId, parent, false);
    }

    @SuppressWarnings("WeakerAccess")
    public static class ViewHolder<T> extends RecyclerView.ViewHolder {
        private T data;

        @Keep
        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void onDetached() {

        }

        public void onAttached() {

        }

        public void setData(T data) {
            this.data = data;
        }
    }

    public static class ItemClickViewHolder<T> extends BaseItemBinder.ViewHolder<T> {
        protected ItemClickViewHolder(View itemView) {
            super(itemView);
        }
    }
}

/*
 * Adapts the raw-typed multitype ItemViewBinder callbacks to a typed item T and holder H by
 * casting and forwarding them. Subclasses create holders in createViewHolder. A plain bind stores
 * the item in the holder through setData, while a bind with payloads goes back to the parent's
 * payload handling. On attach and detach, the parent's handling runs first and then the holder's
 * onAttach or onDetach hook.
 */
package com.taobao.tixel.pibusiness.common.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * @see me.drakeet.multitype.ItemViewBinder
 */
public abstract class BaseItemBinder<T, H extends BaseItemBinder.ViewHolder<T>> extends ItemViewBinder {

      /**
       * attachToRoot is false: the view takes the parent's layout params but is not added to it,
       * because RecyclerView adds item views itself.
       */
      protected View inflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, @LayoutRes int layoutResource) {
            return inflater.inflate(layoutResource, parent, false);
      }

      @Override
      protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
            // Unchecked casts: after erasure the cast to H checks only for
            // BaseItemBinder.ViewHolder and the cast to T checks nothing, so an item of the wrong
            // type fails later where it is used.
            bindItem((H)holder, (T)item);
      }

      @Override
      protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, @NonNull List payloads) {
            bindItem((H)holder, (T)item, (List<Object>)payloads);
      }

      protected void onItemDetached(@NonNull H holder) {
            // The parent's detach handling runs before the holder's own hook.
            super.onViewDetachedFromWindow(holder);
            holder.onDetach();
      }

      protected void bindItem(@NonNull H holder, @NonNull T item) {
            holder.setData(item);
      }

      protected void bindItem(@NonNull H holder, @NonNull T item, @NonNull List<Object> payloads) {
            // In the multitype library the parent's payload overload falls back to the plain bind,
            // so unless overridden, payload updates end in bindItem(holder, item) and setData.
            super.onBindViewHolder(holder, item ,payloads);
      }

      @Override
      protected @NonNull
      RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return createViewHolder(inflater, parent);
      }

      @NonNull
      protected abstract H createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

      /**
       * The parameter is named H, like the type variable; in this body H is the holder instance.
       */
      protected void onItemAttached(@NonNull H H) {
            super.onViewAttachedToWindow(H);

            H.onAttach();
      }

      @Override
      protected void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            onItemAttached((H)holder);
      }

      @Override
      protected void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            onItemDetached((H)holder);
      }

      public static class ViewHolder<T> extends RecyclerView.ViewHolder {
            @Keep
            public ViewHolder(View itemView) {
                  super(itemView);
            }

            /**
             * No-op hooks, called after the parent's attach or detach handling; subclasses
             * override them.
             */
            public void onDetach() {
            }

            public void onAttach() {

            }

            private T data;

            /**
             * Called on every plain bind, replacing the previous item when a holder is reused for
             * another row.
             */
            public void setData(T data) {
                  this.data = data;
            }

      }

      /**
       * Adds nothing to ViewHolder; its protected constructor limits creation to subclasses and
       * this package.
       */
      public static class ItemClickViewHolder<T> extends ViewHolder<T> {
            protected ItemClickViewHolder(View itemView) {
                  super(itemView);
            }
      }
}

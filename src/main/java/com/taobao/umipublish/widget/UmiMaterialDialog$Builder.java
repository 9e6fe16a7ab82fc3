/*
 * Builds an AlertDialog whose title, message and two buttons are TextViews from a custom layout,
 * not the dialog's built-in parts. The constructor inflates that layout and installs it with
 * setView. The setters then write straight into those views and keep the button listeners in
 * fields. create() must be called after the setters: it builds the dialog through the superclass,
 * then wires the two button views to dismiss it and forward to the stored listener.
 */
package com.taobao.umipublish.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.umipublish.R$id;
import com.taobao.umipublish.R$layout;

public class UmiMaterialDialog$Builder extends AlertDialog.Builder {
    /**
     * Looked up once in the constructor from the inflated layout; every setter below writes to one
     * of these views directly.
     */
    public TextView mContentTextView;

    public TextView mNegativeTextView;

    public TextView mPositiveTextView;

    public TextView mTitleTextView;
    /**
     * Kept here instead of being passed to the superclass, and read only at click time, so a null
     * listener turns a click into a plain dismiss.
     */
    public DialogInterface.OnClickListener mNegativeListener;
    public DialogInterface.OnClickListener mPositiveListener;

    public UmiMaterialDialog$Builder(Context context) {
        super(context);
        // Inflated with a null parent; the view reaches the dialog only through setView on the
        // next line.
        View builderView = LayoutInflater.from(context).inflate(R$layout.lay_umi_material_dialog, null);
        setView(builderView);
        mContentTextView = (TextView) builderView.findViewById(R$id.umi_material_dialog_content);
        mNegativeTextView = (TextView) builderView.findViewById(R$id.umi_material_dialog_negative_btn);
        mPositiveTextView = (TextView) builderView.findViewById(R$id.umi_material_dialog_positive_btn);
        mTitleTextView = (TextView) builderView.findViewById(R$id.umi_material_dialog_title);
    }


    @Override
    public AlertDialog.Builder setTitle(int titleId) {
        // Bypasses the superclass title and forces the custom title view visible.
        mTitleTextView.setText(titleId);
        mTitleTextView.setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public AlertDialog.Builder setTitle(CharSequence title) {
        mTitleTextView.setText(title);
        mTitleTextView.setVisibility(View.VISIBLE);
        return this;
    }


    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        mContentTextView.setText(message);
        mContentTextView.setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public AlertDialog.Builder setMessage(int messageId) {
        mContentTextView.setText(messageId);
        mContentTextView.setVisibility(View.VISIBLE);
        return this;
    }


    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // Only the text and listener are recorded; the superclass never receives a positive
        // button, so its built-in button is not set up.
        mPositiveTextView.setText(text);
        mPositiveListener = listener;
        return this;
    }

    @Override
    public AlertDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        mPositiveTextView.setText(textId);
        mPositiveListener = listener;
        return this;
    }

    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mNegativeTextView.setText(text);
        mNegativeListener = listener;
        return this;
    }

    @Override
    public AlertDialog.Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        mNegativeTextView.setText(textId);
        mNegativeListener = listener;
        return this;
    }

    @Override
    public AlertDialog create() {
        // The dialog has to exist first, because both click handlers capture it in order to
        // dismiss it.
        final AlertDialog dialog = super.create();
        mNegativeTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismiss runs before the listener, so a tap on the negative view closes the
                // dialog and then calls the listener with BUTTON_NEGATIVE.
                dialog.dismiss();
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        mPositiveTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        return dialog;
    }
}

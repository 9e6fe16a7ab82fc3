// Stand-in for outside code: the UI kit's material dialog, on the platform AlertDialog, written from its callers.
package com.taobao.uikit.extend.component.unify.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

/** A message dialog with a positive and a negative button, made with its Builder. */
public class TBMaterialDialog extends AlertDialog {

    /** Told which button of the dialog was pressed. */
    public interface SingleButtonCallback {
        void onClick(TBMaterialDialog dialog, DialogAction which);
    }

    protected TBMaterialDialog(final Builder builder) {
        super(builder.context);
        if (builder.content != null) {
            setMessage(builder.content);
        }
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (builder.onPositive != null) {
                        builder.onPositive.onClick(TBMaterialDialog.this, DialogAction.POSITIVE);
                    }
                }
            });
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (builder.onNegative != null) {
                        builder.onNegative.onClick(TBMaterialDialog.this, DialogAction.NEGATIVE);
                    }
                }
            });
        }
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button positive = getButton(BUTTON_POSITIVE);
                if (positive != null && builder.positiveColor != null) {
                    positive.setTextColor(builder.positiveColor);
                }
                Button negative = getButton(BUTTON_NEGATIVE);
                if (negative != null && builder.negativeColor != null) {
                    negative.setTextColor(builder.negativeColor);
                }
            }
        });
    }

    public static class Builder {
        final Context context;
        CharSequence content;
        CharSequence positiveText;
        CharSequence negativeText;
        Integer positiveColor;
        Integer negativeColor;
        SingleButtonCallback onPositive;
        SingleButtonCallback onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder content(int resId) {
            return content(context.getText(resId));
        }

        public Builder content(CharSequence text) {
            content = text;
            return this;
        }

        public Builder positiveText(int resId) {
            return positiveText(context.getText(resId));
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder negativeText(int resId) {
            return negativeText(context.getText(resId));
        }

        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder positiveColor(int color) {
            positiveColor = color;
            return this;
        }

        public Builder negativeColor(int color) {
            negativeColor = color;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public TBMaterialDialog build() {
            return new TBMaterialDialog(this);
        }

        public TBMaterialDialog show() {
            TBMaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    /** Builder under its short names. */
    public static class a extends Builder {
        public a(Context context) {
            super(context);
        }

        /** content(resId). */
        public a rC(int resId) {
            content(resId);
            return this;
        }

        /** positiveText(resId). */
        public a rD(int resId) {
            positiveText(resId);
            return this;
        }

        /** negativeText(resId). */
        public a rG(int resId) {
            negativeText(resId);
            return this;
        }

        /** content(text). */
        public a l(CharSequence text) {
            content(text);
            return this;
        }

        /** negativeText(text). */
        public a m(CharSequence text) {
            negativeText(text);
            return this;
        }

        /** positiveText(text). */
        public a n(CharSequence text) {
            positiveText(text);
            return this;
        }

        /** negativeColor. */
        public a rE(int color) {
            negativeColor(color);
            return this;
        }

        /** positiveColor. */
        public a rF(int color) {
            positiveColor(color);
            return this;
        }

        /** onPositive. */
        public a a(SingleButtonCallback callback) {
            onPositive(callback);
            return this;
        }

        /** onNegative. */
        public a b(SingleButtonCallback callback) {
            onNegative(callback);
            return this;
        }

        /** build. */
        public TBMaterialDialog bHt() {
            return build();
        }
    }
}

/*
 * Bottom dialog with a header (close icon left, title centred, confirm icon right) laid over
 * content that comes from a presenter or from getCustomContentView. The presenter is made by the
 * abstract createPresenter, called once inside the constructor. show() builds a new content tree
 * each time, using the title and DialogOptions set at that moment, then sizes the window at the
 * bottom of the screen and calls performCreate. Dismissing runs performDestroy through the wrapped
 * dismiss listener. The two icons only report 1 or 0 to the close listener and never dismiss the
 * dialog themselves.
 */
package com.taobao.tixel.magicwand.common.dialog.builder2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

public abstract class TitleDialog extends ListenerDialog {
    protected BasePresenter2 presenter;
    protected Context mContext;

    private OnDialogCloseListener closeListener;
    private String mTitle;
    private DialogOptions dialogParams;

    public TitleDialog(Context context) {
        super(context, R.style.DialogTransparentTheme);
        this.mContext = context;
        initConfig();
    }

    /**
     * The caller's listener runs first, then teardown. presenter can be null here because
     * createPresenter may return null.
     */
    private void dispatchDismiss(DialogInterface.OnDismissListener listener, DialogInterface dialog) {
        if (listener != null) {
            listener.onDismiss(dialog);
        }
        if (presenter != null) {
            presenter.performDestroy();
        }
    }

    /**
     * Result 1 means confirm. With no close listener set, the tap does nothing.
     */
    private void onConfirmClicked(View view) {
        if (closeListener != null) {
            closeListener.onDialogClose(1);
        }
    }

    /**
     * Result 0 means close. The dialog stays open unless the listener dismisses it.
     */
    private void onCloseClicked(View view) {
        if (closeListener != null) {
            closeListener.onDialogClose(0);
        }
    }

    /**
     * All children share one FrameLayout and overlap, placed only by gravity and margins.
     */
    private View getContentView() {
        Context context = getContext();
        FrameLayout contentView = new FrameLayout(context);

        ImageView closeIcon = new ImageView(context);
        closeIcon.setScaleType(ImageView.ScaleType.CENTER);
        closeIcon.setImageResource(R.drawable.ic_close);
        LayoutParams layoutParams = new LayoutParams(
                ThemeConstants.dimen40Dp, ThemeConstants.dimen40Dp
        );
        layoutParams.leftMargin = ThemeConstants.dimen6Dp;
        // With no gravity set, the close icon sits at the top-left corner, inset by its left
        // margin.
        contentView.addView(closeIcon, layoutParams);
        closeIcon.setOnClickListener(this::onCloseClicked);

        ImageView confirmIcon = new ImageView(context);
        confirmIcon.setScaleType(ImageView.ScaleType.CENTER);
        confirmIcon.setImageResource(R.drawable.icon_complete);
        layoutParams = new LayoutParams(
                ThemeConstants.dimen40Dp, ThemeConstants.dimen40Dp
        );
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.rightMargin = ThemeConstants.dimen6Dp;
        contentView.addView(confirmIcon, layoutParams);
        confirmIcon.setOnClickListener(this::onConfirmClicked);

        TextView textView = ViewFactory.createTextView(getContext(), Color.WHITE, 16);
        textView.setText(mTitle);
        layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        // The title is centred horizontally with a top margin, so it lies between the two icons.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = ThemeConstants.dimen10Dp;
        contentView.addView(textView, layoutParams);

        // A non-null presenter wins; getCustomContentView is consulted only when createPresenter
        // returned null.
        View customView = presenter != null ? presenter.getView() : getCustomContentView();
        // Added without layout params, so FrameLayout defaults apply and the view starts at the
        // top-left like the header. Any gap below the header must come from the view itself.
        contentView.addView(customView);

        return contentView;
    }

    private void initConfig() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Called from inside this base constructor, before a subclass constructor body has run, so
        // fields that subclass sets in its own constructor are still unassigned here.
        presenter = createPresenter();
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // Installs the wrapper so performDestroy runs on dismiss even with no caller listener.
        setOnDismissListener(null);
    }

    public void setCloseListener(OnDialogCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setDialogParams(DialogOptions dialogParams) {
        this.dialogParams = dialogParams;
    }

    /**
     * May return null; then getCustomContentView supplies the content and no lifecycle calls are
     * made.
     */
    public abstract BasePresenter2 createPresenter();

    /**
     * The default returns null. A subclass without a presenter overrides it to supply the body
     * view.
     */
    protected View getCustomContentView() {
        return null;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(dialog -> {
            dispatchDismiss(listener, dialog);
        });
    }

    public void setTitle(String title) {
        // Read only when show() builds the header, so a change after show appears on the next
        // show.
        this.mTitle = title;
    }

    @Override
    public void show() {
        super.show();
        // The tree is rebuilt on every show, which picks up the current title.
        View contentView = getContentView();
        setContentView(contentView);

        if (dialogParams != null && dialogParams.getBackground() != null) {
            contentView.setBackground(dialogParams.getBackground());
        }

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        // Only the offset is applied here; the focusable option is not read by this dialog.
        if (dialogParams != null) {
            layoutParams.y = dialogParams.getY();
        }
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.bottomDialogAnim);
        // performCreate runs only when a presenter exists.
        if (presenter != null) {
            presenter.performCreate();
        }
    }

    public interface OnDialogCloseListener {
        void onDialogClose(int result);
    }
}

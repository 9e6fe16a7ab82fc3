/*
 * Bottom dialog that builds its own header, with a close icon on the left, a confirm icon on the
 * right and a centred title, and puts the presenter's view, or a subclass fallback, into the same
 * frame. The presenter comes from createPresenter(), which is called in the constructor. The close
 * and confirm icons report states 0 and 1 to the CloseListener. Each show() rebuilds the content
 * and calls performCreate(), and each dismiss calls performDestroy(), so create and destroy come
 * in pairs per cycle.
 */
package com.taobao.tixel.pibusiness.edit.bottom.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.dialog.DelegatingDialog;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.piuikit.common.UiViewFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

public abstract class TitledBottomDialog extends DelegatingDialog {

    private CloseListener closeListener;

    private DialogConfig config;

    protected Context mContext;

    protected BasePresenter2 presenter;

    private String mTitle;

    public TitledBottomDialog(Context context) {
        super(context, AppResources.style.DialogTransparentTheme);
        this.mContext = context;
        initConfig();
    }

    private void notifyDismiss(OnDismissListener onDismissListener, DialogInterface paramDialogInterface) {
        if (onDismissListener != null) {
            onDismissListener.onDismiss(paramDialogInterface);
        }
        if (presenter != null) {
            presenter.performDestroy();
        }
    }

    /**
     * The confirm icon reports state 1, and the close icon below reports 0.
     */
    private void onConfirmClick(View paramView) {
        if (closeListener != null) {
            closeListener.onDialogClose(1);
        }
    }

    private void onCloseClick(View paramView) {
        if (closeListener != null) {
            closeListener.onDialogClose(0);
        }
    }

    private View getContentView() {
        Context context = getContext();
        FrameLayout mainView = new FrameLayout(context);
        ImageView closeView = new ImageView(context);
        closeView.setScaleType(ImageView.ScaleType.CENTER);
        closeView.setImageResource(AppResources.drawable.qinpai_ic_close);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(UiStyles.dimen40dp,
                UiStyles.dimen40dp);
        lp.leftMargin = UiStyles.dimen6dp;
        mainView.addView(closeView, lp);
        closeView.setOnClickListener(paramView -> {
            onCloseClick(paramView);
        });
        // The variable is reused for the confirm icon, which is placed at the right edge with the
        // same 40dp size and a 6dp margin.
        closeView = new ImageView(context);
        closeView.setScaleType(ImageView.ScaleType.CENTER);
        closeView.setImageResource(AppResources.drawable.icon_complete);
        lp = new FrameLayout.LayoutParams(UiStyles.dimen40dp,
                UiStyles.dimen40dp);
        lp.gravity = Gravity.RIGHT;
        lp.rightMargin = UiStyles.dimen6dp;
        mainView.addView(closeView, lp);
        closeView.setOnClickListener(paramView -> {
            onConfirmClick(paramView);
        });
        TextView titleTextView = UiViewFactory.createTextView(getContext(), -1, 16);
        // The title is read only while the content is being built, so setTitle() takes effect on
        // the next show().
        titleTextView.setText(mTitle);
        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = UiStyles.dimen10dp;
        mainView.addView(titleTextView, lp);

        // Added last with no margin, so it starts at the top of the frame and is drawn above the
        // header views; if the view has no layout params, FrameLayout's defaults apply.
        mainView.addView(presenter != null ? presenter.getView() : createFallbackView());
        return mainView;
    }

    private void initConfig() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs inside the base constructor, before the subclass constructor body, so
        // createPresenter() cannot rely on subclass fields.
        presenter = createPresenter();
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Installs the wrapper so the presenter is destroyed on dismiss even when no listener is
        // given.
        setOnDismissListener(null);
    }

    public void setCloseListener(CloseListener paramCloseListener) {
        this.closeListener = paramCloseListener;
    }

    public void setConfig(DialogConfig paramDialogConfig) {
        this.config = paramDialogConfig;
    }

    public abstract BasePresenter2 createPresenter();

    /**
     * The default returns null; subclasses override it to supply content when createPresenter()
     * gave null.
     */
    protected View createFallbackView() {
        return null;
    }

    @Override
    public void setOnDismissListener(final OnDismissListener onDismissListener) {
        super.setOnDismissListener(paramDialogInterface -> {
            notifyDismiss(onDismissListener, paramDialogInterface);
        });
    }

    /**
     * This only stores the text for the header; it takes a String, so it does not override
     * Dialog.setTitle(CharSequence) and does not set a window title.
     */
    public void setTitle(String paramCharSequence) {
        this.mTitle = paramCharSequence;
    }

    @Override
    public void show() {
        super.show();
        // A new header and frame are built on every show, so changes to the title or config apply
        // to the next show.
        View contentView = getContentView();
        setContentView(contentView);
        if (config != null && config.getBackground() != null) {
            contentView.setBackground(config.getBackground());
        }
        Window window = getWindow();
        WindowManager.LayoutParams wmLayoutParams = window.getAttributes();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width window sized to its
        // content.
        wmLayoutParams.width = -1;
        wmLayoutParams.height = -2;
        wmLayoutParams.gravity = Gravity.BOTTOM;
        if (config != null) {
            wmLayoutParams.y = config.getY();
        }
        window.setAttributes(wmLayoutParams);
        window.setWindowAnimations(AppResources.style.bottomDialogAnim);
        if (presenter != null) {
            presenter.performCreate();
        }
    }

    public interface CloseListener {
        void onDialogClose(int mCloseState);
    }
}

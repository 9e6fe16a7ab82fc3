/*
 * Shows a caller-supplied view in a bottom-anchored, full-width AlertDialog window. Title and
 * close-icon settings must be made before showAt, which reads them to decide whether the view goes
 * inside a container layout with a title row and close icon or becomes the window content
 * directly. A new AlertDialog is created for each showing. Its dismiss listener detaches the view
 * and runs dismissCallback, and a showAt call while it is visible dismisses it instead of showing.
 */
package com.taobao.qui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.R;
import com.taobao.qui.util.ContextUtil;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

public class FloatingDialog {
    private AlertDialog dialog;
    /**
     * Package-visible so DialogDismissListener can run it after dismissal; null means no callback.
     */
    DismissCallback dismissCallback;
    private boolean showCloseIcon;
    private String mTitle;

    public void show(Context context, View floatingView, boolean outSidedDismiss ){
        show(context,floatingView,outSidedDismiss,false);
    }

    public void show(Context context, View floatingView, boolean outSidedDismiss ,boolean isInput){
        showAt(context,floatingView,outSidedDismiss,isInput,0);
    }

    /**
     * y offsets the window from the bottom edge, because gravity is set to BOTTOM below.
     */
    public void showAt(Context context, View floatingView, boolean outSidedDismiss ,boolean isInput,int y){
        // a call while the dialog is showing only dismisses it
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
            return;
        }
        // Nothing is shown when ContextUtil rejects the context.
        if(!ContextUtil.isContextValid(context)){
            return;
        }
        dialog = new AlertDialog.Builder(context, R.style.base_dialog).create();
        // outSidedDismiss controls both back-key cancel and touch-outside cancel.
        dialog.setCancelable(outSidedDismiss);
        dialog.setCanceledOnTouchOutside(outSidedDismiss);
        if(isInput){
            // With isInput, an EditText is set as the dialog view before show; the window content
            // is replaced further down.
            dialog.setView(new EditText(context));
        }
        // Set before show so a dismissal by any route detaches the view and runs the callback.
        dialog.setOnDismissListener(new DialogDismissListener(this, floatingView));
        dialog.show();
        Window window = dialog.getWindow();
        if(window != null ){

            window.setBackgroundDrawable(context.getDrawable(R.drawable.qui_shape_base_dialog_bg));
            // A view can have only one parent, so it is removed from any earlier parent before
            // being added here.
            if(floatingView.getParent() instanceof ViewGroup){
                ((ViewGroup) floatingView.getParent()).removeView(floatingView);
            }
            if(!TextUtils.isEmpty(mTitle)||showCloseIcon){
                LinearLayout holder = (LinearLayout) View.inflate(context, R.layout.qui_floating_container_root_view,null);
                LinearLayout.LayoutParams lp;
                // A root inflated with a null parent has no layout params, so new ones are created
                // in that case.
                if(holder.getLayoutParams() != null){
                      lp = (LinearLayout.LayoutParams) holder.getLayoutParams();
                      lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
                      lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                }else{
                    lp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                holder.setLayoutParams(lp);
                // Guards against adding the same view to the container twice.
                if(holder.indexOfChild(floatingView) < 0){
                    holder.addView(floatingView);
                }
                if(!TextUtils.isEmpty(mTitle)){
                    TextView titleView = (TextView) holder.findViewById(R.id.floating_title);
                    titleView.setText(mTitle);
                    titleView.setVisibility(View.VISIBLE);
                    ImageBridge.boldText(titleView);
                }
                if(showCloseIcon){
                   TIconFontTextView closeView = (TIconFontTextView) holder.findViewById(R.id.floating_close);
                   closeView.setVisibility(View.VISIBLE);
                   closeView.setOnClickListener(new CloseClickListener(this));
                }
                // the container holds the optional title and close icon above the content
                window.setContentView(holder);
            }else{
                window.setContentView(floatingView);
            }

            window.setWindowAnimations(R.style.base_dialog_anim);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // With bottom gravity, y moves the window up by that many pixels; setLayout below
            // pushes the changed attributes to the window.
            layoutParams.y = y;
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void dismiss(){
        // Does nothing if no dialog was created or it is already hidden.
        if(dialog!=null && dialog.isShowing() ){
            dialog.dismiss();
        }
    }

    /**
     * 可以手动dimiss
     */
    public void showCancelable(Context context, View floatingView){
        show(context,floatingView,true);
    }




    /**
     * Fluent setters; the values are read only by the next showAt call.
     */
    public FloatingDialog setShowCloseIcon(boolean show){
        this.showCloseIcon = show;
        return this;
    }
    public FloatingDialog setTitle(String title){
        this.mTitle = title;
        return this;
    }

    public interface DismissCallback {
        void onDismiss();
    }
}

/*
 * Shows an error message as a title and a subtitle: the widest constructor inflates a layout into
 * this frame and looks up the two text views, and the setters write text into them.
 */
package com.taobao.tao.flexbox.layoutmanager.uikit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tao.flexbox.layoutmanager.ResourceIds;

public class ErrorView extends FrameLayout {
    private TextView subTitleView;
    private TextView titleView;

    public ErrorView(@NonNull Context context) {
        // Each shorter constructor chains to the three-argument one, so inflation and view lookup
        // run exactly once whichever constructor is used.
        this(context, null);
    }

    public ErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.layoutmanager_error_view, this);
        titleView = findViewById(ResourceIds.IdRes2.tnode_error_title);
        subTitleView = findViewById(ResourceIds.IdRes2.tnode_error_subTitle);
    }

    public void setSubTitle(String subTitle){
        // Relies on the constructor's lookup having found the view; findViewById leaves the field
        // null when the id is absent from the inflated layout.
        subTitleView.setText(subTitle);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }
}

/*
 * Base class for title-bar actions. Subclasses build their view lazily and must return the same
 * view on every createView call. bindResId calls createView again to tag that view with resId,
 * unless resId is still the titlebar_unknow marker.
 */
package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.QuiResources;

public abstract class TitleAction {

    /**
     * addAction sets this to 1; actions never added to the bar keep 2.
     */
    int actionType = 2;

    boolean visible = true;

    protected abstract View createView(Context context);

    public abstract void setClickListener(View.OnClickListener listener);

    public  ActionAttributes attributes;

    @IdRes
    int resId = QuiResources.id.titlebar_unknow;

    public void setTextColor(int actionTextColor) {
    }

    protected abstract void setVisible(boolean visible);

    /**
     * Padding in dp before conversion: 20 on large screens, otherwise 8.
     */
    public static int getLeftPadding(Context context) {
        return ImageBridge.isLargeScreen(context)?20:8;
    }

    public static int getRightPadding(Context context) {
        return ImageBridge.isLargeScreen(context)?20:8;
    }

    final void bindResId(@NonNull Context context) {
        if (getResId() != QuiResources.id.titlebar_unknow) {
            View view = createView(context);
            //给得到的view一个资源ID，后面可以通过R.id的方式寻找到此view
            view.setId(getResId());
        }
    }

    public void setResId(@IdRes int resId) {
        this.resId = resId;
    }

    @IdRes
    public int getResId() {
        return this.resId;
    }
}

/*
 * Works with LoginFragment: on each touch-down it reads the fragment's accountListView bounds and
 * calls hideAccountList, so the fragment must have created the list before this container receives
 * touches.
 */
package com.taobao.tixel.magicwand.business.login;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Hosts the account list and hides it when a touch lands outside of it.
 */
class AccountListContainer extends FrameLayout {
    final LoginFragment fragment;

    AccountListContainer(LoginFragment fragment, Context context)
    {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Only ACTION_DOWN is tested; moves and ups inside the list fall through to normal
        // dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            // The list is a direct child, so its left, top, right and bottom are in this
            // container's coordinates, the same space as the event's x and y.
            RectF rectF = new RectF();
            rectF.left = fragment.accountListView.getLeft();
            rectF.top = fragment.accountListView.getTop();
            rectF.bottom = fragment.accountListView.getBottom();
            rectF.right = fragment.accountListView.getRight();
            if (!rectF.contains(ev.getX(), ev.getY()))
            {
                fragment.hideAccountList();
                // Returning true consumes the touch-down, so the tap that closes the list is not
                // also delivered to the list.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}

/*
 * Forwards a click to whatever callback the given EditorTopView holds at that moment, calling its
 * first action.
 */
package com.taobao.tixel.pibusiness.edit.top;

import android.view.View;

import kotlin.Metadata;

@Metadata
final class FirstActionClickListener implements View.OnClickListener
{
    final EditorTopView topView;

    FirstActionClickListener(EditorTopView view)
    {
        topView = view;
    }

    @Override
    public final void onClick(View view)
    {
        EditorTopCallback mCallback = topView.getMCallback();
        // The callback is fetched on each click, so one set after the listener was attached is
        // still used; if none is set, the click does nothing.
        if (mCallback != null) {
            mCallback.onFirstAction();
        }
    }
}

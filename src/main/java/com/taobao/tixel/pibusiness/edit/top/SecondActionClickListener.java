/*
 * Forwards a click to whatever callback the given EditorTopView holds at that moment, calling its
 * second action.
 */
package com.taobao.tixel.pibusiness.edit.top;

import android.view.View;

import kotlin.Metadata;

@Metadata
final class SecondActionClickListener implements View.OnClickListener
{
    final EditorTopView topView;

    SecondActionClickListener(EditorTopView view)
    {
        topView = view;
    }

    @Override
    public final void onClick(View view)
    {
        EditorTopCallback mCallback = topView.getMCallback();
        // The callback is fetched on each click, so one set later is still used; if none is set,
        // the click does nothing.
        if (mCallback != null) {
            mCallback.onSecondAction();
        }
    }
}

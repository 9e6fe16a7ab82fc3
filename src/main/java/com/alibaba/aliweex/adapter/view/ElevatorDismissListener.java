/*
 * Reverses Elevator.expandPanel when the popup closes: hides the dropdown caption, shows the tab
 * row again and plays the collapse rotation on the pull button.
 */
package com.alibaba.aliweex.adapter.view;

import android.view.View;
import android.widget.PopupWindow;

class ElevatorDismissListener implements PopupWindow.OnDismissListener {

    final Elevator elevator;


    ElevatorDismissListener(Elevator elevator) {
        this.elevator = elevator;
    }

    @Override
    public void onDismiss() {
        elevator.downText.setVisibility(View.INVISIBLE);
        elevator.tabLayout.setVisibility(View.VISIBLE);
        elevator.pullButton.startAnimation(elevator.collapseAnimation);
    }
}

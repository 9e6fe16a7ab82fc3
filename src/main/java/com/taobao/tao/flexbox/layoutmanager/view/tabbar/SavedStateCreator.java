/*
 * Parcelable creator that rebuilds ScrollableLayout saved state from a parcel and allocates typed
 * arrays of it when the framework restores state.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
    SavedStateCreator() {

    }

    @Override
    public ScrollableLayout.ScrollableLayoutSavedState createFromParcel(Parcel source) {
        return new ScrollableLayout.ScrollableLayoutSavedState(source);
    }

    @Override
    public ScrollableLayout.ScrollableLayoutSavedState[] newArray(int size) {
        return new ScrollableLayout.ScrollableLayoutSavedState[size];
    }
}

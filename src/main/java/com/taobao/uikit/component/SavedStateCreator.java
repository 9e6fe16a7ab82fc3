/*
 * Parcel creator callbacks that rebuild a pager's SavedState from a parcel with the given class
 * loader and allocate typed arrays of it.
 */
package com.taobao.uikit.component;

import android.os.Parcel;

import androidx.core.os.ParcelableCompatCreatorCallbacks;

/*-***********************************************
   Package Scope Class: SavedStateCreator
*************************************************-*/
final class SavedStateCreator implements ParcelableCompatCreatorCallbacks {
    public LoopViewPager.SavedState createFromParcelInternal(Parcel in, ClassLoader loader) {
        return new LoopViewPager.SavedState(in, loader);
    }

    public LoopViewPager.SavedState[] newSavedStateArray(int size) {
        return new LoopViewPager.SavedState[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        // The untyped interface methods only delegate to the typed helpers above.
        return createFromParcelInternal(parcel, classLoader);
    }

    @Override
    public Object[] newArray(int i) {
        // Returns a SavedState[] rather than Object[], so the result can be cast to the
        // saved-state array type.
        return newSavedStateArray(i);
    }
}

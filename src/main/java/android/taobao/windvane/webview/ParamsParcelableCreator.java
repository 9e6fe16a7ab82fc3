/*
 * Raw Parcelable.Creator for ParamsParcelable: createFromParcel builds an instance from the
 * parcel, and newArray returns a sized array whose slots are all null.
 */
package android.taobao.windvane.webview;

import android.os.Parcel;
import android.os.Parcelable;

final class ParamsParcelableCreator implements Parcelable.Creator {
    public ParamsParcelable createParams(Parcel in) {
        return new ParamsParcelable(in);
    }
    
    public ParamsParcelable[] newParamsArray(int size) {
        return new ParamsParcelable[size];
    }
    
    @Override
    public Object createFromParcel(Parcel in) {
        return createParams(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newParamsArray(size);
    }
}

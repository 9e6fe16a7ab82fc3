package android.taobao.windvane.webview;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** Settings of a web page handed between components (an intent extra), as a bundle of named values. */
public class ParamsParcelable implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ParamsParcelableCreator();

    private final Bundle params;

    public ParamsParcelable() {
        params = new Bundle();
    }

    protected ParamsParcelable(Parcel in) {
        Bundle b = in.readBundle(ParamsParcelable.class.getClassLoader());
        params = b == null ? new Bundle() : b;
    }

    public Bundle getParams() {
        return params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(params);
    }
}

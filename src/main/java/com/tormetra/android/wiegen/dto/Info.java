/*
 * Parcelable answer from the scale app to an info request, holding a single flag. writeToParcel
 * and the Parcel constructor move the flag as one byte, and CREATOR rebuilds the object on the
 * receiving side. Equality and the hash code depend on the flag alone, so two decoded copies
 * compare equal.
 */
package com.tormetra.android.wiegen.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The WiEgen app's answer to an info request: whether a scale is attached to its device.
 */
public class Info implements Parcelable {

    private boolean scaleAttached;

    public Info(boolean scaleAttached) {
        this.scaleAttached = scaleAttached;
    }

    protected Info(Parcel in) {
        // Any nonzero byte reads as true. writeToParcel only ever writes 1 or 0.
        scaleAttached = in.readByte() != 0;
    }

    public static final Creator<Info> CREATOR = new Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel in) {
            return new Info(in);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };

    public boolean isScaleAttached() {
        return scaleAttached;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Info && scaleAttached == ((Info) o).isScaleAttached();
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(scaleAttached);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (scaleAttached ? 1 : 0));
    }
}

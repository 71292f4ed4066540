/*
 * Wraps one Android Bitmap as an aligned print item and carries it through a Parcel after the
 * inherited fields. Equality compares bitmap contents, not references.
 */
package com.tormetra.android.wiegen.print.dto;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.tormetra.android.wiegen.print.BitmapUtils;

import java.util.Arrays;

public class PrintBitmap extends AlignedPrintBase {

    private Bitmap bitmap;

    public PrintBitmap() {
    }

    public PrintBitmap(Alignment alignment, Bitmap bitmap) {
        super(alignment);
        this.bitmap = bitmap;
    }

    protected PrintBitmap(Parcel in) {
        super(in);
        // Bitmap's own class loader is passed so that the Parcelable written by writeParcelable
        // can be recreated.
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(bitmap, flags);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static final Parcelable.Creator<PrintBitmap> CREATOR = new Parcelable.Creator<PrintBitmap>() {
        @Override
        public PrintBitmap createFromParcel(Parcel in) {
            return new PrintBitmap(in);
        }

        @Override
        public PrintBitmap[] newArray(int size) {
            return new PrintBitmap[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj) && obj instanceof PrintBitmap) {
            PrintBitmap p = (PrintBitmap) obj;
            // Each bitmap is turned into bytes by BitmapUtils.toBytes and the arrays are compared
            // element by element, so two distinct Bitmap objects with the same bytes are equal.
            return Arrays.equals(BitmapUtils.toBytes(bitmap), BitmapUtils.toBytes(p.getBitmap()));
        }
        return false;
    }

}

/*
 * Holds one QR code print item: the data to encode, a module size and an error level, both plain
 * ints with no range check here, plus the inherited alignment and feed settings. It round-trips
 * through a Parcel via CREATOR and compares by value.
 */
package com.tormetra.android.wiegen.print.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class PrintQRCode extends AlignedPrintBase {

    private String data;

    private int modulesize;

    private int errorlevel;

    public PrintQRCode() {
    }

    public PrintQRCode(Alignment _alignment, String _data, int _modulesize, int _errorlevel) {
        super(_alignment);
        this.data = _data;
        this.modulesize = _modulesize;
        this.errorlevel = _errorlevel;
    }

    /**
     * Reads data, modulesize, then errorlevel after the parent fields, which is the order
     * writeToParcel writes them; a mismatch shifts every later value.
     */
    protected PrintQRCode(Parcel in) {
        super(in);
        data = in.readString();
        modulesize = in.readInt();
        errorlevel = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(data);
        dest.writeInt(modulesize);
        dest.writeInt(errorlevel);
    }

    /**
     * Android's Parcel machinery finds this public static field to recreate instances and typed
     * arrays.
     */
    public static final Parcelable.Creator<PrintQRCode> CREATOR = new Parcelable.Creator<PrintQRCode>() {
        @Override
        public PrintQRCode createFromParcel(Parcel in) {
            return new PrintQRCode(in);
        }

        @Override
        public PrintQRCode[] newArray(int size) {
            return new PrintQRCode[size];
        }
    };

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getModulesize() {
        return modulesize;
    }

    public void setModulesize(int modulesize) {
        this.modulesize = modulesize;
    }

    public int getErrorlevel() {
        return errorlevel;
    }

    public void setErrorlevel(int errorlevel) {
        this.errorlevel = errorlevel;
    }

    @Override
    public boolean equals(Object obj) {
        // super.equals already checks alignment, feed counts and the cut flag, so only the
        // QR-specific fields are compared here.
        if (super.equals(obj) && obj instanceof PrintQRCode) {
            PrintQRCode p = (PrintQRCode) obj;
            // Two null data count as equal; null against non-null does not.
            return Objects.equals(data, p.getData())
                    && modulesize == p.getModulesize()
                    && errorlevel == p.getErrorlevel();
        }
        return false;
    }

}

/*
 * Holds one barcode print item: its data string, barcode type, height, width and where its
 * readable text goes, plus the inherited alignment and paper-feed settings. It is passed through
 * an Android Parcel via CREATOR and compared by value with equals. The parcel constructor reads
 * fields in exactly the order writeToParcel writes them, after the parent classes have handled
 * theirs.
 */
package com.tormetra.android.wiegen.print.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class PrintBarCode extends AlignedPrintBase {

    private String data;
    private BarCodeType type;

    private int height;

    private int width;

    private BarCodeTextPosition textPosition;

    public PrintBarCode() {
    }

    public PrintBarCode(Alignment _alignment, String _data, BarCodeType _type, int _height, int _width, BarCodeTextPosition _textPosition) {
        super(_alignment);
        data = _data;
        type = _type;
        height = _height;
        width = _width;
        textPosition = _textPosition;
    }

    /**
     * Reads data, type ordinal, height, width and text-position ordinal in that order; any change
     * here must be mirrored in writeToParcel, or every following field is misread.
     */
    protected PrintBarCode(Parcel in) {
        super(in);
        data = in.readString();
        // The stored int is an enum ordinal, so reordering BarCodeType constants between writer
        // and reader maps it to a different type, and an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        type = BarCodeType.values()[in.readInt()];
        height = in.readInt();
        width = in.readInt();
        textPosition = BarCodeTextPosition.values()[in.readInt()];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(data);
        dest.writeInt(type.ordinal());
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeInt(textPosition.ordinal());
    }

    /**
     * Android looks up this public static field to rebuild instances, one at a time or as typed
     * arrays.
     */
    public static final Parcelable.Creator<PrintBarCode> CREATOR = new Parcelable.Creator<PrintBarCode>() {
        @Override
        public PrintBarCode createFromParcel(Parcel in) {
            return new PrintBarCode(in);
        }

        @Override
        public PrintBarCode[] newArray(int size) {
            return new PrintBarCode[size];
        }
    };

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public BarCodeType getType() {
        return type;
    }

    public void setType(BarCodeType type) {
        this.type = type;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public BarCodeTextPosition getTextPosition() {
        return textPosition;
    }

    public void setTextPosition(BarCodeTextPosition textPosition) {
        this.textPosition = textPosition;
    }

    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj) && obj instanceof PrintBarCode) {
            PrintBarCode p = (PrintBarCode) obj;
            // Two nulls count as equal; null against non-null does not.
            return Objects.equals(data, p.getData())
                    && Objects.equals(type, p.getType())
                    && height == p.getHeight()
                    && width == p.getWidth()
                    && Objects.equals(textPosition, p.getTextPosition())
                    ;
        }
        return false;
    }

}

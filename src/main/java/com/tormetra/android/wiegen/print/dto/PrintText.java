/*
 * Text item for printing. It holds the text and font size from the constructor and a bold flag
 * that is set later through setBold. It extends AlignedPrintBase, so the parent goes first both in
 * the parcel and in equality, and the item's own fields are handled after it.
 */
package com.tormetra.android.wiegen.print.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Text print item; its fields follow the PrintBase and alignment fields in the parcel.
 */
public class PrintText extends AlignedPrintBase {

    private String text;

    private float fontSize;

    /**
     * Not a constructor argument. It stays false until setBold is called and travels through the
     * parcel as one byte, where any nonzero value reads as true.
     */
    private boolean bold;

    public PrintText(Alignment _alignment, String _text, float _fontSize) {
        super(_alignment);
        this.text = _text;
        this.fontSize = _fontSize;
    }

    /**
     * Reads text, fontSize and bold in the order writeToParcel writes them.
     */
    protected PrintText(Parcel in) {
        super(in);
        text = in.readString();
        fontSize = in.readFloat();
        bold = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // If the parent did not write first, the Parcel constructor, which reads the parent's part
        // through super(in), would read the wrong bytes.
        super.writeToParcel(dest, flags);
        dest.writeString(text);
        dest.writeFloat(fontSize);
        dest.writeByte((byte) (bold ? 1 : 0));
    }

    public static final Parcelable.Creator<PrintText> CREATOR = new Parcelable.Creator<PrintText>() {
        @Override
        public PrintText createFromParcel(Parcel in) {
            return new PrintText(in);
        }

        @Override
        public PrintText[] newArray(int size) {
            return new PrintText[size];
        }
    };

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    @Override
    public boolean equals(Object obj) {
        // The parent's equals must pass first. After it, fontSize is compared with exact float ==,
        // so 12.0f and a computed 11.999999f are unequal.
        if (super.equals(obj) && obj instanceof PrintText) {
            PrintText p = (PrintText) obj;
            return Objects.equals(text, p.text)
                    && fontSize == p.fontSize
                    && bold == p.bold;
        }
        return false;
    }

}

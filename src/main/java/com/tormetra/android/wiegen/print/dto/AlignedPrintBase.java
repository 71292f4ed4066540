/*
 * Adds one alignment setting to the shared print fields, for print items whose content can be
 * positioned. Subclasses parcel the base fields first, then this alignment as its enum ordinal,
 * then their own fields.
 */
package com.tormetra.android.wiegen.print.dto;

import android.os.Parcel;

import java.util.Objects;

public abstract class AlignedPrintBase extends PrintBase {

    private Alignment alignment;

    public AlignedPrintBase() {
    }

    public AlignedPrintBase(Alignment alignment) {
        this.alignment = alignment;
    }

    protected AlignedPrintBase(Parcel in) {
        super(in);
        // The ordinal must be read at the point where writeToParcel wrote it, right after the base
        // fields.
        this.alignment = Alignment.values()[in.readInt()];
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(alignment.ordinal());
    }

    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj) && obj instanceof AlignedPrintBase) {
            AlignedPrintBase p = (AlignedPrintBase) obj;
            return Objects.equals(alignment, p.getAlignment());
        }
        return false;
    }

}

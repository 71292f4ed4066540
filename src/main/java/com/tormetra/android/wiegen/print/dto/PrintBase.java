/*
 * Holds the fields shared by the print items: line feeds before and after, whether the paper is
 * cut, and a className string. Subclasses call super(in) and super.writeToParcel first, so these
 * three values sit at the front of every parcel. The ordinals and enums helpers let subclasses
 * parcel enum arrays as int arrays.
 */
package com.tormetra.android.wiegen.print.dto;

import android.os.Parcel;

import java.lang.reflect.Array;

public abstract class PrintBase implements Printable {

    private String className;
    private int linefeedsBefore;
    private int linefeedsAfter;
    private boolean cutPaper;

    public PrintBase() {
        // getClass() gives the runtime subclass, so a new PrintBarCode records "PrintBarCode";
        // className is not parceled, so an instance rebuilt from a parcel keeps it null.
        this.className = getClass().getSimpleName();
    }

    protected PrintBase(Parcel in) {
        linefeedsBefore = in.readInt();
        linefeedsAfter = in.readInt();
        cutPaper = in.readByte() != 0;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getLinefeedsBefore() {
        return linefeedsBefore;
    }

    public void setLinefeedsBefore(int linefeedsBefore) {
        this.linefeedsBefore = linefeedsBefore;
    }

    public int getLinefeedsAfter() {
        return linefeedsAfter;
    }

    public void setLinefeedsAfter(int linefeedsAfter) {
        this.linefeedsAfter = linefeedsAfter;
    }

    public boolean isCutPaper() {
        return cutPaper;
    }

    public void setCutPaper(boolean cutPaper) {
        this.cutPaper = cutPaper;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(linefeedsBefore);
        dest.writeInt(linefeedsAfter);
        dest.writeByte((byte) (cutPaper ? 1 : 0));
    }

    /**
     * Maps each enum to its declaration position; for example, constants declared second and first
     * give [1, 0], and enums reverses this.
     */
    public <E extends Enum<E>> int[] ordinals(Enum<E>[] enumValues) {
        int[] result = new int[enumValues.length];
        for (int i=0; i<enumValues.length; i++) {
            result[i] = enumValues[i].ordinal();
        }
        return result;
    }

    public <E extends Enum<E>> E[] enums(Class<E> enumType, int[] ordinals) {
        // Array.newInstance builds an array whose runtime type really is E[]; an ordinal outside
        // the constant range throws ArrayIndexOutOfBoundsException.
        E[] result = (E[]) Array.newInstance(enumType, ordinals.length);
        for (int i=0; i<ordinals.length; i++) {
            result[i] = enumType.getEnumConstants()[ordinals[i]];
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PrintBase) {
            PrintBase p = (PrintBase) obj;
            return linefeedsBefore == p.getLinefeedsBefore()
                    && linefeedsAfter == p.getLinefeedsAfter()
                    && cutPaper == p.isCutPaper();
        }
        return false;
    }

}

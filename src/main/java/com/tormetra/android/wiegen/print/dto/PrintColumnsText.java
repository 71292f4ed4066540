/*
 * Describes one printed row split into columns, with per-column text, width and alignment and a
 * shared font size and bold flag. It has no single alignment and extends PrintBase directly. It is
 * parceled after the base fields and compared by the contents of its arrays.
 */
package com.tormetra.android.wiegen.print.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class PrintColumnsText extends PrintBase {

    private float fontSize;
    private boolean bold;
    private String[] columnTexts;
    private int[] columnWidths;
    private Alignment[] columnAlignments;

    public PrintColumnsText() {
    }

    /**
     * bold is not a parameter, so it stays false until setBold is called.
     */
    public PrintColumnsText(Alignment[] columnAlignments, String[] columnTexts, int[] columnWidths, float fontSize) {
        this.columnAlignments = columnAlignments;
        this.columnTexts = columnTexts;
        this.columnWidths = columnWidths;
        this.fontSize = fontSize;
    }

    /**
     * Field order is fontSize, bold, alignments, texts, widths, matching writeToParcel; the
     * alignments arrive as an int array of ordinals, which enums converts back.
     */
    protected PrintColumnsText(Parcel in) {
        super(in);
        fontSize = in.readFloat();
        bold = in.readByte() != 0;
        columnAlignments = enums(Alignment.class, in.createIntArray());
        columnTexts = in.createStringArray();
        columnWidths = in.createIntArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(fontSize);
        dest.writeByte((byte) (bold ? 1 : 0));
        // Enum arrays cannot be written directly, so ordinals turns them into ints; for example,
        // alignments with ordinals 2 and 0 travel as [2, 0].
        dest.writeIntArray(ordinals(columnAlignments));
        dest.writeStringArray(columnTexts);
        dest.writeIntArray(columnWidths);
    }

    public static final Parcelable.Creator<PrintColumnsText> CREATOR = new Parcelable.Creator<PrintColumnsText>() {
        @Override
        public PrintColumnsText createFromParcel(Parcel in) {
            return new PrintColumnsText(in);
        }

        @Override
        public PrintColumnsText[] newArray(int size) {
            return new PrintColumnsText[size];
        }
    };

    public Alignment[] getColumnAlignments() {
        return columnAlignments;
    }

    /**
     * The array is stored as given, not copied, so later changes by the caller show up here.
     */
    public void setColumnAlignments(Alignment[] columnAlignments) {
        this.columnAlignments = columnAlignments;
    }

    public String[] getColumnTexts() {
        return columnTexts;
    }

    public void setColumnTexts(String[] columnTexts) {
        this.columnTexts = columnTexts;
    }

    public int[] getColumnWidths() {
        return columnWidths;
    }

    public void setColumnWidths(int[] columnWidths) {
        this.columnWidths = columnWidths;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj) && obj instanceof PrintColumnsText) {
            PrintColumnsText p = (PrintColumnsText) obj;
            // Arrays.equals compares element by element, so separately built arrays with equal
            // contents match, and two null arrays count as equal.
            return Arrays.equals(this.columnAlignments, p.getColumnAlignments())
                    && Arrays.equals(this.columnTexts, p.getColumnTexts())
                    && Arrays.equals(this.columnWidths, p.getColumnWidths())
                    && this.fontSize == p.getFontSize()
                    && this.bold == p.isBold();
        }
        return false;
    }

}

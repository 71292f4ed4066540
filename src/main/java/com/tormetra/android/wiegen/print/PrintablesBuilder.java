/*
 * Collects an ordered list of printable receipt elements (text, multi-column rows, dividing lines,
 * bitmaps, QR codes and bar codes) for a printer line that is lineDots wide. Each adding method
 * builds one element from the builder's current alignment, bold flag, font size, line feeds and
 * cut flag, appends it to the shared printables list and returns it so the caller can adjust it
 * further. The overloads taking linefeedsAfter do exactly that. Setters therefore affect only
 * elements added after the call. Column widths and dividing-line lengths come from
 * calcPrintableChars, which estimates how many characters fit on a line.
 */
package com.tormetra.android.wiegen.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.print.StringUtils;
import com.tormetra.android.wiegen.print.dto.Alignment;
import com.tormetra.android.wiegen.print.dto.BarCodeTextPosition;
import com.tormetra.android.wiegen.print.dto.BarCodeType;
import com.tormetra.android.wiegen.print.dto.PrintBarCode;
import com.tormetra.android.wiegen.print.dto.PrintBase;
import com.tormetra.android.wiegen.print.dto.PrintBitmap;
import com.tormetra.android.wiegen.print.dto.PrintColumnsText;
import com.tormetra.android.wiegen.print.dto.PrintQRCode;
import com.tormetra.android.wiegen.print.dto.PrintText;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PrintablesBuilder {

    private final static String LOGTAG = PrintablesBuilder.class.getName();

    /**
     * modulesize and errorlevel go into every QR code built by qrCode; bitmapResize is the target
     * size handed to BitmapUtils.getResizedBitmap for every bitmap.
     */
    private final int modulesize = 4;
    private final int errorlevel = 0;
    private final int bitmapResize = 250;

    /**
     * Characters reserved at the start of a line; subtracted from the line width before column
     * widths and dividing-line lengths are computed.
     */
    private int prefixColumnWidth = 2;

    private Locale locale;
    private DateFormat dateTimeFormat;
    private DateFormat dateTimeWithSecondsFormat;
    private DecimalFormat weightFormat;
    private DecimalFormat decimalFormat;
    private String currencyCode;
    private DecimalFormat currencyFormat;
    private NumberFormat percentageFormat;

    /**
     * Every adding method appends here in call order; getPrintables returns this same list, so
     * later additions and caller changes are visible on both sides.
     */
    private ArrayList<Printable> printables = new ArrayList<>();
    private boolean cutPaper;

    private Alignment alignment;
    private int linefeedsBefore;
    private int linefeedsAfter;
    private boolean bold;
    private float fontSize;
    private int lineDots;

    /**
     * lineDots has no setter, so the line width is fixed for the builder's lifetime, while
     * fontSize can still change through setFontSize and then alters later width calculations.
     */
    public PrintablesBuilder(Context context, int lineDots, Alignment alignment, int linefeedsBefore, int linefeedsAfter, boolean bold, float fontSize) {
        this.lineDots = lineDots;
        this.alignment = alignment;
        this.linefeedsBefore = linefeedsBefore;
        this.linefeedsAfter = linefeedsAfter;
        this.bold = bold;
        this.fontSize = fontSize;
        init(context);
    }

    private void init(Context context) {

        // On API 23 and below the locale comes from the resource configuration, on newer versions
        // from Locale.getDefault().
        if (Build.VERSION.SDK_INT <= 23) {
            locale = context.getResources().getConfiguration().locale;
        }
        else {
            locale = Locale.getDefault();
        }

        // Dates use a fixed German day.month.year pattern regardless of the device locale.
        dateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY);
        dateTimeWithSecondsFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMANY);

        // Weights always use German symbols, so 1.5 formats as "1,500 kg".
        weightFormat = new DecimalFormat("#0.000 kg");
        weightFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.GERMAN));

        decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(locale);
        decimalFormat.setMinimumIntegerDigits(2);
        decimalFormat.setMinimumFractionDigits(2);

        // The currency code is the one belonging to the locale's number format, for example EUR
        // for Locale.GERMANY.
        currencyCode = decimalFormat.getCurrency().getCurrencyCode();

        currencyFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(locale);
        DecimalFormatSymbols symbols = currencyFormat.getDecimalFormatSymbols();
        // Setting the code as the currency symbol makes amounts show the three-letter code where
        // the locale would show its symbol.
        symbols.setCurrencySymbol(currencyCode);
        currencyFormat.setDecimalFormatSymbols(symbols);
        currencyFormat.setMinimumIntegerDigits(2);
        currencyFormat.setMinimumFractionDigits(2);

        // One decimal with a German comma, so 19 formats as "19,0".
        percentageFormat = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.GERMANY));
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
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

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public ArrayList<Printable> getPrintables() {
        return printables;
    }

    public boolean isCutPaper() {
        return cutPaper;
    }

    public void setCutPaper(boolean cutPaper) {
        this.cutPaper = cutPaper;
    }

    public PrintBitmap bitmap(Context context, int id) {
        // BitmapFactory.decodeResource returns null when the resource cannot be decoded, and the
        // overload below then fails on getByteCount.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        return bitmap(bitmap);
    }

    /**
     * Adds the bitmap, resized to a size of 250px, as a printable.
     */
    public PrintBitmap bitmap(Bitmap bm)
    {
        WiLog.d(LOGTAG, "bitmap original byteCount: " + bm.getByteCount());
        Bitmap processedBitmap = BitmapUtils.getResizedBitmap(bm, bitmapResize);
        WiLog.d(LOGTAG, "bitmap resized byteCount: " + processedBitmap.getByteCount());

        PrintBitmap p = new PrintBitmap(getAlignment(), processedBitmap);
        setCommonAttributes(p);
        printables.add(p);
        return p;
    }

    /**
     * Each piece returned by StringUtils.splitCarriageReturns becomes its own PrintText, added in
     * order; when the split yields null or no pieces, nothing is added and null is returned.
     */
    public List<PrintText> textSplitted(String text) {
        String[] textSplitted = StringUtils.splitCarriageReturns(text);
        if(textSplitted != null && textSplitted.length > 0) {
            List<PrintText> pl = new ArrayList<>();
            for(String t : textSplitted) {
                pl.add(text(t));
            }
            return pl;
        } else {
            return null;
        }
    }

    public List<PrintText> textSplitted(String text, int linefeedsAfter) {
        String[] textSplitted = StringUtils.splitCarriageReturns(text);
        if(textSplitted != null && textSplitted.length > 0) {
            List<PrintText> pl = new ArrayList<>();
            for(String t : textSplitted) {
                pl.add(text(t, linefeedsAfter));
            }
            return pl;
        } else {
            return null;
        }
    }

    public PrintText text(String text) {
        PrintText p = new PrintText(getAlignment(), text, fontSize);
        p.setBold(isBold());
        setCommonAttributes(p);
        printables.add(p);
        return p;
    }

    /**
     * The line-feed value applies to this element only; the builder's default stays unchanged.
     */
    public PrintText text(String text, int linefeedsAfter) {
        PrintText p = text(text);
        p.setLinefeedsAfter(linefeedsAfter);
        return p;
    }

    public PrintColumnsText columnsText(String left, String right) {
        Alignment[] colsAlign = {Alignment.LEFT_ALIGN, Alignment.RIGHT_ALIGN};
        String[] colsText = {left, right};
        // Example: lineDots 384 and fontSize 24 give 31 characters, 29 without the prefix;
        // colWidth1 = 7*3 - 4 + 1 = 18 and colWidth2 = 7 + 1 = 8, so 26 of 29 are used.
        int chars = calcPrintableChars();
        int charsWithoutPrefix = chars - prefixColumnWidth;
        // column widths; adjust to printable characters, otherwise the result may contain empty lines
        int colWidth1 = (charsWithoutPrefix / 4) * 3 - (prefixColumnWidth * 2) + 1;
        int colWidth2 = (charsWithoutPrefix / 4) + (prefixColumnWidth / 2);
        int[] colsWidth = {colWidth1, colWidth2};

        return columnsText(colsAlign, colsText, colsWidth);
    }

    public PrintColumnsText columnsText(String left, String right, int linefeedsAfter) {
        PrintColumnsText p = columnsText(left, right);
        p.setLinefeedsAfter(linefeedsAfter);
        return p;
    }

    public PrintColumnsText columnsText(String left, String middle, String right) {
        Alignment[] colsAlign = {Alignment.LEFT_ALIGN, Alignment.LEFT_ALIGN, Alignment.RIGHT_ALIGN};
        String[] colsText = {left, middle, right};
        // With 29 characters after the prefix the widths are 14, 7 and 5, since 29 / 4 truncates
        // to 7.
        int chars = calcPrintableChars();
        int charsWithoutPrefix = chars - prefixColumnWidth;
        int[] colsWidth = {
                // column widths; adjust to printable characters, otherwise the result may contain empty lines
                (charsWithoutPrefix / 4) * 2,
                (charsWithoutPrefix / 4),
                (charsWithoutPrefix / 4) - 2 // prices
        };
        return columnsText(colsAlign, colsText, colsWidth);
    }

    public PrintColumnsText columnsText(String left, String middle, String right, int linefeedsAfter) {
        PrintColumnsText p = columnsText(left, middle, right);
        p.setLinefeedsAfter(linefeedsAfter);
        return p;
    }

    public PrintColumnsText columnsTextTaxLine(String col1, String col2, String col3, String col4, String col5) {
        Alignment [] colsAlign = {Alignment.LEFT_ALIGN, Alignment.LEFT_ALIGN, Alignment.LEFT_ALIGN, Alignment.LEFT_ALIGN, Alignment.LEFT_ALIGN};
        String[] colsText = {col1, col2, col3, col4, col5};

        // With 29 characters after the prefix, 29 / 5 truncates to 5, giving widths 6, 4, 5, 6 and
        // 5.
        int chars = calcPrintableChars();
        int charsWithoutPrefix = chars - prefixColumnWidth;
        int[] colsWidth = {
                // column widths; adjust to printable characters, otherwise the result may contain empty lines
                charsWithoutPrefix / 5 + 1,  // product name
                charsWithoutPrefix / 5 - 1,  // quantity
                charsWithoutPrefix / 5,      // unit price
                charsWithoutPrefix / 5 + 1,  // percentage
                charsWithoutPrefix / 5       // product price
        };

        return columnsText(colsAlign, colsText, colsWidth);
    }

    public PrintColumnsText columnsTextTaxLine(String col1, String col2, String col3, String col4, String col5, int linefeedsAfter) {
        PrintColumnsText p = columnsTextTaxLine(col1, col2, col3, col4, col5);
        p.setLinefeedsAfter(linefeedsAfter);
        return p;
    }

    public PrintColumnsText columnsTextTaxSum(String col1, String col2, String col3, String col4, String col5) {
        Alignment [] colsAlign = {Alignment.LEFT_ALIGN, Alignment.LEFT_ALIGN, Alignment.LEFT_ALIGN, Alignment.LEFT_ALIGN, Alignment.LEFT_ALIGN};
        String[] colsText = {col1, col2, col3, col4, col5};

        // Evaluated left to right, so with 29 characters after the prefix the first two widths are
        // (5*3)/2 = 7 and (5*2)/3 - 1 = 2, followed by 5, 6 and 5.
        int chars = calcPrintableChars();
        int charsWithoutPrefix = chars - prefixColumnWidth;
        int[] colsWidth = {
                // column widths; adjust to printable characters, otherwise the result may contain empty lines
                (charsWithoutPrefix / 5 * 3) / 2,  // product name
                (charsWithoutPrefix / 5 * 2) / 3 - 1,  // quantity
                charsWithoutPrefix / 5,              // unit price
                charsWithoutPrefix / 5 + 1,          // percentage
                charsWithoutPrefix / 5               // product price
        };

        return columnsText(colsAlign, colsText, colsWidth);
    }

    public PrintColumnsText columnsTextTaxSum(String col1, String col2, String col3, String col4, String col5, int linefeedsAfter) {
        PrintColumnsText p = columnsTextTaxSum(col1, col2, col3, col4, col5);
        p.setLinefeedsAfter(linefeedsAfter);
        return p;
    }

    /**
     * All other column methods end here; alignments come from the array rather than the builder,
     * while font size, bold and line feeds come from the builder.
     */
    public PrintColumnsText columnsText(Alignment[] columnAlignments, String[] columnTexts, int[] columnWidth) {
        PrintColumnsText p = new PrintColumnsText(columnAlignments, columnTexts, columnWidth, getFontSize());
        p.setBold(isBold());
        setCommonAttributes(p);
        printables.add(p);
        return p;
    }

    /**
     * Uses the builder's own lineDots and fontSize; with 384 dots and size 24 the line has 31 - 2
     * = 29 dashes.
     */
    public PrintText dividingLineCalculated() {
        // the line is shortened by the prefix column width, as in the other overloads
        return dividingLine(calcPrintableChars() - prefixColumnWidth, fontSize);
    }

    /**
     * Uses the given line width with the builder's current font size.
     */
    public PrintText dividingLineCalculated(int lineDots) {
        float fontSize = getFontSize();
        return dividingLine(calcPrintableChars(lineDots, fontSize) - prefixColumnWidth, fontSize);
    }

    public PrintText dividingLineCalculated(int lineDots, float fontSize) {
        return dividingLine(calcPrintableChars(lineDots, fontSize) - prefixColumnWidth, fontSize);
    }

    public PrintText dividingLine(int cnt, float fontSize) {
        // Zero-pads 0 to cnt digits and turns every zero into a dash, so cnt 5 gives "00000" and
        // then "-----".
        String lineTxt = String.format("%0"  + cnt + "d", 0).replace("0", "-");
        // Always left-aligned, ignoring the builder's alignment; the attributes are set directly
        // here instead of through setCommonAttributes.
        PrintText p = new PrintText(Alignment.LEFT_ALIGN, lineTxt, fontSize);
        p.setLinefeedsBefore(getLinefeedsBefore());
        p.setLinefeedsAfter(getLinefeedsAfter());
        p.setBold(isBold());
        p.setCutPaper(isCutPaper());
        printables.add(p);
        return p;
    }

    public PrintQRCode qrCode(String text) {
        PrintQRCode p = new PrintQRCode(getAlignment(), text, modulesize, errorlevel);
        setCommonAttributes(p);
        printables.add(p);
        return p;
    }

    public PrintQRCode qrCode(String text, int linefeedsAfter) {
        PrintQRCode p = qrCode(text);
        p.setLinefeedsAfter(linefeedsAfter);
        return p;
    }

    public PrintBarCode barCode(String barCodeText) {
        // Always Code 128 with the fixed values 162 and 2 and the readable text under the bars;
        // only the alignment and common attributes follow the builder.
        PrintBarCode p = new PrintBarCode(getAlignment(), barCodeText, BarCodeType.CODE128, 162, 2, BarCodeTextPosition.UNDER);
        setCommonAttributes(p);
        printables.add(p);
        return p;
    }

    /**
     * Only line feeds and the cut flag are shared by every element type; callers set bold
     * themselves where the element supports it.
     */
    private void setCommonAttributes(PrintBase p) {
        p.setLinefeedsBefore(getLinefeedsBefore());
        p.setLinefeedsAfter(getLinefeedsAfter());
        p.setCutPaper(isCutPaper());
    }

    private int calcPrintableChars(int lineDots, float fontSize) {
        BigDecimal bdLineDots = BigDecimal.valueOf(lineDots);
        BigDecimal bdFontSize = BigDecimal.valueOf(fontSize);
        BigDecimal bdFactor = BigDecimal.valueOf(2);
        // The character width is taken as half the font size, truncated to two decimals; a font
        // size below 0.02 truncates to 0.00, and the division then throws ArithmeticException.
        BigDecimal bdCharWidth = bdFontSize.divide(bdFactor, 2, RoundingMode.DOWN);
        // Example: fontSize 25 gives width 12.50, and 384 / 12.50 = 30.72 truncates to 30, which
        // the check below lowers to 29.
        int cnt = bdLineDots.divide(bdCharWidth, 0, RoundingMode.DOWN).intValue();

        if(lineDots == 384) { // 384-dot lines fit one character less
            cnt = cnt-1;
        }

        WiLog.d(LOGTAG, "calcPrintableChars: lineDots = " + lineDots + ", fontSize = " + fontSize + ", cnt = " + cnt);
        return cnt;
    }

    private int calcPrintableChars() {
        // Uses the builder's fixed lineDots and its current fontSize, so a setFontSize call
        // changes the widths of all later columns and lines.
        return calcPrintableChars(lineDots, fontSize);
    }

}

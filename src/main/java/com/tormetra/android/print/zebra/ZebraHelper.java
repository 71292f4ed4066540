/*
 * Prints sales receipts, selfpicker bundle slips, the printZbon report and payment-provider slips
 * on a Zebra printer over Bluetooth, using CPCL labels and line-print commands. connect starts
 * discovery, and the inner handler stores the connection in conn and reads the paper width into
 * widthInDots. Centering, right alignment, dividing lines and column layout all depend on that
 * width. Each print method reopens conn, writes text through the helpers (setFont, printLeft,
 * printCenter, printRight, createColLine, lineFeed) and closes conn in finally. On error, five of
 * the six public print methods tell the listener about the disconnect and set conn to null, so the
 * next connect runs discovery again.
 */
package com.tormetra.android.print.zebra;

import android.content.Context;
import android.graphics.Bitmap;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.print.PrinterHelper;
import com.tormetra.android.print.exception.PrintException;
import com.tormetra.android.print.pojo.PaymentPrint;
import com.tormetra.android.print.pojo.PaymentProviderReceipt;
import com.tormetra.android.print.pojo.PaymentProviderReceiptLine;
import com.tormetra.android.print.pojo.PaymentProviderReceiptPrint;
import com.tormetra.android.print.pojo.PreTaxSumEntry;
import com.tormetra.android.print.pojo.ReceiptPrint;
import com.tormetra.android.print.pojo.ReceiptSecurityData;
import com.tormetra.android.print.pojo.ReceiptTax;
import com.tormetra.android.print.pojo.ReceiptTaxItem;
import com.tormetra.android.print.pojo.ReceiptitemPrint;
import com.tormetra.android.print.pojo.SelfpickerPrint;
import com.tormetra.android.print.pojo.ZbonCancellationInfo;
import com.tormetra.android.print.pojo.ZbonPaymenttypesInfo;
import com.tormetra.android.print.pojo.ZbonPrint;
import com.tormetra.android.print.pojo.ZbonTaxes;
import com.zebra.sdk.comm.BluetoothConnectionInsecure;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionChannel;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.device.ZebraIllegalArgumentException;
import com.zebra.sdk.graphics.ZebraImageFactory;
import com.zebra.sdk.printer.GraphicsUtil;
import com.zebra.sdk.printer.PrinterLanguage;
import com.zebra.sdk.printer.PrinterStatus;
import com.zebra.sdk.printer.SGD;
import com.zebra.sdk.printer.ZebraPrinter;
import com.zebra.sdk.printer.ZebraPrinterFactory;
import com.zebra.sdk.printer.discovery.BluetoothDiscoverer;
import com.zebra.sdk.printer.discovery.DiscoveredPrinter;
import com.zebra.sdk.printer.discovery.DiscoveryHandler;
import com.zebra.sdk.printer.discovery.ServiceDiscoveryHandler;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ZebraHelper extends PrinterHelper {

	private static final String LOGTAG = ZebraHelper.class.getName();

	/**
	 * SGD setting read in printReceipt; its value is only logged.
	 */
	private static final String PRINTER_LANGUAGES = "device.languages";

	/**
	 * Singleton, also passed to every listener callback.
	 */
	private static ZebraHelper INSTANCE;
	/**
	 * Alignment codes for PrintCol. Its constructor clamps any other value into this 0..2 range.
	 */
	private static final int LEFT = 0;
	private static final int RIGHT = 1;
	private static final int CENTER = 2;

	/**
	 * QR label size in dots, used to centre the QR code: with widthInDots 576 the x offset is (576
	 * - 324) / 2 = 126.
	 */
	private static final int qrCodeWidth = 324;

	// [[Font][Size]] font heights
	private final int[][] fontHeights = new int[][] {
			new int[] {9, 9, 18, 18, 18, 36, 36, -1},
			new int[] {48, -1, -1, -1, -1, -1, -1, -1},
			new int[] {12, 24, -1, -1, -1, -1, -1, -1},
			new int[] {47, 94, 45, 90, 180, 270, 360, 450},
			new int[] {24, 48, 46, 92, -1, -1, -1, -1},
			new int[] {27, -1, -1, -1, -1, -1, -1, -1},
			new int[] {24, 48, -1, -1, -1, -1, -1, -1}
	};
	// [[Font][Size]] character widths
	private final int[][] fontWidth = new int[][] {
			new int[] {8, 16, 8, 16, 32, 16, 32, -1},
			null,
			new int[] {20, 20, -1, -1, -1, -1, -1, -1},
			null,
			null,
			new int[] {28, -1, -1, -1, -1, -1, -1, -1},
			new int[] {12, 12, -1, -1, -1, -1, -1, -1}
	};

	/**
	 * The logo is uploaded to the printer as logo.pcx once per helper instance. Later receipts
	 * print that stored file whatever bitmap they pass.
	 */
	private boolean storedImage = false;
	/**
	 * Paper width in dots, set only in foundPrinter; it stays 0 until a printer has been found.
	 */
	private int widthInDots;
	/**
	 * Height of the scaled logo, set by storeImage and used as the label height in
	 * printImageCentered.
	 */
	private int logoHeight = 0;
	/**
	 * Null means no printer is known. Between jobs it is non-null but closed, and each print
	 * method opens it.
	 */
	private Connection conn = null;

	/**
	 * Lazily creates the single helper; synchronized so concurrent first calls still share one
	 * instance.
	 */
	public static synchronized ZebraHelper getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ZebraHelper();
		}
		return INSTANCE;
	}

	/**
	 * Number of characters that fit on a line: widthInDots divided by the fixed character width,
	 * minus one. Font 0 size 2 is 8 dots wide, so a 576-dot paper gives 576 / 8 - 1 = 71. Fonts
	 * with a null row or a -1 entry have no fixed width and raise InvalidFontException.
	 */
	private int calculateLineCharWidth(int font, int fontSize) throws InvalidFontException {
		if (font >= fontWidth.length || fontSize >= fontWidth[0].length) {
			throw new InvalidFontException();
		}
		if (fontWidth[font] == null || fontWidth[font][fontSize] < 0) {
			throw new InvalidFontException();
		}
		return (widthInDots / fontWidth[font][fontSize]) - 1;
	}

	/**
	 * Text width in dots, counting one extra character: "KOPIE" in font 0 size 2 is (5 + 1) * 8 =
	 * 48.
	 */
	private int calcWidthInDots(String text, int font, int fontSize) throws InvalidFontException {
		if (fontWidth[font] == null || fontWidth[font][fontSize] < 0) {
			throw new InvalidFontException();
		}
		return (text.length() + 1) * fontWidth[font][fontSize];
	}

	/**
	 * Looks up the line height passed to SETLP; font 0 size 2 gives 18 dots. A -1 entry means the
	 * size does not exist for that font.
	 */
	private int calcLineHeight(int font, int fontSize) throws InvalidFontException {
		if (font > fontHeights.length || fontSize >= fontHeights[0].length) {
			throw new InvalidFontException();
		}
		int lineHeight = fontHeights[font][fontSize];
		if (lineHeight < 0) {
			throw new InvalidFontException();
		}
		return lineHeight;
	}

	@Override
	public void connect(Context context, int mode, Listener listener) {
		this.listener = listener;
		this.context = context;

		WiLog.d(LOGTAG, "Try to connect to Zebra Printer");

		if (conn == null) {
			try {
				// A failure to start discovery is only logged; the listener gets no callback in
				// that case.
				BluetoothDiscoverer.findPrinters(context, new MyDiscoveryHandler(""));
			} catch (ConnectionException e) {
				WiLog.d(LOGTAG, "connect", e);
			}
		} else {
			listener.onConnected(INSTANCE);
		}
	}

	/**
	 * Sends the line-print setup before text is written: dot units, the font with its line height,
	 * UTF-8 encoding, zero left margin and the page width. The offsets from printCenter and
	 * printRight assume this font and these units.
	 */
	private void setFont(int font, int fontSize) throws InvalidFontException, ConnectionException {
		int lineHeigth = calcLineHeight(font, fontSize);
		conn.write(String.format(Locale.GERMAN, "! U1 IN-DOTS\r\n", font, fontSize, lineHeigth).getBytes());
		conn.write(String.format(Locale.GERMAN, "! U1 SETLP %d %d %d\r\n", font, fontSize, lineHeigth).getBytes());
		conn.write("! U1 ENCODING UTF-8\r\n".getBytes());
		conn.write("! U1 LMARGIN 0\r\n".getBytes());
		conn.write(String.format(Locale.GERMAN, "! U1 PW %d\r\n", widthInDots).getBytes());
	}

	/**
	 * Positions at x 0 and writes the text without ending the line. The caller adds lineFeed, or
	 * first a printRight to share the line.
	 */
	private void printLeft(String text) throws ConnectionException {
		conn.write(String.format(Locale.GERMAN, "! U1 X 0\r\n %s", text).getBytes());
	}

	/**
	 * Offset = (width - text width - 1) / 2. With 576 dots and "KOPIE" (48 dots) that is (576 - 48
	 * - 1) / 2 = 263.
	 */
	private void printCenter(String text, int font, int fontSize) throws ConnectionException, InvalidFontException {
		int centerOffset = ((widthInDots - calcWidthInDots(text, font, fontSize)) - 1) / 2;
		conn.write(String.format(Locale.GERMAN, "! U1 X %d\r\n %s", centerOffset, text).getBytes());
	}

	/**
	 * Fills a CPCL BARCODE template: Code 128, narrow bar 1, ratio 2, height 50, at 0,0, with the
	 * data inserted as given. It is printed as its own label, followed by a line feed.
	 */
	private void printBarcode(String str) throws ConnectionException {
		String command = "{command} {type} {width} {ratio} {height} {x} {y} {data}\r\n"
				.replace("{command}", "BARCODE")
				.replace("{type}", "128")
				.replace("{width}", "1")
				.replace("{ratio}", "2")
				.replace("{height}", "50")
				.replace("{x}", "0")
				.replace("{y}", "0")
				.replace("{data}", str);
		// CPCL label header: offset 0, 200 by 200 dpi, label height 50 as the bar code, one copy.
		conn.write("! 0 200 200 50 1\r\n".getBytes());
		conn.write(command.getBytes());
		conn.write("FORM\r\n".getBytes());
		conn.write("PRINT\r\n".getBytes());
		lineFeed();
	}

	/**
	 * Right-aligns by starting at width minus text width. Because calcWidthInDots counts one spare
	 * character, "EUR" (32 dots) starts at 576 - 32 = 544, leaving one character free at the right
	 * edge.
	 */
	private void printRight(String text, int font, int fontSize) throws ConnectionException, InvalidFontException {
		int offset = (widthInDots - calcWidthInDots(text, font, fontSize));
		conn.write(String.format(Locale.GERMAN, "! U1 X %d\r\n %s", offset, text).getBytes());
	}

	/**
	 * Builds n CRLF pairs by zero-padding 0 to n digits and replacing each zero: %03d gives "000",
	 * which becomes three CRLFs. Counts below 1 are raised to 1, so every call advances the paper
	 * and the format stays valid.
	 */
	private void lineFeed(int lineCount) throws ConnectionException {
		lineCount = Math.max(lineCount, 1);
		conn.write(String.format("%0" + lineCount + "d", 0).replace("0", "\r\n").getBytes());
	}

	private void lineFeed() throws ConnectionException {
		lineFeed(1);
	}

	// Prints the logo previously stored on the printer as logo.pcx
	private void printImageCentered(Bitmap imageBitmap, GraphicsUtil printer, int maxWidth) throws IOException, ConnectionException {
		// Centres the stored logo: (576 - 250) / 2 = 163 dots from the left.
		int offset = (widthInDots - maxWidth) / 2;
		// Label height is logoHeight, so storeImage must have run in this instance first.
		conn.write(String.format(Locale.GERMAN, "! 0 200 200 %d 1\r\n", logoHeight).getBytes());
		conn.write(String.format(Locale.GERMAN, "PCX %d 0 !<logo.pcx\r\n", offset).getBytes());
		conn.write("PRINT\r\n".getBytes());
	}

	/**
	 * Prints the QR payload as its own 324-dot CPCL label, with the x offset centred from
	 * qrCodeWidth and the data following "MA,".
	 */
	private void printQRCode(String qrCode) throws ConnectionException {
		conn.write("! 0 200 200 324 1 \r\n".getBytes());
		conn.write(String.format(Locale.GERMAN, "CENTER %d\r\n", widthInDots).getBytes());
		conn.write("IN-DOTS\r\n".getBytes());
		conn.write("JOURNAL\r\n".getBytes());
		conn.write(String.format(Locale.GERMAN, "B QR %d 0 M 2 U 4\r\n", (widthInDots - qrCodeWidth) / 2).getBytes());
		conn.write(String.format(Locale.GERMAN, "MA,%s\r\n", qrCode).getBytes());
		conn.write("ENDQR\r\n".getBytes());
		conn.write("PRINT\r\n".getBytes());
		lineFeed();
	}

	/**
	 * Centres each newline-separated part of the header text on its own line.
	 */
	private void printHeader(ReceiptPrint receiptPrint, int font, int fontSize) throws ConnectionException, InvalidFontException {
		WiLog.d(LOGTAG, "PrintHeader");
		String header = getStringReceiptHeader(receiptPrint);
		WiLog.d(LOGTAG, header);

		for (String t : header.split("\n")) {
			WiLog.d(LOGTAG, t);
			printCenter(t, font, fontSize);
			lineFeed();
		}
	}

	/**
	 * Scales the bitmap to maxWidth while keeping its aspect ratio and uploads it as logo.pcx. A
	 * 500x200 bitmap with maxWidth 250 has factor 0.5, so logoHeight becomes 100.
	 */
	private void storeImage(Bitmap imageBitmap, GraphicsUtil printer, int maxWidth) throws IOException, ConnectionException, ZebraIllegalArgumentException {
		final int curWidth = imageBitmap.getWidth();
		final double factor = (double)maxWidth / curWidth;
		logoHeight = (int)(imageBitmap.getHeight() * factor); // maxHeight

		imageBitmap = Bitmap.createScaledBitmap(imageBitmap, maxWidth, logoHeight, true);
		printer.storeImage("logo.pcx", ZebraImageFactory.getImage(imageBitmap), maxWidth, logoHeight);
	}

	/**
	 * Fills one line with dashes, one per character that fits, so 71 dashes on a 576-dot paper in
	 * font 0 size 2.
	 */
	private void printDividingLine(int font, int fontSize) throws InvalidFontException, ConnectionException {
		int charCount = calculateLineCharWidth(font, fontSize);
		printLeft(String.format("%0" + charCount + "d", 0).replace("0", "-"));
		lineFeed();
	}

	/**
	 * Splits the line's character count among the columns by weight, then pads or cuts each value
	 * to its slot. Weights 2,1,1 on 71 characters give a slot of 17.75, so the sizes are 36, 18
	 * and 18. That sums to 72, so the last slot is trimmed to 17 and the line stays at exactly 71.
	 * Columns have no separator between them.
	 */
	private String createColLine(PrintCol[] cols, int font, int fontSize) throws InvalidFontException {
		int weightSum = 0;
		for (PrintCol pc : cols) {
			weightSum += pc.weight;
		}

		final int totalLineChars = calculateLineCharWidth(font, fontSize);
		final double slotWidth = (double)totalLineChars / weightSum;

		final StringBuilder sb = new StringBuilder();
		int slotSum = 0;
		for (PrintCol pc : cols) {
			int size = (int)Math.round(slotWidth * pc.weight);
			slotSum += size;
			if (totalLineChars < slotSum) {
				// Adjust width to not cross right margin
				final int adjust = slotSum - totalLineChars;
				size -= adjust;
			}

			// A value as long as its slot or longer is cut to the slot width.
			if (pc.value.length() >= size) {
				sb.append(pc.value.substring(0, size));
			} else {
				final int emptyCount = size - pc.value.length();
				final String ws = String.format("%0" + emptyCount + "d", 0).replace("0", " ");
				if (pc.align == LEFT) {
					sb.append(pc.value);
					sb.append(ws);
				} else if (pc.align == RIGHT) {
					sb.append(ws);
					sb.append(pc.value);
				} else { // CENTER
					// Centring gives the smaller half of the padding to the left: 5 spaces become
					// 2 before and 3 after.
					final int idx = ws.length() / 2;
					sb.append(ws.substring(0, idx));
					sb.append(pc.value);
					sb.append(ws.substring(idx));
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Line-print bold on. Callers switch it off with setWeightNormal after the bold lines.
	 */
	private void setWeightBold() throws ConnectionException {
		String boldOn = "! U1 SETBOLD 2\r\n";
		conn.write(boldOn.getBytes());
	}

	private void setWeightNormal() throws ConnectionException {
		String boldOff = "! U1 SETBOLD 0\r\n";
		conn.write(boldOff.getBytes());
	}

	/**
	 * One column of a createColLine row. Weight is raised to at least 1, so the weight sum of a
	 * non-empty row is never zero. A negative align becomes LEFT and anything above 2 becomes
	 * CENTER.
	 */
	private class PrintCol {

		public final int weight;
		public final int align;
		public final String value;
		PrintCol(final int weight, final int align, final String value) {
			this.weight = Math.max(weight, 1);
			this.align = Math.min(Math.max(align, 0), 2);
			this.value = value;
		}
	}

	@Override
	public void printReceipt(ReceiptPrint receiptPrint) throws PrintException {
		try {
			conn.open();

			// A CPCL printer object is needed here only to query the printer status.
			ZebraPrinter zebraPrinter = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL ,conn);
			String printerLanguage = SGD.GET(PRINTER_LANGUAGES, conn);
			WiLog.d(LOGTAG, "Current Printerlanguage is " + printerLanguage);
			PrinterStatus printerStatus = (zebraPrinter.getCurrentStatus());

			if (printerStatus.isReadyToPrint) {
				if (receiptPrint.getLogo() != null) {
					// Uploads the logo only on the first receipt that has one.
					if (!storedImage) {
						storeImage(receiptPrint.getLogo(), zebraPrinter, 250);
						storedImage = true;
					}
					// Font 0 size 2 is the pair every layout call below passes in.
					setFont(0, 2);
					printImageCentered(receiptPrint.getLogo(), zebraPrinter, 250);
				}
				if (receiptPrint.isCopy()) {
					printCenter("KOPIE", 0, 2);
					lineFeed();
				}

				printHeader(receiptPrint, 0, 2);

				if (receiptPrint.getProductorderTypeId() == 4) {
					printCenter(getStringReceiptCancellation(), 0, 2);
					lineFeed();
				}

				printRight(getStringCurrencyCode(), 0, 2);
				lineFeed();

				List<ReceiptitemPrint> ripList = receiptPrint.getReceiptitemPrints();
				if (ripList != null) {
					// Name and price share one line: printLeft writes at x 0 and printRight
					// repositions to the right before the line feed. Detail lines are indented by
					// four spaces.
					for (ReceiptitemPrint rip : ripList) {
						printLeft(getStringItemName(rip));
						printRight(getStringItemPriceWithVatShortDesc(rip), 0, 2);
						lineFeed();
						String itemDetails = getStringItemDetails(rip);
						if (itemDetails != null) {
							printLeft("    " + itemDetails);
							lineFeed();
						}
						String specialpriceTag = getSpecialpriceTag(rip);
						if (specialpriceTag != null) {
							printLeft("    " + specialpriceTag);
							lineFeed();
						}
						String weighingresult = getStringWeighingresult(rip);
						if (isSet(weighingresult)) {
							printLeft(weighingresult);
							lineFeed();
						}
						String itemDiscountvalue = getStringItemDiscountvalue(rip);
						String itemDiscounttext = getStringItemDiscountText(rip);
						if (itemDiscounttext != null && itemDiscountvalue != null) {
							printLeft("    " + itemDiscounttext);
							printRight(itemDiscountvalue, 0, 2);
						}
						String itemRoundingvalue = getStringItemRoundingvalue(rip);
						String itemRoundingtext = getStringItemRoundingText(rip);
						if (itemRoundingvalue != null && itemRoundingtext != null) {
							printLeft("    " + itemRoundingtext);
							printRight(itemRoundingvalue, 0, 2);
						}
					}
				}

				printDividingLine(0, 2);

				setWeightBold();
				// Columns weighted 2:1:1 put the label on the left half, the currency next and the
				// amount right-aligned. The two trailing spaces keep the amount off the paper
				// edge.
				printLeft(createColLine(new PrintCol[] {
						new PrintCol(2, LEFT, "SUMME"),
						new PrintCol(1, LEFT, "EUR"),
						new PrintCol(1, RIGHT, getStringTotal(receiptPrint) + "  ")
						}, 0, 2));
				setWeightNormal();
				lineFeed();

				printDividingLine(0, 2);
				lineFeed();

				setWeightBold();
				// Bold stays on for all payment lines. A payment with a provider customer receipt
				// has it printed inline, between dividing lines.
				List<PaymentPrint> ppList = receiptPrint.getPaymentPrints();
				if (ppList != null) {
					for (PaymentPrint pp : ppList) {
						printLeft(createColLine(new PrintCol[] {
								new PrintCol(2, LEFT, getStringReceiptGivenSuffix() + pp.getPaymenttypeLabel()),
								new PrintCol(1, LEFT, getStringCurrencyCode()),
								new PrintCol(1, RIGHT, getStringGiven(pp) + "  ")
								}, 0, 2));
						lineFeed();

						printPaymentProviderReceipt(pp.getProviderCustomerReceipt());
					}
				}
				setWeightNormal();
				lineFeed();

				if (receiptPrint.getChange() != null) {
					setWeightBold();
					printLeft(createColLine(new PrintCol[] {
							new PrintCol(2, LEFT, getStringReceiptBack()),
							new PrintCol(1, LEFT, getStringCurrencyCode()),
							new PrintCol(1, RIGHT, getStringBack(receiptPrint) + "  ")
							}, 0, 2));
					setWeightNormal();
					lineFeed();
				}

				lineFeed();
				// Tax table header with weights 7:13:13:13:13. The rows below use the same weights
				// so their columns line up.
				printLeft(createColLine(new PrintCol[] {
						new PrintCol(7, LEFT, getStringTax()),
						new PrintCol(13, LEFT, "%"),
						new PrintCol(13, LEFT, getStringNet()),
						new PrintCol(13, LEFT, getStringTax()),
						new PrintCol(13, LEFT, getStringGross())
						}, 0, 2));
				lineFeed();

				ReceiptTax receiptTax = receiptPrint.getReceiptTax();
				List<ReceiptTaxItem> rtiList = (receiptTax != null) ? receiptTax.getReceiptTaxItems() : null;
				if (rtiList != null) {
					for (ReceiptTaxItem rt : rtiList) {
						printLeft(createColLine(new PrintCol[] {
								new PrintCol(7, LEFT, getStringVatShortDesc(rt) + " ="),
								new PrintCol(13, LEFT, getStringTaxrate(rt) + "%"),
								new PrintCol(13, LEFT, getStringNetSum(rt)),
								new PrintCol(13, LEFT, getStringTaxSum(rt)),
								new PrintCol(13, LEFT, getStringBruttoSum(rt))
								}, 0, 2));
						lineFeed();
					}
				}

				// Total row: weight 20 = 7 + 13 spans the first two columns, so net, tax and gross
				// stay under their headings.
				printLeft(createColLine(new PrintCol[] {
						new PrintCol(20, LEFT, getStringTotalSum()),
						new PrintCol(13, LEFT, getStringNetSum(receiptTax)),
						new PrintCol(13, LEFT, getStringTaxSum(receiptTax)),
						new PrintCol(13, LEFT, getStringBruttoSum(receiptTax))
						}, 0, 2));
				lineFeed(2);

				printLeft(getStringVendorNumber(receiptPrint));
				lineFeed();

				printLeft(getStringReceiptnumber(receiptPrint));
				lineFeed();

				printLeft(getStringCashdeskNumber(receiptPrint));
				lineFeed();

				printLeft(getStringLocationName(receiptPrint));
				String ecBeleg = getStringECBeleg(receiptPrint);
				if (isSet(ecBeleg)) {
					lineFeed();
					printLeft(ecBeleg);
				}

				// The security heading prints even when secData is null. The three register lines
				// print only when set, followed by a blank line if any was printed, and then the
				// QR code.
				ReceiptSecurityData secData = receiptPrint.getReceiptSecurityData();
				lineFeed();
				printLeft(getStringSecurityHeading(secData));
				lineFeed(2);

				if (secData != null) {
					boolean rksvSet = false;
					String rksvNumber = getStringRksvNumber(secData);
					if (isSet(rksvNumber)) {
						rksvSet = true;
						printLeft(rksvNumber);
						lineFeed();
					}
					String rksvCashregisterId = getStringRksvCashregisterId(secData);
					if (isSet(rksvCashregisterId)) {
						rksvSet = true;
						printLeft(rksvCashregisterId);
						lineFeed();
					}
					String rksvDatetime = getStringRksvDatetime(secData);
					if (isSet(rksvDatetime)) {
						rksvSet = true;
						printLeft(rksvDatetime);
						lineFeed();
					}
					if (rksvSet) {
						lineFeed();
					}
					printQRCode(secData.getQrCode());
					lineFeed();
				}

				String loyalty = getStringLoyalty(receiptPrint);
				if (loyalty != null) {
					printLeft(loyalty);
					lineFeed();
				}

				// Each footer line is centred separately; the two final feeds advance the paper
				// past the text.
				String footnote = getStringFooter(receiptPrint);
				if (footnote != null) {
					for (String t : footnote.split("\n")) {
						printCenter(t, 0, 2);
						lineFeed();
					}
				}
				lineFeed();
				lineFeed();
			}
		} catch (ConnectionException | InvalidFontException | IOException | ZebraIllegalArgumentException e) {
			// Connection, font and image errors are reported through the listener instead of
			// thrown. Nulling conn makes the next connect run discovery again, and finally then
			// skips the second close.
			WiLog.i(LOGTAG, "printReceipt", e);
			listener.onDisconnected(INSTANCE);
			try {
				conn.close();
			} catch (ConnectionException e1) {
				e1.printStackTrace();
			}
			conn = null;
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (ConnectionException e) {
					WiLog.i(LOGTAG, "printReceipt", e);
				}
			}
		}
	}

	/**
	 * Prints each part of the text, split at lineBreak, as a left aligned line.
	 */
	private void printLinesLeft(String text, String lineBreak) throws ConnectionException {
		for (String t : text.split(lineBreak)) {
			printLeft(t);
			lineFeed();
		}
	}

	@Override
	public void printSelfpicker(List<SelfpickerPrint> selfpickerPrints) {
		try {
			conn.open();
			setFont(0, 2);
			if (selfpickerPrints != null && !selfpickerPrints.isEmpty()) {
				String customerName = getStringCustomerName(selfpickerPrints.get(0));
				if (isSet(customerName)) {
					printCenter(customerName, 0, 2);
				}
				lineFeed();
				for (SelfpickerPrint selfpickerPrint : selfpickerPrints) {
					printLeft(getStringBundlenumber(selfpickerPrint));
					lineFeed();
					printLeft(getStringBundletare(selfpickerPrint));
					lineFeed();
					printLeft(getStringBundlestarted(selfpickerPrint));
					lineFeed();
					if (selfpickerPrint.getBarcode() != null) {
						printBarcode(getStringBarcode(selfpickerPrint));
					}
				}
				lineFeed(4);
			}
		} catch (ConnectionException | InvalidFontException e) {
			WiLog.i(LOGTAG, "printSelfpicker", e);
			listener.onDisconnected(INSTANCE);
			try {
				conn.close();
			} catch (ConnectionException e1) {
				e1.printStackTrace();
			}
			conn = null;
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (ConnectionException e) {
					WiLog.d(LOGTAG, "printSelfpicker", e);
				}
			}
		}
	}

	@Override
	public void printSelfpicker(SelfpickerPrint selfpickerPrint) throws PrintException {
		try {
			conn.open();
			setFont(0, 2);
			String customerName = getStringCustomerName(selfpickerPrint);
			if (isSet(customerName)) {
				printCenter(customerName, 0, 2);
			}
			lineFeed();
			printLeft(getStringBundlenumber(selfpickerPrint));
			lineFeed();
			printLeft(getStringBundletare(selfpickerPrint));
			lineFeed();
			printLeft(getStringBundlestarted(selfpickerPrint));
			lineFeed();
			if (selfpickerPrint.getBarcode() != null) {
				printBarcode(getStringBarcode(selfpickerPrint));
			}
			lineFeed();
		} catch (ConnectionException | InvalidFontException e) {
			WiLog.i(LOGTAG, "printReceipt", e);
			listener.onDisconnected(INSTANCE);
			try {
				conn.close();
			} catch (ConnectionException e1) {
				e1.printStackTrace();
			}
			conn = null;
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (ConnectionException e) {
					WiLog.d(LOGTAG, "printReceipt", e);
				}
			}
		}
	}

	@Override
	public void finishPrintSelfpickers() throws PrintException {
		try {
			conn.open();
			setFont(0, 2);
			lineFeed(4);
		} catch (ConnectionException | InvalidFontException e) {
			WiLog.i(LOGTAG, "finishPrintSelfpickers", e);
			listener.onDisconnected(INSTANCE);
			try {
				conn.close();
			} catch (ConnectionException e1) {
				e1.printStackTrace();
			}
			conn = null;
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (ConnectionException e) {
					WiLog.d(LOGTAG, "finishPrintSelfpickers", e);
				}
			}
		}
	}

	@Override
	public void printZbon(ZbonPrint zbonPrint) throws PrintException {
		try {
			conn.open();
			setFont(0, 2);

			printLinesLeft(getStringZbonHeader(zbonPrint), "\n");
			lineFeed();

			printRight(getStringCurrencyCode(), 0, 2);
			lineFeed();

			for (PreTaxSumEntry ptse : zbonPrint.getPreTaxSumEntries()) {
				printLeft(getStringLabel(ptse));
				printRight(getStringPreTaxSum(ptse), 0, 2);
				lineFeed();
			}
			printLeft(getStringGrossTotal());
			printRight(getStringPreTaxTotalSum(zbonPrint), 0, 2);
			lineFeed(2);

			// The tax data is walked twice: first for the contained tax amounts, then for the net
			// values.
			for (ZbonTaxes zbt : zbonPrint.getTaxdata()) {
				printLeft(getStringContainsVatvalue(zbt));
				printRight(getStringVatamount(zbt), 0, 2);
				lineFeed();
			}
			printLeft(getStringTaxShortTotal());
			printRight(getStringTaxTotalSum(zbonPrint), 0, 2);
			lineFeed(2);

			for (ZbonTaxes zbt : zbonPrint.getTaxdata()) {
				printLeft(getStringNetVatvalue(zbt));
				printRight(getStringNetSum(zbt), 0, 2);
				lineFeed();
			}
			printLeft(getStringNetTotal());
			printRight(getStringNetTaxTotalSum(zbonPrint), 0, 2);
			lineFeed(2);

			printLeft(getStringBalance());
			printRight(getStringPreTaxTotalSum(zbonPrint), 0, 2);
			lineFeed(2);

			printLeft(getStringPaymenttypesSummary());
			lineFeed(2);

			List<ZbonPaymenttypesInfo> paymenttypesInfos = zbonPrint.getPaymenttypesInfos();
			for (ZbonPaymenttypesInfo pti : paymenttypesInfos) {
				printLeft(getStringPaymenttypeName(pti));
				printRight(getStringPaymenttypeValue(pti), 0, 2);
				lineFeed();
			}

			if (zbonPrint.isXbon()) {
				if (zbonPrint.getExchangeMoneyValue() != null) {
					printLeft(getExchangeMoneyLabel());
					printRight(getExchangeMoneyValue(zbonPrint), 0, 2);
					lineFeed();
				}
				if (zbonPrint.getCashtransitBalanceValue() != null) {
					printLeft(getCashtransitBalanceValueLabel());
					printRight(getCashtransitBalanceValue(zbonPrint), 0, 2);
					lineFeed();
				}
			}
			printLeft(getStringCashdeskQuota());
			printRight(getCashbalanceAsString(zbonPrint), 0, 2);
			lineFeed(2);

			printLeft(getStringCount());
			printRight(getStringSales(), 0, 2);
			lineFeed();

			for (ZbonPaymenttypesInfo pti : paymenttypesInfos) {
				printLeft(getStringPaymenttypeName(pti));
				printRight(getStringPaymenttypeCount(pti), 0, 2);
				lineFeed();
			}
			lineFeed();
			ZbonCancellationInfo zci = zbonPrint.getCancellationInfos();
			printLeft(createColLine(new PrintCol[] {
					new PrintCol(3, LEFT, getStringCancellationAfter()),
					new PrintCol(1, LEFT, getStringCancellationCount(zci)),
					new PrintCol(1, RIGHT, getStringCancellationAmount(zci))
					}, 0, 2));
			lineFeed();
			printLeft(createColLine(new PrintCol[] {
					new PrintCol(3, LEFT, getStringCancellationTotal()),
					new PrintCol(1, LEFT, getStringCancellationCount(zci)),
					new PrintCol(1, RIGHT, getStringCancellationAmount(zci))
					}, 0, 2));
			lineFeed();
			if (!zbonPrint.isXbon()) {
				lineFeed();
				printLeft(getStringMemoryDeleted());
				lineFeed();
			}
			lineFeed(2);
		} catch (ConnectionException | InvalidFontException e) {
			WiLog.i(LOGTAG, "printReceipt", e);
			listener.onDisconnected(INSTANCE);
			try {
				conn.close();
			} catch (ConnectionException e1) {
				e1.printStackTrace();
			}
			conn = null;
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (ConnectionException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void printPaymentProviderReceipt
		(PaymentProviderReceiptPrint paymentProviderReceiptPrint)
		throws PrintException {

		try {
			conn.open();

			ZebraPrinter zebraPrinter = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL ,conn);

			PrinterStatus printerStatus = (zebraPrinter.getCurrentStatus());
			if (printerStatus.isReadyToPrint) {
				this.printPaymentProviderReceipt(paymentProviderReceiptPrint.getPaymentProviderReceipt());
				lineFeed(4);
			}
		} catch (Exception e) {
			listener.onDisconnected(INSTANCE);
			throw new PrintException(e);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (ConnectionException e) {
					WiLog.i(LOGTAG, "printPaymentProviderReceipt", e);
				}
			}
		}
	}

	/**
	 * Writes a provider slip between two dividing lines, skipping lines whose text is not set. A
	 * null receipt prints nothing. Callers must already have conn open.
	 */
	private void printPaymentProviderReceipt(PaymentProviderReceipt ppr) throws
			ConnectionException,
			InvalidFontException {

		if(ppr != null) {
			lineFeed(1);
			printDividingLine(0, 2);
			for(PaymentProviderReceiptLine l : ppr.getLines()){
				String t = l.getText();
				if( isSet( t)) {
					printLeft(t);
					lineFeed();
				}
			}
			printDividingLine(0, 2);
		}
	}

	/**
	 * Receives the callbacks of the discovery that connect starts, keeps the resulting connection
	 * in conn and reports to the listener. connect passes an empty address, so foundService opens
	 * the address given here rather than a discovered one.
	 */
	private class MyDiscoveryHandler implements ServiceDiscoveryHandler, DiscoveryHandler {
		private String addr;
		MyDiscoveryHandler(String addr) {
			this.addr = addr;
		}
		@Override
		public void foundService(ConnectionChannel connectionChannel) {
			WiLog.d(LOGTAG, "Found Printing Service.");
			if (connectionChannel == ConnectionChannel.PRINTING_CHANNEL) {
				try {
					conn = new BluetoothConnectionInsecure(addr);
					conn.open();
					listener.onConnected(INSTANCE);
					WiLog.d(LOGTAG, "successfully found Zebra Printer Service");
				} catch (ConnectionException e) {
					WiLog.d(LOGTAG, "foundService", e);
					try {
						conn.close();
					} catch (ConnectionException ce) {
						WiLog.d(LOGTAG, "foundService close", ce);
					}
					conn = null;
					listener.onDisconnected(INSTANCE);
				} finally {
					if (conn != null) {
						try {
							conn.close();
						} catch (ConnectionException ce) {
							WiLog.d(LOGTAG, "foundService close", ce);
						}
					}
				}
			}
		}

		@Override
		public void foundPrinter(DiscoveredPrinter discoveredPrinter) {
			try {
				// Each found printer replaces conn and calls onConnected, so the last printer
				// reported is the one kept.
				conn = new BluetoothConnectionInsecure(discoveredPrinter.address);
				conn.open();
				// The sensed media width in dots becomes widthInDots for all later layout.
				String width = SGD.GET("media.width_sense.in_dots", conn);
				widthInDots = Integer.parseInt(width);
				ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, conn);
				listener.onConnected(INSTANCE);
				WiLog.d(LOGTAG, "Successfully connected to Zebra Printer");
			} catch (ConnectionException exc) {
				WiLog.d(LOGTAG, "connect found printer", exc);
				try {
					conn.close();
				} catch (ConnectionException ce) {
					ce.printStackTrace();
				}
				conn = null;
				listener.onDisconnected(INSTANCE);
			} finally {
				// Closes the link after setup but keeps conn, so the print methods can reopen it.
				if (conn != null) {
					try {
						conn.close();
					} catch (ConnectionException ce) {
						ce.printStackTrace();
					}
				}
			}
		}

		@Override
		public void discoveryFinished() {
			WiLog.d(LOGTAG, "Service Discovery finished.");
		}

		@Override
		public void discoveryError(String s) {
			WiLog.d(LOGTAG, "discovery error: " + s);
		}
	}

	/**
	 * Raised by the font table lookups. Print methods catch it together with connection errors and
	 * treat it as a disconnect.
	 */
	private static class InvalidFontException extends Exception {

		@Override
		public String getMessage() {
			return "This font has no fixed width or is invalid";
		}
	}
}

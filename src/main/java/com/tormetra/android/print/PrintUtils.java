/*
 * Stores the chosen printer and connection mode as ints in the default SharedPreferences.
 * getHelper maps the stored printer to one of five helpers obtained through getInstance, and each
 * print method connects that helper with the stored mode and prints in the listener's onConnected
 * callback. Setup errors are thrown to the caller, while a PrintException during printing is only
 * logged. Every method is static synchronized, so all of them share the lock on the PrintUtils
 * class and run one at a time; the nested calls inside getHelper re-enter that lock.
 */
package com.tormetra.android.print;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.print.anypos.Anypos30Helper;
import com.tormetra.android.print.exception.ModeNotSetException;
import com.tormetra.android.print.exception.ModeUnsupportedException;
import com.tormetra.android.print.exception.PrintException;
import com.tormetra.android.print.exception.PrinterNotSetException;
import com.tormetra.android.print.exception.PrinterUnsupportedException;
import com.tormetra.android.print.pojo.PaymentProviderReceiptPrint;
import com.tormetra.android.print.pojo.ReceiptPrint;
import com.tormetra.android.print.pojo.SelfpickerPrint;
import com.tormetra.android.print.pojo.ZbonPrint;
import com.tormetra.android.print.dravalor.DravalorHelper;
import com.tormetra.android.print.sunmi.SunmiHelper;
import com.tormetra.android.print.zebra.ZebraHelper;
import com.tormetra.android.print.zq.ZQ110Helper;

import java.util.List;

public final class PrintUtils
{
	/**
	 * Tag for every log entry written here, taken from the class's full name.
	 */
	private final static String LOGTAG = PrintUtils.class.getName();
	
	/**
	 * Returns 0 when no printer was ever stored; getHelper treats 0 as not set.
	 */
	public synchronized static int getActivePrinter(Context context)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	return preferences.getInt("pref_pos_print_printer", 0);
	}
	
	/**
	 * Returns 0 when no mode was stored; getHelper rejects that only for printer 1, and other
	 * printers receive mode 0 as is.
	 */
	public synchronized static int getActiveMode(Context context)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	return preferences.getInt("pref_pos_print_mode", 0);
	}
	
	public synchronized static void setActivePrinter(Context context, int printerFlag) throws PrinterUnsupportedException
	{
		// Only flags 1 to 5 are stored; any other value, such as 0 or 6, throws before anything is
		// written, so the previous selection stays.
		switch(printerFlag)
		{
			// default is listed first but still matches only values that have no case label.
			default:
				throw new PrinterUnsupportedException();
				
			case 1:
				setPreference(context, "pref_pos_print_printer", printerFlag);
				break;
				
			case 2:
				setPreference(context, "pref_pos_print_printer", printerFlag);
				break;
				
			case 3:
				setPreference(context, "pref_pos_print_printer", printerFlag);
				break;
				
			case 4:
				setPreference(context, "pref_pos_print_printer", printerFlag);
				break;
				
			case 5:
				setPreference(context, "pref_pos_print_printer", printerFlag);
				break;
		}
	}
	
	public synchronized static void setActiveMode(Context context, int modeFlag) throws ModeUnsupportedException
	{
		// Only modes 1 and 2 are stored; anything else throws and leaves the stored mode
		// unchanged.
		switch(modeFlag)
		{
			default:
				throw new ModeUnsupportedException();
				
			case 1:
				setPreference(context, "pref_pos_print_mode", modeFlag);
				break;
				
			case 2:
				setPreference(context, "pref_pos_print_mode", modeFlag);
				break;
		}
	}
	
	private static synchronized void setPreference(Context context, String name, int value)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(name, value);
		// commit writes to storage synchronously, so the new value is persisted by the time the
		// setter returns.
		editor.commit();
	}
	
	private static synchronized PrinterHelper getHelper(Context context) throws PrinterNotSetException, ModeNotSetException
	{
		int printer = getActivePrinter(context);
		
		// Checked before the mode, so an unset printer reports PrinterNotSetException even when
		// the mode is also unset.
		if(printer == 0)
			throw new PrinterNotSetException();

		int mode = getActiveMode(context);
		
		// Only printer 1 needs a mode; printer 3 with mode 0 passes this check and returns
		// SunmiHelper.
		if(printer == 1 && mode == 0)
			throw new ModeNotSetException();
		
		switch(printer)
		{
			// Reached for a stored value outside 1 to 5, which setActivePrinter never writes; it
			// is reported the same way as no printer.
			default:
                throw new PrinterNotSetException();
                
            case 1:
                return ZQ110Helper.getInstance();

            case 2:
                return Anypos30Helper.getInstance();

            case 3:
                return SunmiHelper.getInstance();

            case 4:
                return DravalorHelper.getInstance();
                
            case 5:
        	    return ZebraHelper.getInstance();
		}
	}

    /**
     * Throws only the setup exceptions from getHelper; a PrintException during printing is logged
     * inside onConnected and never reaches the caller.
     */
    public synchronized static void printReceipt(Context context, final ReceiptPrint receiptPrint) throws PrinterNotSetException, ModeNotSetException{
        PrinterHelper helper = getHelper(context);
        int mode = getActiveMode(context);
        // Printing runs in onConnected, so whether it has happened when this method returns
        // depends on the helper's connect.
        helper.connect(context, mode, new PrinterHelper.Listener(){
            // Uses the helper passed to the callback, which shadows the outer local of the same
            // name.
            @Override
            public void onConnected(PrinterHelper helper) {
                try {
                    helper.printReceipt(receiptPrint);
                } catch (PrintException exception) {
                    WiLog.e(LOGTAG, "printReceipt", exception);
                }
            }

            @Override
            public void onDisconnected(PrinterHelper helper) {
            }
        });

    }

	/**
	 * List overload: it hands the whole list to the helper in one call and otherwise follows the
	 * same connect-and-print path as printReceipt.
	 */
	public synchronized static void printSelfpicker(Context context, final List<SelfpickerPrint> selfpickerPrint) throws PrinterNotSetException, ModeNotSetException
	{
		PrinterHelper helper = getHelper(context);
		int mode = getActiveMode(context);
		helper.connect(context, mode, new PrinterHelper.Listener()
		{
			@Override
			public void onConnected(PrinterHelper helper)
			{
				try
				{
					helper.printSelfpicker(selfpickerPrint);
				}
				catch (PrintException exception)
				{
					WiLog.e(LOGTAG, "printSelfpicker", exception);
				}
			}

			@Override
			public void onDisconnected(PrinterHelper helper)
			{
			}
		});
	}
	
	/**
	 * Single-item variant; each call goes through connect again with the stored mode.
	 */
	public synchronized static void printSelfpicker(Context context, final SelfpickerPrint selfpickerPrint) throws PrinterNotSetException, ModeNotSetException
	{
		PrinterHelper helper = getHelper(context);
		int mode = getActiveMode(context);
		helper.connect(context, mode, new PrinterHelper.Listener()
		{
			@Override
			public void onConnected(PrinterHelper helper)
			{
				try
				{
					helper.printSelfpicker(selfpickerPrint);
				}
				catch (PrintException exception)
				{
					WiLog.e(LOGTAG, "printSelfpicker", exception);
				}
			}

			@Override
			public void onDisconnected(PrinterHelper helper)
			{
			}
		});
	}
	
	/**
	 * Connects like the print methods but calls finishPrintSelfpickers on the helper with no data;
	 * its PrintException is logged, not thrown.
	 */
	public synchronized static void finishPrintSelfpickers(Context context) throws PrinterNotSetException, ModeNotSetException
	{
		PrinterHelper helper = getHelper(context);
		int mode = getActiveMode(context);
		helper.connect(context, mode, new PrinterHelper.Listener()
		{
			@Override
			public void onConnected(PrinterHelper helper)
			{
				try
				{
					helper.finishPrintSelfpickers();
				}
				catch (PrintException exception)
				{
					WiLog.e(LOGTAG, "finishPrintSelfpickers", exception);
				}
			}

			@Override
			public void onDisconnected(PrinterHelper helper)
			{
			}
		});
	}
	
	/**
	 * Same connect path as printReceipt, here with a ZbonPrint; only setup errors propagate.
	 */
	public synchronized static void printZbon(Context context, final ZbonPrint zbonPrint) throws PrinterNotSetException, ModeNotSetException
	{
		PrinterHelper helper = getHelper(context);
		int mode = getActiveMode(context);
		helper.connect(context, mode, new PrinterHelper.Listener()
		{
			@Override
			public void onConnected(PrinterHelper helper)
			{
				try
				{
					helper.printZbon(zbonPrint);
				}
				catch (PrintException exception)
				{
					WiLog.e(LOGTAG, "printZbon", exception);
				}
			}

			@Override
			public void onDisconnected(PrinterHelper helper)
			{
			}
		});
	}

    /**
     * Same connect path for payment-provider receipts; a print failure is logged under this
     * method's name.
     */
    public synchronized static void printPaymentProviderReceipt(Context context, final PaymentProviderReceiptPrint paymentProviderReceiptPrint) throws PrinterNotSetException, ModeNotSetException
    {
        PrinterHelper helper = getHelper(context);
        int mode = getActiveMode(context);
        helper.connect(context, mode, new PrinterHelper.Listener()
        {
            @Override
            public void onConnected(PrinterHelper helper)
            {
                try
                {
                    helper.printPaymentProviderReceipt(paymentProviderReceiptPrint);
                }
                catch (PrintException exception)
                {
                    WiLog.e(LOGTAG, "printPaymentProviderReceipt", exception);
                }
            }

            @Override
            public void onDisconnected(PrinterHelper helper)
            {
            }
        });
    }

    /********************************
    *
    * Device helper
    *
    ********************************/

    public synchronized static boolean isAnyposDevice()
    {
        // Exact, case-sensitive match on Build.DEVICE; any other device name returns false.
        return Build.DEVICE.equals("anzhen4_mrd8");
    }

    public synchronized static boolean isSunmiDevice()
    {
        // Logs the brand on every call, including each call made from displayLCDText.
        WiLog.d(LOGTAG, "isSunmiDevice: Build.BRAND = " + Build.BRAND);
        // Case-insensitive, so any capitalisation of the brand string matches.
        return Build.BRAND.equalsIgnoreCase("SUNMI");
    }

    /**
     * Does nothing when isSunmiDevice is false; otherwise it bypasses getHelper and the stored
     * printer and always uses SunmiHelper with mode 0.
     */
    public synchronized static void displayLCDText(Context context, final String text)
    {
        if(isSunmiDevice())
        {
            SunmiHelper sunmiHelper = SunmiHelper.getInstance();
            sunmiHelper.connect(context, 0, new PrinterHelper.Listener() {
                @Override
                public void onConnected(final PrinterHelper helper) {
                    // Catches Exception, not just PrintException, so no failure from the LCD call
                    // reaches the caller.
                    try {
                        ((SunmiHelper)helper).displayLCDText(text);
                    } catch (Exception e) {
                        WiLog.e(LOGTAG, "displayLCDText", e);
                    }
                }

                @Override
                public void onDisconnected(final PrinterHelper helper) {
                }
            });
        }
    }

    /**
     * Two-line variant with top and bottom text; it uses the same brand check, mode 0 and error
     * handling as the single-text version.
     */
    public synchronized static void displayLCDText(Context context, final String topText, final String bottomText)
    {
        if(isSunmiDevice())
        {
            SunmiHelper sunmiHelper = SunmiHelper.getInstance();
            sunmiHelper.connect(context, 0, new PrinterHelper.Listener() {
                @Override
                public void onConnected(final PrinterHelper helper) {
                    try {
                        ((SunmiHelper)helper).displayLCDText(topText, bottomText);
                    } catch (Exception e) {
                        WiLog.e(LOGTAG, "displayLCDText", e);
                    }
                }

                @Override
                public void onDisconnected(final PrinterHelper helper) {
                }
            });
        }
    }
}

/*
 * Converts a string to printer bytes for a numeric code page. Each supported number selects one of
 * the project's charset classes and encodes the text with it. Any other number falls back on an
 * encoding picked from the device's default locale. The method is static and keeps no state, so
 * each call stands alone, and debug logging follows the shared D flag.
 */
package com.zebra.zq110.property;

import android.util.Log;

import com.zebra.zq110.ZQ110;
import com.zebra.zq110.charset.Cp437;
import com.zebra.zq110.charset.Cp737;
import com.zebra.zq110.charset.Cp775;
import com.zebra.zq110.charset.Cp850;
import com.zebra.zq110.charset.Cp852;
import com.zebra.zq110.charset.Cp855;
import com.zebra.zq110.charset.Cp857;
import com.zebra.zq110.charset.Cp858;
import com.zebra.zq110.charset.Cp860;
import com.zebra.zq110.charset.Cp862;
import com.zebra.zq110.charset.Cp863;
import com.zebra.zq110.charset.Cp864;
import com.zebra.zq110.charset.Cp865;
import com.zebra.zq110.charset.Cp866;
import com.zebra.zq110.charset.Cp928;
import com.zebra.zq110.charset.Farsi;
import com.zebra.zq110.charset.Katakana;
import com.zebra.zq110.charset.KhmerCambodia;
import com.zebra.zq110.charset.Latin9;
import com.zebra.zq110.charset.Thai11;
import com.zebra.zq110.charset.Thai14;
import com.zebra.zq110.charset.Thai16;
import com.zebra.zq110.charset.Thai18;
import com.zebra.zq110.charset.Thai42;
import com.zebra.zq110.charset.Windows1250;
import com.zebra.zq110.charset.Windows1251;
import com.zebra.zq110.charset.Windows1252;
import com.zebra.zq110.charset.Windows1253;
import com.zebra.zq110.charset.Windows1254;
import com.zebra.zq110.charset.Windows1255;
import com.zebra.zq110.charset.Windows1256;
import com.zebra.zq110.charset.Windows1257;
import com.zebra.zq110.charset.Windows1258;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public final class CodePageManager {
	public static final byte DOUBLE_BYTE_FONT_CHINESE_BIG5 = 0x7D;
	public static final byte DOUBLE_BYTE_FONT_CHINESE_GB2312 = 0x7E;
	public static final byte DOUBLE_BYTE_FONT_JAPANESE = 0x7F;
	public static final byte DOUBLE_BYTE_FONT_KOREAN = 0x7C;

	private static final String TAG = CodePageManager.class.getSimpleName();
	/**
	 * Copied from ZQ110.D once, when the class is initialised, so later changes to that flag do
	 * not reach this class.
	 */
	private static final boolean D = ZQ110.D;

	/**
	 * Returns the bytes of text encoded for codePage; text must not be null, since every branch
	 * calls a getBytes method on it. The mapped numbers are not contiguous: 0–5, 16–19, 21–31,
	 * 33–42, 47 and 48 have charsets, and every other value, negatives included, takes the locale
	 * fallback. Example: 16 encodes with Windows1252, while 20 falls through to the default
	 * branch.
	 */
	public static byte[] getBytes(String text, int codePage) {
		byte[] bytes;
		switch(codePage) {
		case 0: // Code Page 437 (U.S.A., Standard Europe) 
			// A fresh charset instance is built on each call; String.getBytes(Charset) does not
			// throw for unmappable characters but substitutes that charset's replacement bytes.
			bytes = text.getBytes(new Cp437());
			break;
		case 1: // (Katakana)
			bytes = text.getBytes(new Katakana());
			break;
		case 2: // Code Page 850 (Multilingual) 
			bytes = text.getBytes(new Cp850());
			break;
		case 3: // Code Page 860 (Portuguese) 
			bytes = text.getBytes(new Cp860());
			break;
		case 4: // Code Page 863 (French-Canadian) 
			bytes = text.getBytes(new Cp863());
			break;
		case 5: // Code Page 865 (Nordic) 
			bytes = text.getBytes(new Cp865());
			break;
		case 16: // Code Page 1252
			bytes = text.getBytes(new Windows1252());
			break;
		case 17: // Code Page 866 (Cyrillic #2) 
			bytes = text.getBytes(new Cp866());
			break;
		case 18: // Code Page 852 (Latin 2) 
			bytes = text.getBytes(new Cp852());
			break;
		case 19: // Code Page 858 (Euro) 
			bytes = text.getBytes(new Cp858());
			break;
		case 21: // Code Page 862 (Hebrew) 
			bytes = text.getBytes(new Cp862());
			break;
		case 22: // Code Page 864 (Arabic) 
			bytes = text.getBytes(new Cp864());
			break;
		case 23: // Thai42
			bytes = text.getBytes(new Thai42());
			break;
		case 24: // WPC1253
			bytes = text.getBytes(new Windows1253());
			break;
		case 25: // WPC1254
			bytes = text.getBytes(new Windows1254());
			break;
		case 26: // WPC1257
			bytes = text.getBytes(new Windows1257());
			break;
		case 27: // Farsi
			bytes = text.getBytes(new Farsi());
			break;
		case 28: // WPC1251
			bytes = text.getBytes(new Windows1251());
			break;
		case 29: // Code Page 737 (Greek)
			bytes = text.getBytes(new Cp737());
			break;
		case 30: // Code Page 775
			bytes = text.getBytes(new Cp775());
			break;
		case 31: // Thai14
			bytes = text.getBytes(new Thai14());
			break;
		case 33: // WPC1255
			bytes = text.getBytes(new Windows1255());
			break;
		case 34: // Thai11
			bytes = text.getBytes(new Thai11());
			break;
		case 35: // Thai18
			bytes = text.getBytes(new Thai18());
			break;
		case 36: // Code Page 855 (Cyrillic)
			bytes = text.getBytes(new Cp855());
			break;
		case 37: // Code Page 857 (Turkish)
			bytes = text.getBytes(new Cp857());
			break;
		case 38: // Code Page 928 (Greek)
			bytes = text.getBytes(new Cp928());
			break;
		case 39: // Thai16
			bytes = text.getBytes(new Thai16());
			break;
		case 40: // WPC1256
			bytes = text.getBytes(new Windows1256());
			break;
		case 41: // WPC1258
			bytes = text.getBytes(new Windows1258());
			break;
		case 42: // KHMER(Cambodia)
			bytes = text.getBytes(new KhmerCambodia());
			break;
		case 47: // WPC1250
			bytes = text.getBytes(new Windows1250());
			break;
		case 48: // LATIN9
			bytes = text.getBytes(new Latin9());
			break;
		default:
			// The default locale is read again on every call, so a runtime locale change alters
			// the result for unmapped code pages.
			Locale locale = Locale.getDefault();
			String language = locale.getLanguage();
			String country = locale.getCountry();
			if(D) Log.d(TAG, "Default Locale: " + locale + ", Language: " + language + ", Country: " + country);
			try {
				// The branches compare the default language against fixed locales, and in one
				// branch the country too; a language matching none of them is encoded with the
				// platform default charset.
				if(language.equals(new Locale("").getLanguage())) {
					bytes = text.getBytes("");
					if(D) Log.d(TAG, "" + new String(bytes, ""));
				} else if(language.equals(new Locale("").getLanguage())) {
					// The charset is named by string here, so an unsupported name surfaces as
					// UnsupportedEncodingException and is handled below.
					bytes = text.getBytes("SHIFT_JIS");
					if(D) Log.d(TAG, "SHIFT_JIS: " + new String(bytes, "SHIFT_JIS"));
				} else if(language.equals(new Locale("").getLanguage())) {
					if(country.equals("")) {
						bytes = text.getBytes("");
						if(D) Log.d(TAG, "" + new String(bytes, ""));
					} else {
						bytes = text.getBytes("");
						if(D) Log.d(TAG, "" + new String(bytes, ""));
					}
				} else {
					bytes = text.getBytes();
				}
			} catch (UnsupportedEncodingException e) {
				// The checked exception is not rethrown: after the stack trace is printed the text
				// is encoded with the platform default charset, so this branch still yields bytes.
				e.printStackTrace();
				bytes = text.getBytes();
			}
			break;
		}
		
		if(D && text != null) {
			// The two counts differ whenever the chosen encoding spends more than one byte on a
			// character, as SHIFT_JIS does for kanji.
			Log.d(TAG, "Text length: " + text.length() + ", Bytes Length: " + bytes.length);
		}
		
		return bytes;
	}
}

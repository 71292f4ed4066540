/*
 * Parses magnetic-stripe reader data into up to three per-track byte arrays held in mTrackDatas,
 * which clearMsrData resets and getTrackDatas exposes. handleMsrData checks fixed frames by their
 * start byte, a track-selection letter and an ETX CR LF end, then splits the payload with
 * copyTrackData. Alternatively, setSentinelCharacter stores per-track start and end sentinel
 * strings that handleMultiByteSentinelMode later searches for in raw input.
 */
package com.zebra.zq110.property;

import android.util.Log;

import com.zebra.zq110.ZQ110;
import com.zebra.zq110.utility.Utility;

import java.nio.ByteBuffer;

public final class MsrManager {

	/**
	 * handleMsrData allocates exactly these sizes, so longer track data is cut off and shorter
	 * data leaves trailing zero bytes.
	 */
	private static final int TRACK1_MAX_DATA_LENGTH = 76;
	private static final int TRACK2_MAX_DATA_LENGTH = 37;
	private static final int TRACK3_MAX_DATA_LENGTH = 104;
	private byte[][] mTrackDatas = new byte[3][];
	public static final String TAG = MsrManager.class.getSimpleName();
	public static boolean D = ZQ110.D;

	/**
	 *  Sentinel Character
	 */
	private String[] mStartSentinelCharacters = new String[3]; // 3 tracks
	private String[] mEndSentinelCharacters = new String[3]; // 3 tracks
	
	/**
	 * Expects three leading bytes, the start sentinel, a 0x1F separator, the end sentinel and one
	 * trailing byte; track is 1-based. Example: 8 bytes with 0x1F at index 5 give a start sentinel
	 * of bytes 3–4 and an end sentinel of byte 6 alone. A track outside 1–3, or a separator that
	 * is missing, before index 3 or in the last byte, leaves the stored sentinels unchanged.
	 */
	public void setSentinelCharacter(byte[] data, int track) {
		if(D) Log.d(TAG, "setSentinelCharacter(" + Utility.toHexString(data) + ", " + track + ")");
		int sepIndex = linearSearch(data, 0, data.length, (byte) 31);
		if(D) Log.d(TAG, "[" + sepIndex +  "] linearSearch()");
		if(track < 1 || track > mStartSentinelCharacters.length ||
				sepIndex < 3 || sepIndex > data.length - 2) {
			return;
		}
		mStartSentinelCharacters[track-1] = new String(data, 3, sepIndex-3);
		mEndSentinelCharacters[track-1] = new String(data, sepIndex+1, (data.length-1)-(sepIndex+1));
	}
	
	private int linearSearch(byte[] data, int startIndex, int endIndex, byte eb) {
		for(int i = startIndex; i < endIndex; i++) {
			if(data[i] == eb) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A match must fit wholly before endIndex; an empty eb matches at startIndex.
	 */
	private int linearSearch(byte[] data, int startIndex, int endIndex, byte[] eb) {
		for(int i = startIndex; i < endIndex; i++) {
			int count = 0;
			for(int j = 0; j < eb.length && i+j < endIndex && eb[j] == data[i+j] ; j++) {
				count++;
			}
			if(count == eb.length) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Tracks are scanned in order 1–3, and each search starts at count, which moves past the
	 * previous track's end pattern. ret reflects only the last track whose start sentinel was
	 * found, so a later track lacking its end pattern turns an earlier success into false.
	 */
	public boolean handleMultiByteSentinelMode(byte[] inData) {
		if(D) Log.d(TAG, "handleMultiByteSentinelMode(" + Utility.toHexString(inData) + ")");
		int count = 0;
		byte[][] temp = new byte[3][];
		boolean ret = false;
		for(int i = 0; i < 3; i++) {
			if(mStartSentinelCharacters[i] == null ||
					mEndSentinelCharacters[i] == null) {
				continue;
			}
			byte[] st = mStartSentinelCharacters[i].getBytes();
			byte[] et = mEndSentinelCharacters[i].getBytes();
			ByteBuffer byteBuffer = ByteBuffer.allocate(et.length + 1 + 1);
			byteBuffer.put(et);
			byteBuffer.put(new byte[]{});
			int spos = linearSearch(inData, count, inData.length, st);
			if(spos >= count) {
				int epos = linearSearch(inData, count, inData.length, byteBuffer.array());
				if(epos > 0) {
					temp[i] = Utility.copyOfRange(inData, spos + st.length, epos);
					mTrackDatas[i] = temp[i];
					// The step is the buffer capacity, which is the end sentinel's length plus
					// two.
					count = epos + byteBuffer.capacity();
					ret = true;
				} else {
					ret = false;
				}
			}
		}
		
		return ret;
	}
	
	public void clearMsrData() {
		for(int i = 0; i < mTrackDatas.length; i++) {
			mTrackDatas[i] = null;
		}
	}

	/**
	 * Returns the internal array itself, so its entries change when a later frame is parsed or
	 * clearMsrData runs.
	 */
	public byte[][] getTrackDatas() {
		return mTrackDatas;
	}
	
	/**
	 * Returns where parsing should continue. With hasMoreData, copying stops at the 0x1C separator
	 * and the index just after it is returned; otherwise it stops before the ETX CR LF triple and
	 * that triple's index is returned. Example: 'a','b',0x1C at indexes 6–8 return 9. Copying also
	 * stops when trackData is full.
	 */
	private int copyTrackData(byte[] trackData, byte[] data, int startPosition, boolean hasMoreData) {
		int index = startPosition;
		if(hasMoreData) {
			// copy up to the field separator that precedes the next track
			while((index - startPosition) < trackData.length && index < data.length && data[index] != 28) {
				trackData[index - startPosition] = data[index];
				index++;
			}
			index++;
		} else {
			// copy up to the ETX CR LF terminator
			while((index - startPosition) < trackData.length && index + 2 < data.length &&
					(data[index] != 3 || data[index+1] != 13 || data[index+2] != 10)) {
				trackData[index - startPosition] = data[index];
				index++;
			}
		}
		return index;
	}
	
	public boolean handleMsrData(byte[] data) {
		// A frame has more than 8 bytes: STX (0x02), a letter 'A'–'F', the characters '1','1', a
		// 0x1C separator and, at the end, ETX CR LF.
		if((data.length > 8 && 
				data[0] == 2 &&
				data[1] >= 0x41 && data[1] <= 0x46 &&
				data[2] == 0x31 &&
				data[3] == 0x31 &&
				data[4] == 28 &&
				data[data.length-3] == 3 &&
				data[data.length-2] == 13 &&
				data[data.length-1] == 10)
				|| Utility.linearSearch(data, new byte[]{}) > 0) {
			// The letter selects tracks: A track 1, B track 2, C tracks 1–2, D track 3, E tracks
			// 2–3, F all three. Tracks that are absent are nulled so no data from an earlier frame
			// remains. Single-track frames are copied from index 5, multi-track ones from 6.
			switch(data[1]) {
			case 'A':
				mTrackDatas[0] = new byte[TRACK1_MAX_DATA_LENGTH];
				mTrackDatas[1] = null;
				mTrackDatas[2] = null;
				copyTrackData(mTrackDatas[0], data, 5, false);
				break;
			case 'B':
				mTrackDatas[0] = null;
				mTrackDatas[1] = new byte[TRACK2_MAX_DATA_LENGTH];
				mTrackDatas[2] = null;
				copyTrackData(mTrackDatas[1], data, 5, false);
				break;
			case 'C':
				mTrackDatas[0] = new byte[TRACK1_MAX_DATA_LENGTH];
				mTrackDatas[1] = new byte[TRACK2_MAX_DATA_LENGTH];
				mTrackDatas[2] = null;
				int posAfterTrack1 = copyTrackData(mTrackDatas[0], data, 6, true);
				copyTrackData(mTrackDatas[1], data, posAfterTrack1, false);
				break;
			case 'D':
				mTrackDatas[0] = null;
				mTrackDatas[1] = null;
				mTrackDatas[2] = new byte[TRACK3_MAX_DATA_LENGTH];
				copyTrackData(mTrackDatas[2], data, 5, false);
				break;
			case 'E':
				mTrackDatas[0] = null;
				mTrackDatas[1] = new byte[TRACK2_MAX_DATA_LENGTH];
				mTrackDatas[2] = new byte[TRACK3_MAX_DATA_LENGTH];
				posAfterTrack1 = copyTrackData(mTrackDatas[1], data, 6, true);
				copyTrackData(mTrackDatas[2], data, posAfterTrack1, false);
				break;
			case 'F':
				mTrackDatas[0] = new byte[TRACK1_MAX_DATA_LENGTH];
				mTrackDatas[1] = new byte[TRACK2_MAX_DATA_LENGTH];
				mTrackDatas[2] = new byte[TRACK3_MAX_DATA_LENGTH];
				posAfterTrack1 = copyTrackData(mTrackDatas[0], data, 6, true);
				int posAfterTrack2 = copyTrackData(mTrackDatas[1], data, posAfterTrack1, true);
				copyTrackData(mTrackDatas[2], data, posAfterTrack2, false);
				break;
			}
			return true;
		} else {
			return false;
		}
	}
}

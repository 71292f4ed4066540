/*
 * Routes messages from the connection layer to an application handler and turns raw printer
 * replies into typed results. handleMessage takes state changes, reads, writes, device names,
 * toasts and device-set notices; each read first passes through handleAutoStatusBack, which peels
 * off a leading four-byte status frame, and the rest goes to dispatchMessage. dispatchMessage
 * reads bytes according to mCurrentProcess, the reply now awaited; most processes gather chunks in
 * mReceiveBuffer until a full frame is recognised, report it upward and return to PROCESS_NONE.
 * Some replies send a follow-up command, forming chains such as the model query and then three
 * sentinel queries on connect, or status 1 and then status 2.
 */
package com.zebra.zq110.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zebra.zq110.ZQ110;
import com.zebra.zq110.property.MsrManager;
import com.zebra.zq110.utility.Command;
import com.zebra.zq110.utility.Utility;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * handleMessage runs serially on this handler's looper thread, so two messages of this handler
 * never interleave their updates to the process, status and buffer fields.
 */
public final class PrinterHandler extends Handler {

	private static final String TAG = "PrinterHandler";
	/**
	 * Gates every debug log in this class; copied from ZQ110.D.
	 */
	private static final boolean D = ZQ110.D;
	
	private ServiceManager mServiceManager;
	private Handler mApplicationHandler;
	/**
	 * Chooses the branch in dispatchMessage; PROCESS_NONE means incoming data is unsolicited and
	 * is checked as magnetic card data.
	 */
	private int mCurrentProcess;
	private MsrManager mMsrManager;
	/**
	 * Collects STATUS_ bits across the GET_STATUS1 and GET_STATUS2 replies and is set back to 0
	 * once the combined value is reported.
	 */
	private int mStatus;

	/**
	 * Holds the bytes of a reply that may span several chunks; position() is the count held. It is
	 * cleared after each recognised frame, by setCurrentProcess, and when a chunk does not fit.
	 */
	private ByteBuffer mReceiveBuffer;

	/**
	 * A chunk longer than this is cut: for a 1030-byte chunk the buffer is cleared and only the
	 * first 1024 bytes are kept.
	 */
	private static final int RECEIVE_BUFFER_CAPACITY = 1024;

	/**
	 * Baseline frame: it seeds mAutoStatusBack, so a first status frame equal to it is stripped
	 * without any report.
	 */
	private final byte[] NORMAL_STATUS = {0x10, 0x00, 0x00, 0x0F};
	/**
	 * Last status frame seen; a report goes out only when an incoming frame differs from it.
	 */
	private byte[] mAutoStatusBack = new byte[4];

	/**
	 * Binds to the looper of the constructing thread; the other constructor takes an explicit
	 * looper. Both start with no awaited reply, the baseline status and an empty buffer.
	 */
	public PrinterHandler(ServiceManager serviceManager, Context context, Handler applicationHandler) {
		super();

		mServiceManager = serviceManager;
		mApplicationHandler = applicationHandler;
		mCurrentProcess = ZQ110.PROCESS_NONE;
		mMsrManager = new MsrManager();

		// Copies element by element so this array does not share NORMAL_STATUS's storage.
		for (int i = 0; i < mAutoStatusBack.length; i++) {
			mAutoStatusBack[i] = NORMAL_STATUS[i];
		}

		mReceiveBuffer = ByteBuffer.allocate(RECEIVE_BUFFER_CAPACITY);
	}

	/**
	 * Constructor
	 * 
	 * @param serviceManager
	 * @param context
	 * @param applicationHandler
	 * @param looper
	 */
	public PrinterHandler(ServiceManager serviceManager, Context context,
			Handler applicationHandler, Looper looper) {
		// Same setup as the first constructor, but messages run on the given looper.
		super(looper);

		mServiceManager = serviceManager;
		mApplicationHandler = applicationHandler;
		mCurrentProcess = ZQ110.PROCESS_NONE;
		mMsrManager = new MsrManager();

		for (int i = 0; i < mAutoStatusBack.length; i++) {
			mAutoStatusBack[i] = NORMAL_STATUS[i];
		}

		mReceiveBuffer = ByteBuffer.allocate(RECEIVE_BUFFER_CAPACITY);
	}

	/**
	 * Gets the value of current process.
	 * 
	 * @return current process value
	 */
	int getCurrentProcess() {
		return mCurrentProcess;
	}

	/**
	 * Sets the current process value.
	 * 
	 * @param process
	 */
	void setCurrentProcess(int process) {
		// Clearing here drops any fragment left from an earlier reply, so it is not parsed as the
		// start of the new one.
		mCurrentProcess = process;
		((Buffer) mReceiveBuffer).clear();
	}

	/**
	 * Initializes the handler.
	 */
	void initialize() {
		// Unlike setCurrentProcess, this does not clear mReceiveBuffer.
		mCurrentProcess = ZQ110.PROCESS_NONE;
		for (int i = 0; i < mAutoStatusBack.length; i++) {
			mAutoStatusBack[i] = NORMAL_STATUS[i];
		}
	}

	/**
	 * Clears the data of MSR manager.
	 */
	void clearMsrData() {
		mMsrManager.clearMsrData();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case ZQ110.MESSAGE_STATE_CHANGE:
			if (D)
				Log.d(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
			// connected: query the printer model first
			if (msg.arg1 == ZQ110.STATE_CONNECTED) {
				try {
					// Sleeps on this handler's thread, so no other message is handled for these
					// 100 ms.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The connected state is not forwarded here; dispatchMessage reports it under
				// PROCESS_CONNECTED once the model reply, and for most models the sentinel chain,
				// completes.
				mServiceManager.executeCommand(ZQ110.PROCESS_CONNECTED, Command.PRINTER_ID_PRINTER_MODEL);
				break;
			}
			// Other states go upward with both args kept and the printer hash code in obj.
			mApplicationHandler.obtainMessage(msg.what, msg.arg1,
					msg.arg2,
					mServiceManager.getPrinterObjectHashCode())
					.sendToTarget();
			break;
		case ZQ110.MESSAGE_READ:
			// arg1 is the count of valid bytes; readBuf may be longer, so only its first arg1
			// bytes are used.
			if (msg.arg1 > 0) {
				byte[] readBuf = (byte[]) msg.obj;

				if (D) {
					String readMessage = new String(readBuf, 0, msg.arg1);
					Log.d(TAG, "[" + msg.arg1 + "] MESSAGE_READ: "
							+ Utility.toHexString(Utility.copyOfRange(readBuf, 0, msg.arg1))
							+ "\nreadMessage: " + readMessage);
				}

				// Example: a 6-byte read starting with a status frame dispatches only bytes 4 and
				// 5; a 4-byte status read dispatches nothing.
				boolean isAutoStatusBack = handleAutoStatusBack(readBuf, msg.arg1);
				if (isAutoStatusBack) {
					if (msg.arg1 > 4) {
						dispatchMessage(Utility.copyOfRange(readBuf, 4, msg.arg1));
					}
				} else {
					dispatchMessage(Utility.copyOfRange(readBuf, 0, msg.arg1));
				}
			}
			break;
		case ZQ110.MESSAGE_WRITE:
			// Only the first write while a firmware update is pending is reported; other write
			// confirmations are ignored.
			if (mCurrentProcess == ZQ110.PROCESS_UPDATE_FIRMWARE) {
				mCurrentProcess = ZQ110.PROCESS_NONE;
				mApplicationHandler.obtainMessage(ZQ110.MESSAGE_WRITE, ZQ110.PROCESS_UPDATE_FIRMWARE, -1, mServiceManager.getPrinterObjectHashCode())
						.sendToTarget();
			}
			break;
		case ZQ110.MESSAGE_DEVICE_NAME:
			String mConnectedDeviceName = msg.getData().getString(ZQ110.KEY_STRING_DEVICE_NAME);
			// Built by this handler, but sendMessage retargets it to the application handler; the
			// hash code rides in obj and the name in the bundle.
			Message nameMsg = obtainMessage(ZQ110.MESSAGE_DEVICE_NAME,
									mServiceManager.getPrinterObjectHashCode());
			Bundle nameBundle = new Bundle();
			nameBundle.putString(ZQ110.KEY_STRING_DEVICE_NAME, mConnectedDeviceName);
			nameMsg.setData(nameBundle);
			mApplicationHandler.sendMessage(nameMsg);
			break;
		case ZQ110.MESSAGE_TOAST:
			String message = msg.getData().getString(ZQ110.KEY_STRING_TOAST);
			Message toastMsg = obtainMessage(ZQ110.MESSAGE_TOAST,
									mServiceManager.getPrinterObjectHashCode());
			Bundle toastBundle = new Bundle();
			toastBundle.putString(ZQ110.KEY_STRING_TOAST, message);
			toastMsg.setData(toastBundle);
			mApplicationHandler.sendMessage(toastMsg);
			break;
		case ZQ110.MESSAGE_LOG:
			if (D)
				Log.d(TAG, (String) msg.obj);
			break;
		case ZQ110.MESSAGE_BLUETOOTH_DEVICE_SET:
		case ZQ110.MESSAGE_USB_DEVICE_SET:
		case ZQ110.MESSAGE_NETWORK_DEVICE_SET:
			// Forwarded with obj only; unlike the other cases no hash code is attached.
			mApplicationHandler.obtainMessage(msg.what,
					msg.obj).sendToTarget();
			break;
		}
	}

	/**
	 * Handles the message program control for auto status back.
	 * 
	 * @param bytes
	 * @param bytesLength
	 * @return True if the message is an auto status back message. Otherwise
	 *         returns False.
	 */
	private boolean handleAutoStatusBack(byte[] bytes, int bytesLength) {
		// A four-byte frame whose second byte holds no bits but the reported 32 and 64, and with 0x0F
		// fourth, counts as auto status back. The first four bytes are then always stripped by the
		// caller, whether reported or not.
		if (bytesLength < 4 || (bytes[1] & ~(32 | 64)) != 0x00 || bytes[3] != 0x0F) {
			return false;
		}
		boolean isAutoStatusBack;
		
		byte[] tempArray = Utility.copyOfRange(bytes, 0, 4);

		// Example: a frame equal to NORMAL_STATUS matches the initial value, so it is stripped
		// silently.
		if (Arrays.equals(tempArray, mAutoStatusBack)) {
			isAutoStatusBack = true;
		} else {
			// Storing the new frame keeps later repeats of it silent until the status changes
			// again.
			mAutoStatusBack = tempArray;

			// Example: frame 0x28 0x00 0x0C 0x0F sets bits 8 and 32 of the first byte and 12 in
			// the third, giving OFF_LINE, COVER_OPEN and NO_PAPER.
			int printResult = 0;
			if ((tempArray[0] & 8) == 8) {
				printResult |= ZQ110.AUTO_STATUS_OFF_LINE;
			}
			if ((tempArray[0] & 32) == 32) {
				printResult |= ZQ110.AUTO_STATUS_COVER_OPEN;
			}
			if ((tempArray[0] & 64) == 64) {
				printResult |= ZQ110.AUTO_STATUS_PAPER_FED;
			}
			if ((tempArray[1] & 32) == 32) {
				printResult |= ZQ110.AUTO_STATUS_UNRECOVERABLE_ERROR;
			}
			if ((tempArray[1] & 64) == 64) {
				printResult |= ZQ110.AUTO_STATUS_AUTO_RECOVERABLE_ERROR;
			}
			if ((tempArray[2] & 12) == 12) {
				printResult |= ZQ110.AUTO_STATUS_NO_PAPER;
			}
			isAutoStatusBack = true;
			// The decoded flags travel in arg2.
			mApplicationHandler.obtainMessage(ZQ110.MESSAGE_READ,
					ZQ110.PROCESS_AUTO_STATUS_BACK, printResult,
					mServiceManager.getPrinterObjectHashCode()).sendToTarget();
		}
		return isAutoStatusBack;
	}

	/**
	 * Dispatches reply messages which are received to the proper actions.
	 * 
	 * @param message
	 */
	public void dispatchMessage(byte[] message) {
		// these processes evaluate each received chunk on its own
		if (mCurrentProcess != ZQ110.PROCESS_RESPONSE &&
			mCurrentProcess != ZQ110.PROCESS_GET_STATUS1 &&
			mCurrentProcess != ZQ110.PROCESS_GET_STATUS2 &&
			mCurrentProcess != ZQ110.PROCESS_EXECUTE_DIRECT_IO &&	
			mCurrentProcess != ZQ110.PROCESS_DEFINE_NV_IMAGE &&
			mCurrentProcess != ZQ110.PROCESS_REMOVE_NV_IMAGE) {
			// If the chunk does not fit, earlier bytes are discarded first; the min then caps a
			// chunk larger than the whole buffer.
			if (message.length > mReceiveBuffer.remaining()) {
				((Buffer) mReceiveBuffer).clear();
			}
			mReceiveBuffer.put(message, 0, Math.min(message.length, mReceiveBuffer.remaining()));
		}

		if (D) {
			Log.d(TAG, "dispatchMessage(" + Utility.toHexString(message) + ")");
			Log.d(TAG, "CurrentProcess: " + mCurrentProcess + ", ReceiveBuffer: "
							+ Utility.toHexString(Utility.copyOfRange(
                            mReceiveBuffer.array(), 0, mReceiveBuffer.position())));
		}

		switch (mCurrentProcess) {
		case ZQ110.PROCESS_NONE:
			// The buffer is kept until the card parser accepts it, so card data split across
			// chunks is examined again with each new chunk.
			byte[] readData = Utility.copyOfRange(mReceiveBuffer.array(), 0, mReceiveBuffer.position());
			boolean isMsrData = false;
			// Model 220 uses one card parser; other models use the multi-byte sentinel parser,
			// which relies on sentinels read at connect.
			if (mServiceManager.getPrinterModel() == 220) {
				isMsrData = mMsrManager.handleMsrData(readData);
			} else {
				isMsrData = mMsrManager.handleMultiByteSentinelMode(readData);
			}
			if (D)
				Log.i(TAG, "MSR data: " + isMsrData);

			if (isMsrData) {
				Message msgMsrData = obtainMessage(ZQ110.MESSAGE_READ,
										ZQ110.PROCESS_MSR_TRACK,
										-1,
										mServiceManager.getPrinterObjectHashCode());
				Bundle bundle = new Bundle();
				// Index 0, 1 and 2 are tracks 1, 2 and 3.
				byte[][] msrTrackDatas = mMsrManager.getTrackDatas();
				bundle.putByteArray(ZQ110.KEY_STRING_MSR_TRACK1, msrTrackDatas[0]);
				bundle.putByteArray(ZQ110.KEY_STRING_MSR_TRACK2, msrTrackDatas[1]);
				bundle.putByteArray(ZQ110.KEY_STRING_MSR_TRACK3, msrTrackDatas[2]);
				msgMsrData.setData(bundle);
				mApplicationHandler.sendMessage(msgMsrData);
				((Buffer) mReceiveBuffer).clear();
			}
			break;

		case ZQ110.PROCESS_RESPONSE:
			// Only this chunk is checked, trimmed; any other text leaves the process waiting.
			String strSoftwareVersion = (new String(message)).trim();
			if (strSoftwareVersion.equals("_Zebra Technologies")) {
				mCurrentProcess = ZQ110.PROCESS_NONE;
				mApplicationHandler.obtainMessage(ZQ110.MESSAGE_PRINT_COMPLETE, mServiceManager.getPrinterObjectHashCode())
						.sendToTarget();
			}
			break;

		case ZQ110.PROCESS_GET_STATUS1:
			// Replies of any other length are ignored. Example: 0x24 sets bits 4 and 32, giving
			// COVER_OPEN and PRINTING_STOPPED.
			if(message.length == 1){
				if ((message[0] & 4) == 4)
					mStatus |= ZQ110.STATUS_COVER_OPEN;
				if ((message[0] & 8) == 8)
					mStatus |= ZQ110.STATUS_PAPER_FED;
				if ((message[0] & 32) == 32)
					mStatus |= ZQ110.STATUS_PRINTING_STOPPED;
				if ((message[0] & 64) == 64)
					mStatus |= ZQ110.STATUS_ERROR_OCCURRED;

				// continue with the cash drawer status
				mCurrentProcess = ZQ110.PROCESS_GET_STATUS2;
				mServiceManager.executeCommand(ZQ110.PROCESS_GET_STATUS2, 0);
			}
            break;
		case ZQ110.PROCESS_GET_STATUS2:
			if(message.length == 1){
                // Both bits are needed: 0x60 sets PAPER_NOT_PRESENT, 0x20 alone does not.
                if ((message[0] & 96) == 96)
                    mStatus |= ZQ110.STATUS_PAPER_NOT_PRESENT;

                mCurrentProcess = ZQ110.PROCESS_NONE;
                mApplicationHandler.obtainMessage(ZQ110.MESSAGE_READ, ZQ110.PROCESS_GET_STATUS, mStatus,
                        mServiceManager.getPrinterObjectHashCode()).sendToTarget();
                // Reset so the next status query starts from no flags.
                mStatus = 0;
			}
			break;
		case ZQ110.PROCESS_GET_PRINTER_ID:
			// A full reply starts with '_' and ends with a 0 byte.
			if ( mReceiveBuffer.get(0) == '_' && mReceiveBuffer.get(mReceiveBuffer.position()-1) == 0 ) {
				mCurrentProcess = ZQ110.PROCESS_NONE;
				
				// Copying stops at the first 0 byte and unused slots stay 0, which trim removes as
				// control characters. Example: "_ABC" plus 0 makes a 4-byte array, "ABC" plus one
				// 0, trimmed to "ABC".
				byte[] bytes = new byte[mReceiveBuffer.position() - 1];
				int i = 1;
				while ( mReceiveBuffer.get(i) != 0 && i < mReceiveBuffer.position() ) {
					bytes[i - 1] = mReceiveBuffer.get(i);
					i++;
				}
				String printerId = new String( bytes );
				printerId = printerId.trim();
				
				Message msgPrinterId = mApplicationHandler.obtainMessage(ZQ110.MESSAGE_READ,
						ZQ110.PROCESS_GET_PRINTER_ID, -1, mServiceManager.getPrinterObjectHashCode());
				Bundle bundle = new Bundle();
				bundle.putString(ZQ110.KEY_STRING_PRINTER_ID, printerId);
				msgPrinterId.setData(bundle);
				mApplicationHandler.sendMessage(msgPrinterId);
				
				((Buffer) mReceiveBuffer).clear();
			}
			break;
		case ZQ110.PROCESS_EXECUTE_DIRECT_IO:
			// Each chunk stands alone: the first chunk after the request is returned raw and the
			// process ends.
			mCurrentProcess = ZQ110.PROCESS_NONE;
			
			Message msgReadDirectIo = mApplicationHandler.obtainMessage(ZQ110.MESSAGE_READ,
						ZQ110.PROCESS_EXECUTE_DIRECT_IO, -1, mServiceManager.getPrinterObjectHashCode());
			Bundle bundle = new Bundle();
			bundle.putByteArray(ZQ110.KEY_STRING_DIRECT_IO, message);
			msgReadDirectIo.setData(bundle);
			mApplicationHandler.sendMessage(msgReadDirectIo);
			break;
		case ZQ110.PROCESS_GET_NV_IMAGE_KEY_CODES:
			// Frame is the header 0x37 0x72 0x40, the key code digits, then a 0 byte.
			if ( mReceiveBuffer.position() >= 4 && mReceiveBuffer.get(0) == 0x37
					&& mReceiveBuffer.get(1) == 0x72
					&& mReceiveBuffer.get(2) == 0x40
					&& mReceiveBuffer.get(mReceiveBuffer.position()-1) == 0 ) {
				mCurrentProcess = ZQ110.PROCESS_NONE;
				
				byte[] cmdEnableBackStatus = { 0x06 };
				mServiceManager.executeCommand(cmdEnableBackStatus, false);
				
				// key codes arrive as pairs of ASCII digits
				ArrayList<Integer> keyCodeList = new ArrayList<Integer>();
				// Example: digits "01" "32" give 0*10+1=1 and 3*10+2=32, sorted to [1, 32].
				int i = 3;
				while ( i < mReceiveBuffer.position()-1 && mReceiveBuffer.get(i) != 0 ) {
					keyCodeList.add( ((int) mReceiveBuffer.get(i) - '0') * 10 + (mReceiveBuffer.get(i+1) - '0'));
					i += 2;
				}
				
				Message msgKeyCodes = mApplicationHandler.obtainMessage(ZQ110.MESSAGE_READ,
						ZQ110.PROCESS_GET_NV_IMAGE_KEY_CODES, -1, mServiceManager.getPrinterObjectHashCode());
				// With no codes the message goes out without a bundle.
				if ( keyCodeList.size() > 0 ) {
					int[] keyCodes = new int[keyCodeList.size()];
					for ( i=0; i<keyCodes.length; i++ ) {
						keyCodes[i] = keyCodeList.get(i).intValue();
					}
					Arrays.sort(keyCodes);
					Bundle nvImageKeyCodesBundle = new Bundle();
					nvImageKeyCodesBundle.putIntArray(ZQ110.NV_IMAGE_KEY_CODES, keyCodes);
					msgKeyCodes.setData(nvImageKeyCodesBundle);
				}
				
				mApplicationHandler.sendMessage(msgKeyCodes);
				((Buffer) mReceiveBuffer).clear();
			}
			break;
		case ZQ110.PROCESS_DEFINE_NV_IMAGE:
			// Any reply completes the define step and is reported as a write.
			mCurrentProcess = ZQ110.PROCESS_NONE;
			mApplicationHandler.obtainMessage(ZQ110.MESSAGE_WRITE,
										ZQ110.PROCESS_DEFINE_NV_IMAGE, -1,
										mServiceManager.getPrinterObjectHashCode()).sendToTarget();
			break;		
			
		case ZQ110.PROCESS_REMOVE_NV_IMAGE:
			mCurrentProcess = ZQ110.PROCESS_NONE;
			mApplicationHandler.obtainMessage(ZQ110.MESSAGE_WRITE,
										ZQ110.PROCESS_REMOVE_NV_IMAGE, -1,
										mServiceManager.getPrinterObjectHashCode()).sendToTarget();
			break;
		case ZQ110.PROCESS_CONNECTED:
			// Trim removes the trailing 0 byte but keeps the leading '_', so setPrinterModel
			// receives it.
			String printModel = (new String(mReceiveBuffer.array(), 0, mReceiveBuffer.position())).trim();
			if ( mReceiveBuffer.get(0) == '_' && mReceiveBuffer.get(mReceiveBuffer.position()-1) == 0 ) {
				// A model string that setPrinterModel rejects ends the connection.
				if(mServiceManager.setPrinterModel(printModel)) {
					// Model 220 reports the connection at once; other models first read the
					// sentinel characters of all three tracks.
					if (mServiceManager.getPrinterModel() == 220) {
						mApplicationHandler.obtainMessage(ZQ110.MESSAGE_STATE_CHANGE,
								ZQ110.STATE_CONNECTED,
								-1,
								mServiceManager.getPrinterObjectHashCode()).sendToTarget();
					} else {
						// read the sentinel characters of all three tracks before reporting the connection
						mCurrentProcess = ZQ110.PROCESS_GET_SENTINEL_CHARACTER1;
						mServiceManager.executeCommand(Command.SENTINEL_CHARACTER_TRACK1, false);
					}
				} else {
					mCurrentProcess = ZQ110.PROCESS_NONE;
					mServiceManager.disconnect();
				}
				((Buffer) mReceiveBuffer).clear();
			}
			break;
		case ZQ110.PROCESS_GET_BATTERY_STATUS:
			if ( mReceiveBuffer.position() == 4 && mReceiveBuffer.get(0) == 0x37
					&& mReceiveBuffer.get(1) == 0x45 && mReceiveBuffer.get(3) == 0 ) {
				// The byte is sign-extended, so values from 0x80 up arrive in arg2 as negative
				// numbers.
				int status = mReceiveBuffer.get(2);

				mCurrentProcess = ZQ110.PROCESS_NONE;
				mApplicationHandler.obtainMessage(ZQ110.MESSAGE_READ, ZQ110.PROCESS_GET_BATTERY_STATUS,
						status, mServiceManager.getPrinterObjectHashCode()).sendToTarget();
				((Buffer) mReceiveBuffer).clear();
			}
			break;
		case ZQ110.PROCESS_GET_MSR_MODE:
			// '7' is 0x37, the same header byte as the other replies.
			if ( mReceiveBuffer.position() >= 4 && mReceiveBuffer.get(0) == '7'
					&& (mReceiveBuffer.get(1) & 0xFF) == 0x80
					&& mReceiveBuffer.get(3) == 0 ) {
				mCurrentProcess = ZQ110.PROCESS_NONE;
				
				// The mode byte from index 2 travels in arg2.
				Message msgMsrMode = mApplicationHandler.obtainMessage(ZQ110.MESSAGE_READ,
											ZQ110.PROCESS_GET_MSR_MODE,
											mReceiveBuffer.get(2),
											mServiceManager.getPrinterObjectHashCode());
				mApplicationHandler.sendMessage(msgMsrMode);
				
				((Buffer) mReceiveBuffer).clear();
			}
			break;
		case ZQ110.PROCESS_GET_SENTINEL_CHARACTER1:
            // Byte 2 is the ASCII track digit, here '1'; the whole frame, header included, goes to
            // the card manager.
            if ( mReceiveBuffer.get(0) == '7'
					&& (mReceiveBuffer.get(1) & 0xFF) == 0x81
					&& mReceiveBuffer.get(2) == 0x31
					&& mReceiveBuffer.get(mReceiveBuffer.position()-1) == 0 ) {
				
				mMsrManager.setSentinelCharacter(
						Utility.copyOfRange(mReceiveBuffer.array(), 0, mReceiveBuffer.position()), 1);
				
				// The buffer is cleared before the next query so its reply is read from index 0.
				mCurrentProcess = ZQ110.PROCESS_GET_SENTINEL_CHARACTER2;
				((Buffer) mReceiveBuffer).clear();
				mServiceManager.executeCommand(Command.SENTINEL_CHARACTER_TRACK2, false);
			}
			break;
		case ZQ110.PROCESS_GET_SENTINEL_CHARACTER2:
			if ( mReceiveBuffer.get(0) == '7'
					&& (mReceiveBuffer.get(1) & 0xFF) == 0x81
					&& mReceiveBuffer.get(2) == 0x32
					&& mReceiveBuffer.get(mReceiveBuffer.position()-1) == 0 ) {
				
				mMsrManager.setSentinelCharacter(
						Utility.copyOfRange(mReceiveBuffer.array(), 0, mReceiveBuffer.position()), 2);
				
				// Same step for track 2, moving on to the track 3 query.
				mCurrentProcess = ZQ110.PROCESS_GET_SENTINEL_CHARACTER3;
				((Buffer) mReceiveBuffer).clear();
				mServiceManager.executeCommand(Command.SENTINEL_CHARACTER_TRACK3, false);
			}
			break;
		case ZQ110.PROCESS_GET_SENTINEL_CHARACTER3:
			if ( mReceiveBuffer.get(0) == '7'
					&& (mReceiveBuffer.get(1) & 0xFF) == 0x81
					&& mReceiveBuffer.get(2) == 0x33
					&& mReceiveBuffer.get(mReceiveBuffer.position()-1) == 0 ) {
				
				mMsrManager.setSentinelCharacter(
						Utility.copyOfRange(mReceiveBuffer.array(), 0, mReceiveBuffer.position()), 3);
				
				// Last link of the connect chain: the connection is reported only after all three
				// sentinels are stored.
				mCurrentProcess = ZQ110.PROCESS_NONE;
				((Buffer) mReceiveBuffer).clear();
				mApplicationHandler.obtainMessage(ZQ110.MESSAGE_STATE_CHANGE,
						ZQ110.STATE_CONNECTED,
						-1,
						mServiceManager.getPrinterObjectHashCode()).sendToTarget();
			}
			break;
		}
	}
}

/*
 * Talks to a reader over a printer link. Commands are wrapped in a frame: ESC [ B, outer length,
 * STX, inner length, payload, ETX and an XOR check byte. Frames are queued on a RequestQueue, and
 * replies are read through a DeviceConnection or, when none is set, through a BlockingReadICR.
 * readICR starts MSRReaderThread in the background. With a connection it just gathers raw bytes
 * until 100 ms of silence; without one it runs a command-and-reply exchange with bypass switched
 * on around each step. Results and progress go to the Android Handler as numeric message codes,
 * with the gathered bytes in a Bundle, so setHandler must be called before readICR. The worker and
 * the caller share szFinalBuffer, isERR, errCode, bBCCerror, isICR, bCancelIt and exitForce;
 * cancelICR sets exitForce and bCancelIt and interrupts the worker.
 */
package com.dravalor.request.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dravalor.jpos.command.ESCPOS;
import com.dravalor.jpos.request.BlockingReadICR;
import com.dravalor.jpos.request.RequestQueue;
import com.dravalor.jpos.request.TimeOutStripe;
import com.dravalor.port.android.DeviceConnection;
import com.dravalor.port.android.USBPortConnection;
import com.dravalor.port.android.WiFiPortConnection;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class StandardPG {
	String TAG = "standardPG";

	/**
	 * Bundle keys; parsingICRData(byte[],int) writes the literals "RawData" and "ErrorMsg", which
	 * equal rawData and errorMsg, plus the rawDataSize key.
	 */
	public static final String track1 = "track1";
	public static final String track2 = "track2";
	public static final String track3 = "track3";
	public static final String rawData = "RawData";
	public static final String rawDataSize = "RawDataSize";
	public static final String errorMsg = "ErrorMsg";

	private static final boolean D = false;

	/**
	 * Reply buffer of 2048 + 14 = 2062 bytes, reallocated by SendCmd, SendRecvCmd and RecvCmd
	 * before each exchange and then inspected by CheckResponse and CheckStatus.
	 */
	private byte[] szRep;
	/**
	 * Bytes gathered by the most recent receive loop; zepePG_SendReceive and zepePG_Receive reset
	 * it to 0 first and return it.
	 */
	private  int readsize;
	/**
	 * Volatile because the caller's thread writes it through killICRTask and startICRTask while
	 * the worker polls it in readWaitNonBlock and before its confirmation steps.
	 */
	private volatile boolean exitForce;

	/**
	 * Set by cancelICR; when a read fails, the worker sends message 8 if this is set and 12
	 * otherwise.
	 */
	private boolean bCancelIt;
	/**
	 * Set whenever a complete reply carries type byte 0x4E; the worker then reports message 9
	 * instead of data.
	 */
	private boolean isERR;

	/**
	 * Set by checkBCC on a mismatch; the worker turns it into message 11 and a failure buzz.
	 */
	private boolean bBCCerror;
	/**
	 * Starts true and is cleared only at the start of the no-connection exchange; CheckStatus can
	 * set it again. It selects result message 6 versus 7 and which field counts parsingICRData
	 * accepts.
	 */
	private boolean isICR = true;

	/**
	 * Error code from a 0x4E reply, built big-endian from bytes 7 and 8; for example 0x01 and 0x02
	 * give 258. The worker resets it to 0 after reporting.
	 */
	private int errCode;

	private ESCPOS escpos;
	private RequestQueue requestQueue;
	private DeviceConnection connection;

	/**
	 * Payload handed to parsingICRData at the end of a read. readWaitNonBlock fills it, and so
	 * does zepePG_Receive for reply types 0x49 and 0x4D.
	 */
	private byte[] szFinalBuffer;

	/**
	 * Shared instance made by getInstance with the private constructor.
	 */
	private static StandardPG standardPG;

	private Thread icrThread;
	private Handler handler;
	/**
	 * Read timeout in milliseconds. Without a connection the blocking readers wait this plus 3000
	 * ms; a USB connection gets this value as its device timeout.
	 */
	private int totalStripeTimeout = 5000;
	/**
	 * Total bytes gathered by readWaitNonBlock, sent as arg1 with the result message; no other
	 * method sets it.
	 */
	private int iTotalReadSize = 0;
	private String hexData;
	
	private boolean bBypassEnabled = false;

	/**
	 * Bypass on and off commands, identical except for the last byte (0x01 versus 0x00); setBypass
	 * queues one of them.
	 */
	private byte enableICRCmd[] =
		{ 0x1b, 0x5b, 0x49, 0x01 };
	private byte disableICRCmd[] =
		{ 0x1b, 0x5b, 0x49, 0x00 };

	/**
	 * Used only by getInstance. It leaves connection null, so reads go through BlockingReadICR
	 * with TimeOutStripe timers and the worker takes the command-exchange path.
	 */
	private StandardPG() {
		escpos = new ESCPOS();
		requestQueue = RequestQueue.getInstance();
	}

	/**
	 * Uses the connection's own queue, so frames go to that device; the worker then only collects
	 * raw bytes through readWaitNonBlock.
	 */
	public StandardPG(DeviceConnection connection) {
		escpos = new ESCPOS();
		requestQueue = connection.getQueue();
		this.connection = connection;
	}

	/**
	 * Queues the bypass toggle and records it in bBypassEnabled. The worker places each command
	 * exchange between setBypass(true) and setBypass(false). It returns 0 in every case.
	 */
	private int setBypass(boolean bBypassMode) {
		if (bBypassMode){
			requestQueue.addRequest(enableICRCmd);
			bBypassEnabled = true;
		}
		else{
			requestQueue.addRequest(disableICRCmd);
			bBypassEnabled = false;
		}
		return 0;
	}

	/**
	 * Takes effect on later reads, because readByteData and the receive loops read the field each
	 * time they start a wait.
	 */
	public void setTimeOut(int milliTime) {
		totalStripeTimeout = milliTime;
	}

	public long getTimeOut() {
		return totalStripeTimeout;
	}

	/**
	 * Creates the shared instance on the first call; later calls return the same object until
	 * releaseInstance clears it.
	 */
	public static StandardPG getInstance() {
		if (standardPG == null)
			standardPG = new StandardPG();

		return standardPG;
	}

	/**
	 * Stops any running read, then drops the static reference, so calling it on any instance
	 * clears the shared one.
	 */
	public void releaseInstance() throws InterruptedException {
		cancelICR();
		standardPG = null;
	}

	/**
	 * Returns 0 as soon as the worker thread starts; all outcomes arrive later through the
	 * handler.
	 */
	public int readICR() throws InterruptedException, IOException {
		startICRTask();
		return 0;
	}

	/**
	 * Blocks the caller about 200 ms, or about 500 ms when a worker is alive (the 300 ms wait in
	 * killICRTask plus this sleep).
	 */
	public void cancelICR() throws InterruptedException {
		bCancelIt = true;
		killICRTask();
		Thread.sleep(200);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;

	}

	public Handler getHandler() {
		return this.handler;
	}

	/**
	 * Frames the bytes and queues them; the result is the 0 from zepePG_Send.
	 */
	public int userWrite(byte[] userCommand) {
		return zepePG_Send(userCommand.length, userCommand);
	}

	/**
	 * With bBypass true the bytes are queued as they are, without the ESC [ B frame; the result is
	 * 0 in both branches.
	 */
	public int userWrite(byte[] userCommand, boolean bBypass) {
		int rtn = 0;
		if (bBypass)
			requestQueue.addRequest(userCommand);
		else
			rtn = zepePG_Send(userCommand.length, userCommand);
		
		return rtn;
	}

	/**
	 * Receives into a 2062-byte scratch buffer and copies size bytes out, so userData must be at
	 * least that long. On a failed read size is -1, nothing is copied and -1 is returned.
	 */
	public int userRead(byte[] userData) {
		int size;

		byte[] ucResponse = new byte[2048 + 14];

		size = zepePG_Receive(ucResponse);

		for (int usiLen = 0; usiLen < size; usiLen++)
			userData[usiLen] = ucResponse[usiLen];

		return size;
	}

	public void setExitForce(boolean exit) throws InterruptedException {
		exitForce = exit;
	}

	/**
	 * Sets exitForce so readWaitNonBlock leaves its loop, gives the worker 300 ms, then interrupts
	 * it. Returns false when no live worker exists.
	 */
	private boolean killICRTask() throws InterruptedException {
		if (icrThread != null && icrThread.isAlive()) {
			setExitForce(true);
			Thread.sleep(300);
			icrThread.interrupt();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * exitForce is cleared before the new worker starts, so a stop left over from an earlier
	 * cancel does not end this read at once. The catch exists only because setExitForce declares
	 * InterruptedException.
	 */
	private void startICRTask() {
		try {
			setExitForce(false);
			icrThread = new Thread(new MSRReaderThread());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		icrThread.start();
	}

	/**
	 * Queues the ESC/POS DLE EOT request with n = 1, built by ESCPOS, passing false as the queue's
	 * second argument.
	 */
	private void sendPrinterStatus() {
		requestQueue.addRequest(escpos.DLE_EOT(1), false);
	}

	/**
	 * Keeps the text before the first ETX (0x03), splits it on NUL and returns fields 1 to 3 as
	 * tracks; field 0 is skipped because the buffers built in zepePG_Receive start with NUL. For
	 * example "\0A\0B\3" splits into "", "A", "B" and gives tracks "A", "B", null. Other field
	 * counts leave all three null. String.split drops trailing empty fields.
	 */
	private static String[] parsingICRData(byte[] rawData) {
		byte[] NULL =
			{ 0x00 };
		byte[] ETX =
			{ 0x03 };
		String temp =
			new String(rawData);
		String trackData[] =
			new String[3];

		String rData[] =
			temp.split(new String(ETX));
		temp = rData[0];
		String tData[] =
			temp.split(new String(NULL));

		switch (tData.length) {
		case 2:
			trackData[0] = tData[1];
			break;
		case 3:
			trackData[0] = tData[1];
			trackData[1] = tData[2];

			break;
		case 4:
			trackData[0] = tData[1];
			trackData[1] = tData[2];
			trackData[2] = tData[3];
			break;

		}

		return trackData;

	}

	/**
	 * Splits the same way as the static overload but only checks the field count. When isICR is
	 * true, exactly 3 fields are accepted; otherwise 2, 3 or 4 are. An accepted buffer returns a
	 * Bundle holding the whole raw buffer, readSize and "None"; anything else returns null, which
	 * the worker reports as message 11. Trailing NULs before ETX add no fields, because split
	 * removes trailing empty strings.
	 */
	private Bundle parsingICRData(byte[] rawData, int readSize) {
		byte[] NULL =
			{ 0x00 };
		byte[] ETX =
			{ 0x03 };
		Bundle bundle =
			new Bundle();

		String temp =
			new String(rawData);

		String rData[] =
			temp.split(new String(ETX));
		temp = rData[0];
		String tData[] =
			temp.split(new String(NULL));

		switch (tData.length) {
		default:
			if (tData.length == 4 || tData.length == 3 || tData.length == 2) {
				if (isICR) {
					if (tData.length == 3) {
						bundle.putByteArray("RawData", rawData);
						bundle.putInt(rawDataSize, readSize);
						bundle.putString("ErrorMsg", "None");
					} else {
						bundle = null;
					}
				} else {
					if (tData.length == 4) {
						bundle.putByteArray("RawData", rawData);
						bundle.putInt(rawDataSize, readSize);
						bundle.putString("ErrorMsg", "None");
					} else if (tData.length == 3) {
						bundle.putByteArray("RawData", rawData);
						bundle.putInt(rawDataSize, readSize);
						bundle.putString("ErrorMsg", "None");
					} else if (tData.length == 2) {
						bundle.putByteArray("RawData", rawData);
						bundle.putInt(rawDataSize, readSize);
						bundle.putString("ErrorMsg", "None");
					} else {
						bundle = null;
					}
				}
			} else {
				bundle = null;
			}
		}
		return bundle;

	}

	/**
	 * Returns the hex digit of the high or low nibble. A negative byte is first raised by 256, so
	 * -1 becomes 255 and gives 'F' for both nibbles, while 0x3A gives '3' and 'A'.
	 */
	private char uplow(byte c, boolean upper) {
		int d =
			c;
		char rval =
			'\0';
		if (d < 0) {
			d += 256;
		}

		if (upper) {
			d = d / 16;
		} else {
			d = d % 16;
		}

		if (d > 9) {
			switch (d) {
			case 10:
				rval = 'A';
				break;
			case 11:
				rval = 'B';
				break;
			case 12:
				rval = 'C';
				break;
			case 13:
				rval = 'D';
				break;
			case 14:
				rval = 'E';
				break;
			case 15:
				rval = 'F';
				break;
			}
		} else {
			rval = (char) (d + 48);
		}
		return rval;
	}

	/**
	 * Writes each byte as two hex digits and a space. A CRLF comes before every index that is a
	 * multiple of 8, and a second one when the index is also a multiple of 16, so index 0 and 16
	 * get two and index 8 gets one.
	 */
	private String getHexString(byte[] buffer, int len) {
		StringBuffer sb =
			new StringBuffer();
		int i =
			0;
		for (i = 0; i < len; i++) {
			if (i % 8 == 0) {
				sb.append("\r\n");
			}

			if (i % 16 == 0) {
				sb.append("\r\n");
			}
			sb.append(uplow(buffer[i], true));
			sb.append(uplow(buffer[i], false));
			sb.append(" ");
		}

		return sb.toString();
	}

	/**
	 * Only ever sets isICR, never clears it, and returns 0 in all cases. It reads byte 4, so the
	 * reply buffer must be at least 5 bytes long, which the 2062-byte szRep is.
	 */
	private int CheckStatus(byte[] pszCmd) throws UnsupportedEncodingException {
		// Bit 1 of the status byte marks ICR data
		if (((pszCmd[4]) & (0x01 << 1)) > 0)
			isICR =true;

		return 0;
	}

	/**
	 * Returns -1 unless the reply starts with STX (0x02). Otherwise byte 3 is the reply type, and
	 * 0x4E records the error flag and code.
	 */
	private int CheckResponse(byte[] pszCmd) throws UnsupportedEncodingException {
		if (pszCmd[0] != 0x02)
			return -1;

		switch (pszCmd[3]) {
			case 0x4e :
				isERR = true;
				errCode = ((pszCmd[7] & 0xFF) << 8) + (pszCmd[8] & 0xFF);

				break;
			default :
				break;
		}

		return 0;
	}

	/**
	 * Resets szRep and queues the framed command without reading. It returns the 0 from
	 * zepePG_Send.
	 */
	private int SendCmd(byte[] pszCmd, int ucLgcmd)
		throws UnsupportedEncodingException {
		szRep =
			new byte[2048 + 14];

		int siRet = zepePG_Send(ucLgcmd, pszCmd);

		return siRet;
	}
	
	/**
	 * Returns -1 when nothing was read or the reply does not start with 0x02, and -2 when the
	 * reply is exactly the two bytes FD FE. Otherwise it returns the 0 from CheckStatus.
	 */
	private int SendRecvCmd(byte[] pszCmd, int ucLgcmd)
		throws UnsupportedEncodingException {

		int siRet = 0;
		szRep =
			new byte[2048 + 14];

		siRet = zepePG_SendReceive(ucLgcmd, pszCmd, szRep);
		if (siRet <= 0)
			return -1;

		if (siRet == 2)
			if ((((int) szRep[0] & 0xFF) == 0xfd)
				&& (((int) szRep[1] & 0xFF) == 0xfe))
				return -2;

		if (CheckResponse(szRep) == 0)
			siRet = CheckStatus(szRep);
		else
			siRet = -1;

		return siRet;
	}

	/**
	 * Same result rules as SendRecvCmd, applied to a reply read without sending anything first.
	 */
	private int RecvCmd() throws UnsupportedEncodingException {

		int siRet = 0;
		szRep =
			new byte[2048 + 14];

		siRet = zepePG_Receive(szRep);
		if (siRet <= 0)
			return -1;

		if (siRet == 2)
			if ((((int) szRep[0] & 0xFF) == 0xfd)
				&& (((int) szRep[1] & 0xFF) == 0xfe))
				return -2;

		if (CheckResponse(szRep) == 0)
			siRet = CheckStatus(szRep);
		else
			siRet = -1;

		return siRet;
	}

	/**
	 * XORs bytes 1 through length-2 and compares the result with the array's last element. For
	 * example {02, 01, 03, 02} gives 01^03 = 02, which matches, so the result is 0.
	 */
	private int checkBCC(byte[] rBuffer) {
		byte ucBCC =
			0;
		bBCCerror =false;
		for (int usiLoop = 1; usiLoop < rBuffer.length - 1; usiLoop++) {
			ucBCC = (byte) (rBuffer[usiLoop] ^ ucBCC);
		}

		if (ucBCC == rBuffer[rBuffer.length - 1]) {
			return 0;
		} else {
			bBCCerror = true;
			return -1;
		}

	}

	/**
	 * Builds and queues a frame, then reads until a complete reply arrives, making at most 5
	 * reads. For command {34, 33} the 12-byte frame is 1B 5B 42 00 07 02 00 02 34 33 03 06. The
	 * outer length is the payload length + 5 (STX, two length bytes, ETX, check byte), and the
	 * check byte is the XOR of 00 02 34 33 03.
	 */
	private int zepePG_SendReceive(int uiCommandLen, byte[] ucCommand,
		byte[] ucReaderResponse) {
		int usiLen =
			0;
		int usiLoop =
			0;
		byte ucBCC =
			0;

		int usiLenRead =
			0;
		int sizeCount =
			0;
		int totalsize =
			0;
		int retry =
			0;

		Thread tThread =
			null;

		// A length of 0 means the whole array is sent.
		if (uiCommandLen == 0) {
			uiCommandLen = ucCommand.length;
		}

		byte[] ucToPrinterBuffer =
			new byte[uiCommandLen + 10];
		byte[] ucFromPrinterBuffer =
			new byte[2048 + 14];
		byte[] ucResponse =
			new byte[2048 + 14];

		// <ESC>[B + LenH + LenL + STX + zepeCmdLenH + zepeCmdLenL + zepeCmd +
		// ETX + BCC
		ucToPrinterBuffer[0] =0x1b;
		ucToPrinterBuffer[1] =0x5b;
		ucToPrinterBuffer[2] =0x42;
		// Lengths are stored big-endian as high byte (/256) then low byte (%256).
		ucToPrinterBuffer[3] =(byte)((uiCommandLen + 5) / 256);
		ucToPrinterBuffer[4] = (byte)((uiCommandLen + 5) % 256);
		ucToPrinterBuffer[5] =0x02;

		ucToPrinterBuffer[6] = (byte)(uiCommandLen / 256);
		ucToPrinterBuffer[7] = (byte)(uiCommandLen % 256);

		for (usiLen = 0; usiLen < uiCommandLen; usiLen++) {
			ucToPrinterBuffer[usiLen + 8] = ucCommand[usiLen];
		}

		ucToPrinterBuffer[uiCommandLen + 10 - 2] = 0x03;

		// The check byte covers the inner length, the payload and the ETX, which is uiCommandLen +
		// 3 bytes starting at index 6; STX is left out.
		for (usiLoop = 0; usiLoop < uiCommandLen + 3; usiLoop++) {
			ucBCC = (byte) (ucToPrinterBuffer[usiLoop + 6] ^ ucBCC);
		}

		ucToPrinterBuffer[uiCommandLen + 10 - 1] =ucBCC;

		requestQueue.addRequest(ucToPrinterBuffer);

		try {
			readsize =0;
			for (retry = 0; retry < 5; retry++) {

				// A TimeOutStripe timer runs only on the no-connection path, and it is interrupted
				// as soon as the read returns.
				if (connection == null) {
					tThread = new Thread(new TimeOutStripe(null,
							totalStripeTimeout + 3000));
					tThread.start();
				}

				usiLenRead = readByteData(ucFromPrinterBuffer);

				if (tThread != null && tThread.isAlive())
					tThread.interrupt();

				// A negative read ends the exchange with -1. If more than 2062 bytes pile up, the
				// copy throws and the catch also returns -1.
				if (usiLenRead < 0)
					return -1;

				for (usiLen = 0; usiLen < usiLenRead; usiLen++) {
					ucResponse[sizeCount++] = ucFromPrinterBuffer[usiLen];
				}

				totalsize += usiLenRead;
				readsize = totalsize;
				
				// Four bytes or fewer cannot hold the length field, so the reply is taken as it
				// is.
				if (totalsize <= 4) {
					break;
				}

				// A reply that starts with STX is complete when its total equals the declared
				// length + 5 and the byte before last is ETX. For example 02 00 04 followed by 6
				// more bytes is 9 bytes, which is 4 + 5. A reply without STX is complete at the
				// declared length + 2. After 5 reads the loop ends with whatever has arrived.
				int rsize = (ucResponse[1] & 0xFF) * 256
					+ (ucResponse[2] & 0xFF);

				if (ucResponse[0] ==0x02) {
					if ((ucResponse[0] == 0x02)
						&& (totalsize == rsize + 5)
						&&ucResponse[totalsize - 2] == 0x03) {
						checkBCC(ucResponse);

						switch (ucResponse[3]) {
							case 0X4E :
								isERR = true;
								errCode = ((ucResponse[7] & 0xFF) << 8) + (ucResponse[8] & 0xFF);
								break;

							default :
								break;
						}
						break;
					}
				} else {
					if (totalsize == rsize + 2)
						break;
				}

			}

		} catch (Exception e) {
			return -1;
		}

		// The caller's buffer must hold readsize bytes.
		for (usiLen = 0; usiLen < readsize; usiLen++) {
			ucReaderResponse[usiLen] = ucResponse[usiLen];
		}

		return readsize;

	}

	/**
	 * Builds the same frame as zepePG_SendReceive but only queues it; the result is always 0.
	 */
	private int zepePG_Send(int uiCommandLen, byte[] ucCommand) {
		int usiLen =
			0;
		int usiLoop =
			0;
		byte ucBCC =
			0;

		if (uiCommandLen == 0) {
			uiCommandLen = ucCommand.length;
		}

		byte[] ucToPrinterBuffer =
			new byte[uiCommandLen + 10];

		// <ESC>[B + LenH + LenL + STX + zepeCmdLenH + zepeCmdLenL + zepeCmd +
		// ETX + BCC
		ucToPrinterBuffer[0] =0x1b;
		ucToPrinterBuffer[1] =0x5b;
		ucToPrinterBuffer[2] =0x42;
		ucToPrinterBuffer[3] =(byte)((uiCommandLen + 5) / 256);
		ucToPrinterBuffer[4] = (byte)((uiCommandLen + 5) % 256);
		ucToPrinterBuffer[5] =0x02;

		ucToPrinterBuffer[6] =(byte)(uiCommandLen / 256);
		ucToPrinterBuffer[7] = (byte)(uiCommandLen % 256);

		for (usiLen = 0; usiLen < uiCommandLen; usiLen++) {
			ucToPrinterBuffer[usiLen + 8] = ucCommand[usiLen];
		}

		ucToPrinterBuffer[uiCommandLen + 10 - 2] = 0x03;

		for (usiLoop = 0; usiLoop < uiCommandLen + 3; usiLoop++) {
			ucBCC = (byte) (ucToPrinterBuffer[usiLoop + 6] ^ ucBCC);
		}

		ucToPrinterBuffer[uiCommandLen + 10 - 1] =ucBCC;
		requestQueue.addRequest(ucToPrinterBuffer);

		return 0;
	}

	/**
	 * Uses the same read loop and completion rules as zepePG_SendReceive. For a complete 0x49 or
	 * 0x4D reply it also copies the payload into szFinalBuffer in the layout parsingICRData
	 * expects, which is NUL-prefixed and ends in ETX.
	 */
	private int zepePG_Receive(byte[] ucReaderResponse) {
		int usiLen =
			0;

		int usiLenRead =
			0;
		int sizeCount =
			0;
		int totalsize =
			0;
		int retry =
			0;

		byte[] ucFromPrinterBuffer =
			new byte[2048 + 14];
		byte[] ucResponse =
			new byte[2048 + 14];
		byte[] ucTrackData;
		Thread tThread =
			null;
		try {
			readsize =0;
			for (retry = 0; retry < 5; retry++) {

				if (connection == null) {
					tThread = new Thread(new TimeOutStripe(null,
						totalStripeTimeout + 3000));
					tThread.start();
				}

				usiLenRead = readByteData(ucFromPrinterBuffer);

				if (tThread != null && tThread.isAlive())
					tThread.interrupt();

				if (usiLenRead < 0)
					return -1;

				for (usiLen = 0; usiLen < usiLenRead; usiLen++) {
					ucResponse[sizeCount++] = ucFromPrinterBuffer[usiLen];
				}

				totalsize += usiLenRead;
				readsize = totalsize;
				if (totalsize <= 4) {
					break;
				}

				int rsize = (ucResponse[1] & 0xFF) * 256
					+ (ucResponse[2] & 0xFF);

				if (ucResponse[0] ==0x02) {
					if ((ucResponse[0] == 0x02)
						&& (totalsize == rsize + 5)
						&&ucResponse[totalsize - 2] == 0x03) {
						switch (ucResponse[3]) {
							// Layout: two NULs, the totalsize - 9 bytes from index 7, two NULs,
							// then the ETX. For totalsize 12 this is [0, 0, r7, r8, r9, 0, 0,
							// ETX], 8 bytes.
							case 0X49 :
								checkBCC(ucResponse);
								ucTrackData =new byte[totalsize - 4];
								ucTrackData[0] =0x00;
								ucTrackData[1] =0x00;

								for (usiLen = 0; usiLen < (totalsize - 9); usiLen++) {
									ucTrackData[usiLen + 2] = ucResponse[usiLen + 7];
								}
								ucTrackData[usiLen + 2] =0x00;
								usiLen++;
								ucTrackData[usiLen + 2] =0x00;
								ucTrackData[usiLen + 1 + 2] = ucResponse[totalsize - 2];
								parsingICRData(ucTrackData);
								szFinalBuffer =new byte[ucTrackData.length];
								for (usiLen = 0; usiLen < ucTrackData.length; usiLen++) {
									szFinalBuffer[usiLen] = ucTrackData[usiLen];
								}

								break;
							// Layout: one NUL, then the totalsize - 14 bytes from index 13, the
							// last of which is the ETX at totalsize - 2. For totalsize 20 this is
							// [0, r13 to r18], 7 bytes.
							case 0X4D :
								checkBCC(ucResponse);

								ucTrackData =new byte[totalsize - 13];
								ucTrackData[0] =0x00;
								for (usiLen = 0; usiLen < totalsize - 14; usiLen++) {
									ucTrackData[usiLen + 1] = ucResponse[usiLen + 13];
								}

								parsingICRData(ucTrackData);
								szFinalBuffer =new byte[ucTrackData.length];
								for (usiLen = 0; usiLen < ucTrackData.length; usiLen++) {
									szFinalBuffer[usiLen] = ucTrackData[usiLen];
								}
								break;
							case 0X4E :
								isERR = true;
								errCode = ((ucResponse[7] & 0xFF) << 8) + (ucResponse[8] & 0xFF);
								break;

							default :
								break;
						}
						break;
					}
				} else {
					if (totalsize == rsize + 2)
						break;
				}
			}

		} catch (Exception e) {
			return -1;
		}

		for (usiLen = 0; usiLen < readsize; usiLen++) {
			ucReaderResponse[usiLen] = ucResponse[usiLen];
		}

		return readsize;

	}

	/**
	 * Without a connection, each call makes a new BlockingReadICR that waits the timeout + 3000
	 * ms. USB first applies the timeout to the device, and WiFi reads directly. Any other
	 * connection type gives -1, which the callers treat as a failed read.
	 */
	private int readByteData(byte[] buffer) throws IOException, InterruptedException{
		if (connection == null) {
			BlockingReadICR blockingReadICR = new BlockingReadICR(
					totalStripeTimeout + 3000);
			return blockingReadICR.readData(buffer);
		}
		
		if (connection instanceof WiFiPortConnection){
			return connection.readData(buffer);
		}
		else if (connection instanceof USBPortConnection){
			connection.setDevTimeout(totalStripeTimeout);
			return connection.readData(buffer);
		}
		else {
			return -1;
		}
	}

	/**
	 * Worker started by startICRTask; it reports every outcome through handler messages rather
	 * than return values.
	 */
	class MSRReaderThread implements Runnable {
		/**
		 * Set by readWaitNonBlock after the silence gap, or at the end of the exchange path. The
		 * result is parsed and sent only when this is true, so a read stopped by exitForce sends
		 * no message.
		 */
		private boolean exitRead;
		private final int bufSize =
			512;

		MSRReaderThread() {

		}

		@Override
		public void run() {
			exitRead =false;

			try {

				byte[] buffer =
					new byte[bufSize];

				// This path sends no commands and leaves isICR unchanged, so the bundle needs
				// exactly 3 fields and goes out as message 6 while isICR is still true.
				if (connection != null) {
					isERR = false;
					readWaitNonBlock(buffer);

				} else {
					isERR = false;
					isICR = false;
					bCancelIt = false;
					int rINT =
						0;

					// Message 2 goes out before the wait, so handler must already be set on this
					// path.
					handler.sendEmptyMessage(2);

					isERR = false;
					bBCCerror = false;

					setBypass(true);
					rINT = RecvCmd();

					// RecvCmd yields only 0, -1 or -2, so every failure is reported here as 8, 12
					// or 13 before returning.
					if (rINT != 0) {

						if (rINT == -1) {
							if (bCancelIt) {
								handler.sendEmptyMessage(8);
							} else {
								handler.sendEmptyMessage(12);
							}
						}

						if (rINT == -2)
							handler
								.sendEmptyMessage(13);

						setBypass(false);

						return;
					}

					setBypass(false);

					// An error reply becomes message 9 with the code in arg1, followed by a
					// failure buzz; errCode is then cleared for the next read.
					if (isERR) {
						Message msg =
							handler.obtainMessage();
						msg.what = 9;
						msg.arg1 =errCode;
						handler.sendMessage(msg);
						SetBuzzer(false);
						errCode =0;
						return;
					}

					// CheckStatus may have set isICR from bit 1 of byte 4 in the first reply. If
					// so, a confirmation request is sent, then a multi-buffer request, and each
					// can fail with message 9.
					if (isICR) {
						handler.sendEmptyMessage(3);

						if (!exitForce) {
							isERR = false;
							bBCCerror = false;

							final int CMD_CONFIRMATION_REQ = 0x33;
							final int REP_MULTI_BUFF_REQ = 0x31;

							byte[] sendbuff2 =
								{ 0x34, CMD_CONFIRMATION_REQ };

							setBypass(true);
							SendCmd(sendbuff2, sendbuff2.length);
							rINT = RecvCmd();

							if (rINT != 0) {
								SetBuzzer(false);
								setBypass(false);
								return;
							}

							setBypass(false);

							if (isERR) {
								Message msg =
									handler.obtainMessage();
								msg.what = 9;
								msg.arg1 =errCode;
								handler.sendMessage(msg);
								SetBuzzer(false);
								errCode =0;

								return;
							}

							handler.sendEmptyMessage(4);

							if (!exitForce) {
								if (bBCCerror) {
									handler.sendEmptyMessage(11);
									SetBuzzer(false);
									bBCCerror =false;
									return;
								}

								if (isICR) {
									byte[] sendbuff3 =
										{ 0x34, REP_MULTI_BUFF_REQ };
									isERR =false;
									setBypass(true);
									rINT = SendRecvCmd(sendbuff3, sendbuff3.length);
									if (rINT != 0) {
										SetBuzzer(false);
										setBypass(false);
										return;
									}
									setBypass(false);
									if (isERR) {
										Message msg =
											handler.obtainMessage();
										msg.what = 9;
										msg.arg1 =errCode;
										handler.sendMessage(msg);
										SetBuzzer(false);
										errCode =0;
										return;
									}

								}
							}
						}

					} else {
						// A reply without the ICR bit skips the follow-up requests and goes
						// straight to parsing.
						handler.sendEmptyMessage(5);
					}

					setBypass(false);
					exitRead = true;
				}
				// Both paths share these checks: an error reply or a check-byte mismatch is
				// reported in place of data.
				if (isERR) {
					Message msg =
						handler.obtainMessage();
					msg.what = 9;
					msg.arg1 =errCode;
					handler.sendMessage(msg);
					SetBuzzer(false);
					errCode =0;
					return;
				}

				if (bBCCerror) {
					handler.sendEmptyMessage(11);
					SetBuzzer(false);
					bBCCerror =false;
					return;
				}

				int readSize =
					iTotalReadSize;
				// A bundle goes out as message 6 or 7, carried in both setData and obj, with the
				// byte count in arg1, followed by a success buzz. An unparsable buffer gives
				// message 11 and a failure buzz.
				if (exitRead && handler != null) {
					Bundle bundle =
						parsingICRData(szFinalBuffer, szFinalBuffer.length);

					if (bundle != null) {
						Message msg =
							handler.obtainMessage();
						if (isICR)
							msg.what = 6;
						else
							msg.what = 7;

						msg.setData(bundle);
						msg.obj = bundle;
						msg.arg1 =readSize;
						handler.sendMessage(msg);
						SetBuzzer(true);
					} else {
						handler.sendEmptyMessage(11);
						SetBuzzer(false);
						isERR = true;
					}
				}
			} catch (Exception e) {
				// Any exception, including an interrupt from killICRTask, is logged and reported
				// as 8 after a cancel or 12 otherwise.
				Log.e(TAG,
					"doInBackground() " + e.getMessage());
				if (handler != null)
					handler.sendEmptyMessage(bCancelIt ? 8 : 12);
			}
		}

		/**
		 * Polls connection.read in a loop, appending each chunk. Before the first data it keeps
		 * looping until exitForce is set. After data has arrived, a read with no bytes ends the
		 * loop once more than 100 ms have passed since the last chunk. For example, chunks at 0 ms
		 * and 40 ms end the read at the first empty read after 140 ms.
		 */
		protected void readWaitNonBlock(byte[] buffer)
			throws IOException, InterruptedException {
			int rin =
				0;
			boolean firstRead =true;
			long startTime =0, curTime =0;

			iTotalReadSize =0;
			// Starting from an empty array lets Arrays.copyOf grow it chunk by chunk.
			szFinalBuffer =new byte[0];

			do {
				rin = connection.read(buffer);
				if (rin > 0) {
					if (firstRead)
						firstRead = false;

					// The silence timer restarts on every chunk, so the 100 ms counts from the
					// latest data.
					startTime =System.currentTimeMillis();

					// Each read overwrites buffer, so its bytes are appended to szFinalBuffer.
					szFinalBuffer = Arrays.copyOf(szFinalBuffer, iTotalReadSize + rin);
					System.arraycopy(buffer, 0, szFinalBuffer, iTotalReadSize, rin);
					iTotalReadSize +=rin;
				} else {
					if (!firstRead) {
						curTime =System.currentTimeMillis();
						// Stop once no data has arrived for 100 ms after the first read
						if (curTime - startTime > 100) {
							exitRead =true;
							return;
						}
					}
				}
			} while (!exitForce);

			Log.d(TAG, "readWaitNonBlock="+iTotalReadSize);

		}

		/**
		 * Sets exitRead once 100 ms have passed since construction, checking every 25 ms.
		 * startTime is fixed when the object is made, not when data arrives.
		 */
		class TimeChecker implements Runnable {
			final String TAG =
				"TimeChecker";
			long startTime =System.currentTimeMillis(), curTime;

			public TimeChecker() {
			}

			@Override
			public void run() {
				boolean loop = true;

				while (loop) {
					try {
						curTime =System.currentTimeMillis();
						if (curTime - startTime > 100) {
							exitRead =true;
							loop = false;
						}
						Thread.sleep(25);
					} catch (Exception e) {
						Log.e(TAG, "run() :" + e.getMessage());
						break;
					}
				}
			}
		}
	}

	/**
	 * Builds the 8-byte command 35 32, on-time, off-time, mode, 00. Each time is stored low byte
	 * first, so 50 and 30 become 32 00 and 1E 00, and the mode is 01 on success or 02 on failure.
	 * A success buzz is therefore 35 32 32 00 1E 00 01 00.
	 */
	private void SetBuzzer(boolean isSuccess)
		throws UnsupportedEncodingException {
		byte[] sendBuzzer =
			new byte[8];
		short ontime =
			50;
		short offtime =
			30;

		sendBuzzer[0] = 0x35;
		sendBuzzer[1] = 0x32;
		byte[] byteon =
			{ (byte) ((ontime >> 8) & 0xFF), (byte) (ontime & 0xFF) };
		byte[] byteoff =
			{ (byte) ((offtime >> 8) & 0xFF), (byte) (offtime & 0xFF) };
		sendBuzzer[2] =byteon[1];
		sendBuzzer[3] =byteon[0];
		sendBuzzer[4] =byteoff[1];
		sendBuzzer[5] =byteoff[0];
		if (isSuccess)
			sendBuzzer[6] = 0x01;
		else
			sendBuzzer[6] = 0x02;
		sendBuzzer[7] = 0x00;

		setBypass(true);
		// The reply is read only so the exchange completes; bypass is switched off whatever the
		// result.
		int rINT =SendRecvCmd(sendBuzzer, sendBuzzer.length);

		if (rINT != 0)
			setBypass(false);

		setBypass(false);

	}

}

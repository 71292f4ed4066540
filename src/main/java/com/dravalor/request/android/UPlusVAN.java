/*
 * Drives a card reader reached either through a DeviceConnection or, when none is given, through
 * the shared RequestQueue and a BLE blocking read. Commands are wrapped in an ESC [ B frame with
 * STX, ETX and an XOR check byte, then queued on the RequestQueue. Replies are gathered by
 * readByteData into STX-led frames whose length comes from bytes 2 and 3. startWatching copies a
 * user command and starts MSRReaderThread, which queries card status, sends the command and keeps
 * receiving, reporting results to the Android Handler as numbered messages and Bundles. The reader
 * thread and callers share szFinalBuffer, readsize, isERR, isExit and the bypass state as plain
 * fields, and setHandler must be called before watching or stopping because both post to the
 * handler.
 */
package com.dravalor.request.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dravalor.jpos.command.ESCPOS;
import com.dravalor.jpos.request.BlockingReadBleICR;
import com.dravalor.jpos.request.RequestQueue;
import com.dravalor.jpos.request.TimeOutStripe;
import com.dravalor.port.android.DeviceConnection;
import com.dravalor.port.android.USBPortConnection;
import com.dravalor.port.android.WiFiPortConnection;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class UPlusVAN {
	
	private static final boolean D = false;
	private static final boolean dD = false;
	
	/**
	 * Lazily created shared instance returned by getInstance; it is built with the private
	 * constructor, so it has no connection and uses the BLE read path.
	 */
	private static UPlusVAN standardPG = null;
	String TAG = "UPlusVAN";
		
	private RequestQueue requestQueue = null;
	/**
	 * Read timeout in milliseconds: USB reads use it directly as the device timeout, while BLE
	 * reads and the TimeOutStripe watchdog use it plus 3000 ms.
	 */
	private int totalStripeTimeout = 10000;
	
	private Thread icrThread = null;
	/**
	 * Watchdog thread started around each BLE read in the receive loops and interrupted once the
	 * read returns.
	 */
	private Thread vanThread = null;
	
	/**
	 * Set by killICRTask or startICRTask to stop readWaitNonBlock's polling loop, and checked so
	 * that no error message is posted when the reader thread fails during a forced stop.
	 */
	private volatile boolean exitForce = false;
	
	private Handler handler = null;
	
	/**
	 * Private copy of the command passed to startWatching; the reader thread sends it only while
	 * szUserCommandLen is above zero, and stopWatching sets that length to zero.
	 */
	private byte[] szUserCommand = null;
	private int	   szUserCommandLen = 0;
	
	private int iTotalReadSize = 0;
	
	private boolean bBypassEnabled = false;
	/**
	 * Queued by setBypass to switch the reader's pass-through mode on (last byte 0x01) or off
	 * (0x00).
	 */
	private byte[] enableICRCmd  = {0x1b, 0x5b, 0x49, 0x01};
	private byte[] disableICRCmd = {0x1b, 0x5b, 0x49, 0x00};
	
	public static final String errorMsg  = "ErrorMsg";
	public static final String rawData = "RawData";
	public static final String rawDataSize = "RawDataSize";
	public static final String track1 = "track1";
	public static final String track2 = "track2";
	public static final String track3 = "track3";
	
	private DeviceConnection connection = null;

	private ESCPOS escpos;
		
	/**
	 * Holds the last accepted reply, possibly several frames back to back; the reader thread
	 * consumes it frame by frame and shifts the leftovers to the front.
	 */
	private byte[] szFinalBuffer;
	private byte[] szRep;
	private String hexData;
	
	/**
	 * Count of valid bytes in the reply buffers, set by the receive routines and decreased by the
	 * reader thread as it consumes frames.
	 */
	private int readsize = 0;
	/**
	 * Set when a reply was short or malformed; the reader thread posts message 9 when it is still
	 * set after the user command's reply.
	 */
	private boolean isERR = false;
	/**
	 * True while the reader thread is about to wait or is waiting for a reply; stopWatching checks
	 * it to decide whether to send a status request and wait longer.
	 */
	boolean isExit = true;
	
	/**
	 * Used only by getInstance; takes the process-wide RequestQueue and leaves connection null.
	 */
	private UPlusVAN()
	{
		escpos = new ESCPOS();
		requestQueue = RequestQueue.getInstance();
	}
	
	/**
	 * Binds to the given connection and its queue, so readByteData reads from that connection and
	 * MSRReaderThread drains it with readWaitNonBlock instead of running the framed exchange.
	 */
	public UPlusVAN(DeviceConnection conn){
		escpos = new ESCPOS();
		requestQueue = conn.getQueue();
		this.connection = conn;
	}

	/**
	 * Queues the pass-through on or off command and records the chosen state; it always returns 0
	 * and does not wait for the reader to acknowledge.
	 */
	private int setBypass(boolean bBypassMode) {		
		if (bBypassMode) {
			requestQueue.addRequest(enableICRCmd);
			this.bBypassEnabled = true;
		}
		else {
			requestQueue.addRequest(disableICRCmd);
			this.bBypassEnabled = false;
		}
		
		return 0;
	}
	
	public void setTimeOut(int milliTime) {
		this.totalStripeTimeout = milliTime;
	}
	
	public long getTimeOut() {
		return this.totalStripeTimeout;
	}
	
	public static UPlusVAN getInstance() {
		
		if (standardPG == null ) {
			standardPG = new UPlusVAN();
		}
		
		return standardPG;
	}
	
	/**
	 * Only clears the static reference and does not stop the reader thread; the next getInstance
	 * call builds a new instance.
	 */
	public void releaseInstance() throws InterruptedException {
		
		standardPG = null;
	}
	
	/**
	 * Copies the command so later changes to the caller's array do not affect what the reader
	 * thread sends, then restarts the reader thread; it always returns 0.
	 */
	public int startWatching(byte[] command) throws InterruptedException, IOException {
		
		this.szUserCommand = new byte[command.length];
		System.arraycopy(command, 0, this.szUserCommand, 0, command.length);
		this.szUserCommandLen = this.szUserCommand.length;

		// Start Smart Card Monitor
		startICRTask();
		
		return 0;
	}
	
	/**
	 * Requires a handler, since message 8 is posted without a null check.
	 */
	public void stopWatching() throws InterruptedException {

		this.szUserCommandLen = 0;
		
		this.setBypass(false);
		
		handler.sendEmptyMessage(8);
		
		// isExit starts true and the reader thread sets it true around its receives, so the DLE
		// EOT 1 status request and the extra 200 ms and 300 ms waits happen only when a receive
		// may be pending.
		if (isExit) {
			this.sendPrinterStatus();
			
			Thread.sleep(200);
			
			if (isExit) {		
				Thread.sleep(300);
			}
		}
		
		// After the reader thread is stopped, the BLE watchdog thread is interrupted if it is
		// still alive.
		killICRTask();
		Thread.sleep(200);
		if(vanThread != null && vanThread.isAlive()) {
        	vanThread.interrupt();
        }
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	public Handler getHandler() {
		return this.handler;
	}

	/**
	 * When the reader thread is not running, pass-through is enabled before sending; either way
	 * the command is framed by zepePG_Send and 0 is returned.
	 */
	public int userWrite(byte[] userCommand){
		
		try {
			if(icrThread != null && icrThread.isAlive()){
				this.SendCmd(userCommand, userCommand.length);
			} else {	
				this.setBypass(true);
				this.SendCmd(userCommand, userCommand.length);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return 0;
	}
	
	/**
	 * With bBypass false the command is framed as in the one-argument overload; with bBypass true
	 * the bytes are queued unframed. In both cases pass-through is enabled first when the reader
	 * thread is not alive.
	 */
	public int userWrite(byte[] userCommand, boolean bBypass) {
		
		if(bBypass == false) {
			try {
				if(icrThread != null && icrThread.isAlive()){
					this.SendCmd(userCommand, userCommand.length);
				} else {	
					this.setBypass(true);
					this.SendCmd(userCommand, userCommand.length);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			if(icrThread != null && icrThread.isAlive()){
				requestQueue.addRequest(userCommand);
			} else {	
				this.setBypass(true);
				requestQueue.addRequest(userCommand);
			}
		}
		
		return 0;
	}
	
	/**
	 * Enables pass-through and waits for one reply through RecvCmd. On success it copies as many
	 * bytes as fit and returns that count; otherwise it turns pass-through off and returns
	 * RecvCmd's negative code, such as -2 for the 0xFD 0xFE reply or -3 when nothing was read.
	 */
	public int userRead(byte[] userData) {
		
		int rval = 0;
		this.setBypass(true);
		
		try {

			if((rval = this.RecvCmd()) == 0) {
								
				// Example: a 12-byte reply and a 10-byte array copy 10 bytes and return 10; the
				// rest of the reply is dropped.
				int copyLen = Math.min(this.szFinalBuffer.length, userData.length);
				
				for(int usiLen = 0; usiLen < copyLen; usiLen++){
					userData[usiLen] = this.szFinalBuffer[usiLen];
				}
				
				rval = copyLen;

			} else {
				this.setBypass(false);
				return rval;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return rval;
	}
	
	public void setExitForce(boolean exitForce) throws InterruptedException {
		this.exitForce = exitForce;
	}

	/**
	 * Sets the exit flag, gives the reader thread 300 ms to notice it, then interrupts it; returns
	 * whether a live thread was found.
	 */
	private boolean killICRTask() throws InterruptedException {

		if(icrThread != null && icrThread.isAlive()) {
			setExitForce(true);	
			Thread.sleep(300);
			icrThread.interrupt();
			return true;
		}
		
		return false;
	}
	
	/**
	 * Stops any running reader the same way killICRTask does, clears the exit flag so the new
	 * thread's loops are not ended at once, and starts a fresh MSRReaderThread.
	 */
	private void startICRTask() {
	   
		try {
			if(icrThread != null && icrThread.isAlive()) {
				setExitForce(true);	
				Thread.sleep(300);
				icrThread.interrupt();
				icrThread = null;
		
			}
			
			setExitForce(false);		
			icrThread = new Thread(new MSRReaderThread());
			icrThread.start();
		
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Queues an ESC/POS DLE EOT 1 status request, passing false as the second argument, unlike the
	 * other addRequest calls here.
	 */
	private void sendPrinterStatus()
	{		
		requestQueue.addRequest(escpos.DLE_EOT(1), false);
	}
	
	/**
	 * Returns the uppercase hex digit for the high nibble when upper is true, else for the low
	 * nibble; negative bytes are first lifted into 0..255. Example: byte -1 becomes 255, giving
	 * 'F' for both nibbles, and 0x3A gives '3' and 'A'.
	 */
	private char uplow(byte c, boolean upper)
	{
		char rval = 0;
		int d = c;
		if(d < 0){
			d = d + 256;
		}
		
		if(upper) 
			d = (int)d / 16;
		else 
			d = (int)d % 16;
		
		if(d > 9){
			switch(d)
			{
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
			// Values 0 to 9 map to '0' to '9' by adding 48.
			rval = (char)(d + 48) ;
		}
		return rval;
	}

	/**
	 * Formats len bytes as space-separated hex pairs, starting a new line every 8 bytes; at
	 * multiples of 16 both checks fire, so blocks of 16 are separated by a blank line, including
	 * two line breaks before the first byte.
	 */
	private String getHexString(byte[] buffer, int len)
	{
		StringBuffer sb = new StringBuffer();

		for(int i = 0; i < len; i++)
		{
			if(i%8 == 0) sb.append("\r\n");
			if(i%16 == 0) sb.append("\r\n");
			sb.append(uplow(buffer[i], true));
			sb.append(uplow(buffer[i], false));
			sb.append(" ");
		}

		return sb.toString();
	}

	/**
	 * Returns 0 when the reply starts with STX (0x02) and -1 otherwise.
	 */
	private int CheckResponse (byte[] pszCmd) throws UnsupportedEncodingException {

		// Check response
		if (pszCmd[0] == 0x02) 
		{
			return 0;
		} 
		else 
		{
			return -1;
		}
	}
	
	/**
	 * Frames and queues the command without waiting for a reply; it returns zepePG_Send's result,
	 * which is always 0.
	 */
	private int SendCmd(byte[] pszCmd, int ucLgcmd) throws UnsupportedEncodingException {

		int siRet;
		szRep = new byte[2062];
		
		siRet = zepePG_Send(ucLgcmd, pszCmd);
		
		return siRet;
	}
		
	/**
	 * Sends a framed command and collects the reply into szRep; returns -1 when the exchange
	 * fails, -2 for the two-byte 0xFD 0xFE reply, and otherwise CheckResponse's verdict on the
	 * first byte.
	 */
	private int SendRecvCmd(byte[] pszCmd, int ucLgcmd) throws UnsupportedEncodingException {
			
			int siRet = 0;
			szRep = new byte[2062];

			siRet = zepePG_SendReceive(ucLgcmd, pszCmd, szRep);

			if(siRet > 0) {

				if (siRet == 2) {
					int first = (szRep[0] & 0xFF);
					int second = (szRep[1] & 0xFF);
					
					// 0xFD 0xFE: no data
					if(first == 0xFD && second == 0xFE){
						return -2;
					}
				}
			}else{
				return -1;
			}
			
			return CheckResponse(szRep);
	}
	
	/**
	 * Waits for a reply without sending; zepePG_Receive fills szFinalBuffer, which the checks
	 * below read. An interrupted wait leaves siRet at 0 and so yields -3, like a failed read.
	 */
	private int RecvCmd() throws UnsupportedEncodingException {
        
        int siRet = 0;
        
        szRep = new byte[2062];
        
		try {
			siRet = zepePG_Receive(szRep);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        
        if(siRet > 0) {

            if (siRet == 2) {
                int first = (szFinalBuffer[0] & 0xFF);
                int second = (szFinalBuffer[1] & 0xFF);
               
                // 0xFD 0xFE: no data
                if(first == 0xFD && second == 0xFE){
                    return -2;
                }
            }
        }else{
            return -3;
        }
        
        return CheckResponse(szFinalBuffer);
    }

	/**
	 * Builds the frame ESC [ B, two-byte length, STX, command, ETX, check byte, queues it, then
	 * reads until a whole frame arrives. A zero length means the whole array.
	 */
	private int zepePG_SendReceive(int uiCommandLen, byte[] ucCommand, byte[] ucReaderResponse)
	{

		boolean bUnknownSyntax = true;

		if (uiCommandLen == 0) uiCommandLen = ucCommand.length;

		int cmdLen = uiCommandLen + 8;
		byte[] ucToPrinterBuffer = new byte[cmdLen];
		byte[] ucFromPrinterBuffer = new byte[2062];
		byte[] ucResponse = new byte[2062];

		byte ucBCC = 0;

		ucToPrinterBuffer[0] = 0x1b;
		ucToPrinterBuffer[1] = 0x5b;
		ucToPrinterBuffer[2] = 0x42;
		// The length field counts the command plus STX, ETX and the check byte. Example: a 3-byte
		// command gives 6, stored as 0x00 0x06, in an 11-byte frame.
		ucToPrinterBuffer[3] = (byte) ((uiCommandLen+3) / 256);
		ucToPrinterBuffer[4] = (byte) ((uiCommandLen+3) % 256);
		ucToPrinterBuffer[5] = 0x02;

		for (int usiLen = 0; usiLen < uiCommandLen; usiLen++) {
			ucToPrinterBuffer[usiLen + 6] = ucCommand[usiLen];
		}

		ucToPrinterBuffer[cmdLen - 2] = 0x03;

		// The check byte XORs the command bytes and the ETX, starting after STX. Example: command
		// D7 00 04 gives D7^00^04^03 = D0.
		for (int usiLoop = 0; usiLoop < (uiCommandLen + 1); usiLoop++) {
			ucBCC = (byte) (ucBCC ^ (ucToPrinterBuffer[usiLoop + 6]));
		}

		ucToPrinterBuffer[cmdLen - 1] = ucBCC;

		this.requestQueue.addRequest(ucToPrinterBuffer);

		int totalsize = 0;
		int rlen = 0;
		
		int retry = 0;

		try {
			
			this.readsize = 0;
			
			// Up to five reads, each preceded by a 500 ms pause; bytes accumulate in ucResponse
			// across attempts.
			while(retry < 5 ) {
				Thread.sleep(500);
				
				// Thread for timeout check.
				if(this.connection == null) {
					// Only the BLE path starts this watchdog, using the read timeout plus 3000 ms,
					// and it is interrupted as soon as the read returns.
					this.vanThread = new Thread(new TimeOutStripe(null, totalStripeTimeout + 3000));
				    vanThread.start();
				}
				
				rlen = this.readByteData(ucFromPrinterBuffer);
				
				if(vanThread != null && vanThread.isAlive()) {
		        	vanThread.interrupt();
				}
				
				if(rlen < 0) {
					isExit = false;
					return -1;
				}
				
				System.arraycopy(ucFromPrinterBuffer, 0, ucResponse, totalsize, rlen);
				totalsize += rlen;

				this.readsize = totalsize;

				// Error check 
				if(totalsize <= 4) {
					bUnknownSyntax = false;
					isExit = false;
					isERR = true;
					break;
				}
				
				// Bytes 2 and 3 hold a big-endian length, and a complete frame is that length plus
				// 2 bytes. Example: 0x00 0x05 expects exactly 7 bytes, with ETX second to last.
				int rsize = (ucResponse[2] & 0xFF) * 256;
                rsize += (ucResponse[3] & 0xFF);                                               
                
				if (ucResponse[0] == 0x02) {		

					// Received data is OK?
                    if ((ucResponse[0] == 0x02) && 
                    		(totalsize == (rsize+2)) && (ucResponse[totalsize-2] == 0x03)) {
						
						// Make final data
						szFinalBuffer = new byte[totalsize];

						for(int usiLen1 = 0; usiLen1 < this.readsize; usiLen1++){
							szFinalBuffer[usiLen1] = ucResponse[usiLen1];
						}
						
						bUnknownSyntax = false;
						isExit = false;
						
						break;          
                    }
                    
                    isExit = false;
                    isERR = true;
                    break;
				}
				
				// Non-STX replies that are complete, or that have STX in the second byte, end the
				// loop as errors; any other reply sets isERR and reads again, and after five such
				// attempts the method returns -1.
				if (totalsize == (rsize+2)) {
					isExit = false;
					isERR = true;
					break;
				}
				
				if (ucResponse[1] == 0x02) {
					isExit = false;
					isERR = true;
					break;
				}
				
				isExit = false;
				isERR = true;

				retry+=1;
			}
			
		} catch (Exception e) {
			isExit = false;
			isERR = true;
			return -1;
		}

		if (!bUnknownSyntax) 
		{
			for (int usiLen = 0; usiLen < this.readsize; usiLen++) 
			{
				ucReaderResponse[usiLen] = ucResponse[usiLen];
			}
		}
		else
		{
			isExit = false;
			isERR = true;
			return -1;
		}
		return this.readsize;
	}

	/**
	 * Builds the same frame as zepePG_SendReceive and only queues it; the reply is collected
	 * separately by zepePG_Receive, and 0 is always returned.
	 */
	private int zepePG_Send(int uiCommandLen, byte[] ucCommand) {

		if (uiCommandLen == 0) uiCommandLen = ucCommand.length;

		int cmdLen = uiCommandLen + 8;
		byte[] ucToPrinterBuffer = new byte[cmdLen];

		byte ucBCC = 0;

		ucToPrinterBuffer[0] = 0x1b;
		ucToPrinterBuffer[1] = 0x5b;
		ucToPrinterBuffer[2] = 0x42;
		ucToPrinterBuffer[3] = (byte) ((uiCommandLen+3) / 256);
		ucToPrinterBuffer[4] = (byte) ((uiCommandLen+3) % 256);
		ucToPrinterBuffer[5] = 0x02;

		for (int usiLen = 0; usiLen < uiCommandLen; usiLen++) {
			ucToPrinterBuffer[usiLen + 6] = ucCommand[usiLen];
		}

		ucToPrinterBuffer[cmdLen - 2] = 0x03;

		for (int usiLoop = 0; usiLoop < (uiCommandLen + 1); usiLoop++) {
			ucBCC = (byte) (ucBCC ^ (ucToPrinterBuffer[usiLoop + 6]));
		}

		ucToPrinterBuffer[cmdLen - 1] = ucBCC;

		this.requestQueue.addRequest(ucToPrinterBuffer);

		return 0;
	}

	/**
	 * Reads for up to five attempts like zepePG_SendReceive but without sending, and also accepts
	 * a buffer holding more than one frame. On success the data goes to szFinalBuffer and
	 * ucReaderResponse and readsize is returned; -1 means a read failure, an exception or five
	 * unusable attempts.
	 */
	private int zepePG_Receive(byte[] ucReaderResponse) throws InterruptedException
	{
		boolean bUnknownSyntax = true;

		byte[] ucFromPrinterBuffer = new byte[2062];
		byte[] ucResponse = new byte[2062];

		int totalsize = 0;
		int rlen = 0;
		
		int retry = 0;

		try {
			
			this.readsize = 0;
			
			while(retry < 5 ) {
				Thread.sleep(500);
				
				// Thread for timeout check.
				if(this.connection == null) {
					this.vanThread = new Thread(new TimeOutStripe(null, totalStripeTimeout + 3000));
				    vanThread.start();
				}

				rlen = this.readByteData(ucFromPrinterBuffer);
				
				if(vanThread != null && vanThread.isAlive()) {
		        	vanThread.interrupt();
				}
				
				if(rlen < 0) {
					isExit = false;
					return -1;
				}
					
				System.arraycopy(ucFromPrinterBuffer, 0, ucResponse, totalsize, rlen);
				totalsize += rlen;
				
				this.readsize = totalsize;

				int rsize = 0;
				int tmpPos = 0;                                                
				
				// Error check 
				if(totalsize > 4) {
					rsize = (ucResponse[2] & 0xFF) * 256;
	                rsize += (ucResponse[3] & 0xFF);                                               
	                tmpPos = rsize + 2;
	                
	                // More data received than a single frame
	                if(totalsize > tmpPos) {
						
						if (ucResponse[0] == 0x02) {		

							// Received data is OK?
		                    if ((ucResponse[0] == 0x02) && 
		                    		(ucResponse[totalsize-2] == 0x03)) {
								
								// Make final data
								szFinalBuffer = new byte[totalsize];

								for(int usiLen2 = 0; usiLen2 < this.readsize; usiLen2++){
									szFinalBuffer[usiLen2] = ucResponse[usiLen2];
								}
								
								isExit = false;
								bUnknownSyntax = false;
								
								break;          
		                    }
		                    
		                    isExit = false;
		                    isERR = true;
		                    break;
						}
						
	                }
	                else {
	                	
	                	if (ucResponse[0] == 0x02) {	
	                		
		                	if ((ucResponse[0] == 0x02) && 
		                    		(totalsize == (rsize+2)) && (ucResponse[totalsize-2] == 0x03)) {
				
								// Make final data
								szFinalBuffer = new byte[totalsize];

								for(int i = 0; i < this.readsize; i++){
									szFinalBuffer[i] = ucResponse[i];
								}
								
								isExit = false;
								bUnknownSyntax = false;
								
								break;          
		                    }
		                	
		                	isExit = false;
		                	isERR = true;
		                	break;
	                	}
	                	
	                	if (totalsize == (rsize+2)) {
	                		isExit = false;
	                		isERR = true;
	                		break;
	                	}
	                	
	                	if (ucResponse[1] == 0x02) {
	                		isExit = false;
	                		isERR = true;
	                		break;
	                	}
	                	
	                	isExit = false;
	                	isERR = true;
	                }

					// Partial frames and over-long non-STX data reach here and count as one
					// attempt; the accumulated bytes stay for the next read.
					retry+=1;
					continue;
				}
				
				// Short response: keep it as final data and flag it as an error
				szFinalBuffer = new byte[totalsize];

				for(int usiLen3 = 0; usiLen3 < this.readsize; usiLen3++){
					szFinalBuffer[usiLen3] = ucResponse[usiLen3];
				}
				
				// Unlike zepePG_SendReceive, the short data also becomes szFinalBuffer, so
				// RecvCmd's checks and the reader thread see it.
				bUnknownSyntax = false;
				isExit = false;
				isERR = true;
				break;
			}

		} catch (Exception e) {
			isExit = false;
			isERR = true;
			return -1;
		}

		if (!bUnknownSyntax) 
		{
			for (int usiLen = 0; usiLen < this.readsize; usiLen++) 
			{
				ucReaderResponse[usiLen] = szFinalBuffer[usiLen];
			}
		}
		else
		{
			isExit = false;
			isERR = true;
			return -1;
		}
		
		return this.readsize;
	}

				
	/**
	 * Runs one watching session on its own thread. On the BLE path it queries card status, sends
	 * the user command and then keeps receiving until a receive fails, posting each result to the
	 * handler. With a connection it only drains that connection with readWaitNonBlock.
	 */
	class MSRReaderThread implements Runnable {
		
		private boolean exitRead = false;
        private final int bufSize = 512;
        private boolean bCardInserted = false;
		
		MSRReaderThread() {
			
		}
		
		@Override
		public void run() {
			
			exitRead = false;
			
			try {
			
				boolean bStopIt = false;
				byte[] buffer = new byte[bufSize];
				
				if(connection == null) {
					
					isERR = false;

					// Check whether a card is inserted.
					byte bMCRStatus[] = new byte[3];
					// Status request sent before the user command; byte 4 of its reply selects
					// message 14 and clears bCardInserted for 0x00 or 0x30, or message 3 and sets
					// it for 0x01 or 0x31.
					bMCRStatus[0] = (byte)0xD7;
					bMCRStatus[2] = (byte)0x04;
					
					// Bypass read+
					setBypass(true);
				
					isExit = true;
					// REQUEST
					SendCmd(bMCRStatus, bMCRStatus.length ); 
							
					int rINT = RecvCmd();
					
					isExit = false;
					
					// Message 13 reports the 0xFD 0xFE reply and message 12 a read that returned
					// nothing; other failures end the session without a message.
					if (rINT != 0) {
						setBypass(false);
						
						if(rINT == -2){
							handler.sendEmptyMessage(13);
						} else if (rINT == -3) {
							handler.sendEmptyMessage(12);
						}
						return;
					}
					
					switch (szFinalBuffer[4]) {
					case 0x00:
					case 0x30:
						handler.sendEmptyMessage(14);
						bCardInserted = false;
						break;
					case 0x01:
					case 0x31:
						handler.sendEmptyMessage(3);
						bCardInserted = true;
						break;
					default: 
						break;
					}
					
					// Bypass read+
					setBypass(true);
				
					isExit = true;
					
					if(szUserCommandLen > 0) {
						
						// Message 2 is posted once the command is queued, before its reply is
						// awaited.
						SendCmd(szUserCommand, szUserCommand.length );
						handler.sendEmptyMessage(2);
						
						int rINT2 = RecvCmd();
						isExit = false;
						
						if(rINT2 != 0) {
							setBypass(false);
							if(rINT2 == -2){
								handler.sendEmptyMessage(13);
							}
							return;
						}
						
						// isERR may be set by a short reply even when RecvCmd returned 0.
						if(isERR) {
							handler.sendEmptyMessage(9);
							return;
						}
						
						handler.sendEmptyMessage(4);
						exitRead = true;
					
						isERR = false;
						
						// Splits the buffer into frames of the length field plus 2: frames
						// starting 0x02 0xD8 become card status messages 14 or 3, and others are
						// posted as message 6 with a Bundle and arg1 holding the frame size.
						// Example: readsize 14 with a first length of 5 posts 7 bytes, then shifts
						// the other 7 to the front.
						while(readsize > 0) {
							
							int rsize = (szFinalBuffer[2] & 0xFF) * 256;
							rsize += (szFinalBuffer[3] & 0xFF);				
							int tmpPos = rsize + 2;
							if (szFinalBuffer[0] == 0x02 && (szFinalBuffer[1] & 0xFF) == 0xD8) {

								switch(szFinalBuffer[4]) {
								case 0x00:
								case 0x30:
									handler.sendEmptyMessage(14);
									break;
								case 0x01:
								case 0x31:
									handler.sendEmptyMessage(3);
									break;
								}
							} else {

								byte[] newData = new byte[tmpPos];

								System.arraycopy(szFinalBuffer, 0, newData, 0, newData.length);
		
								Bundle cmdBundle = new Bundle();
		
								cmdBundle.putByteArray("ReceivedData", newData);
								cmdBundle.putInt("ReceivedDataSize", tmpPos);               
								cmdBundle.putString("ErrorMsg", "None");
			
								Message msg = handler.obtainMessage();
			
								msg.what = 6;
								
								msg.setData(cmdBundle);
								msg.obj = cmdBundle;
								msg.arg1 = tmpPos;
								
								handler.sendMessage(msg);
							}
							
							// Move Array
							for(int usiLen = tmpPos, idx = 0; usiLen < readsize; usiLen++, idx++){
								szFinalBuffer[idx] = szFinalBuffer[usiLen];
							}
							readsize = readsize-tmpPos;
						}
						
						// Bypass write-
						setBypass(true);
						
						isExit = true;
						// RECEIVE
						while((!bStopIt)) {								
							isExit = true;
							rINT2 = RecvCmd();
							isExit = false;
							
							if (rINT2 != 0) {
								setBypass(false);
								
								if(rINT2 == -2){
									handler.sendEmptyMessage(13);
								} else if (rINT2 == -3) {
									handler.sendEmptyMessage(12);
								}
								break;
							}
							
							// Pass-through is queued again after every reply.
							setBypass(true);
							
							while(readsize > 0) {
								
								int rsize = (szFinalBuffer[2] & 0xFF) * 256;
								rsize += (szFinalBuffer[3] & 0xFF);				
								int tmpPos = rsize + 2;
								if (szFinalBuffer[0] == 0x02 && (szFinalBuffer[1] & 0xFF) == 0xD8) {

									switch(szFinalBuffer[4]) {
									case 0x00:
									case 0x30:
										handler.sendEmptyMessage(14);
										break;
									case 0x01:
									case 0x31:
										handler.sendEmptyMessage(3);
										break;
									}
								} else {

									byte[] newData = new byte[tmpPos];

									System.arraycopy(szFinalBuffer, 0, newData, 0, newData.length);
		
									Bundle cmdBundle = new Bundle();
		
									cmdBundle.putByteArray("ReceivedData", newData);
									cmdBundle.putInt("ReceivedDataSize", tmpPos);               
									cmdBundle.putString("ErrorMsg", "None");
				
									Message msg = handler.obtainMessage();
				
									msg.what = 6;
									
									msg.setData(cmdBundle);
									msg.obj = cmdBundle;
									msg.arg1 = tmpPos;
									
									handler.sendMessage(msg);
								}
								
								// Move Array
								for(int usiLen = tmpPos, idx = 0; usiLen < readsize; usiLen++, idx++) {
									szFinalBuffer[idx] = szFinalBuffer[usiLen];
								}
								readsize = readsize-tmpPos;
							}
						}
						
						setBypass(false);
						
					}
					else {
						// Without a user command, pass-through is turned off and message 11 ends
						// the session.
						setBypass(false);
						handler.sendEmptyMessage(11);
					}
					
				} else {
					// With a connection none of the framed exchange runs; the thread only drains
					// incoming bytes.
					readWaitNonBlock(buffer);
				}
					
			} catch (Exception e) {
				// Any failure turns pass-through off; message 12 is skipped during a forced stop
				// or when no handler is set.
				setBypass(false);
				if (handler != null && !exitForce)
					handler.sendEmptyMessage(12);
			}
		}

		/**
		 * Polls the connection until exitForce is set, or until data has arrived and a later empty
		 * poll comes more than 100 ms after the last data. iTotalReadSize counts the bytes, while
		 * each read writes into the same buffer from its start.
		 */
		protected void readWaitNonBlock(byte[] buffer) throws IOException, InterruptedException {

			iTotalReadSize = 0;
			long timer = 0;
			boolean isNotFound = true;
			do
			{
				int rin = connection.read(buffer);

				if (rin > 0)
				{
					isNotFound = false;
					// The timer restarts on every read that returns data, so the 100 ms are
					// counted from the latest data.
					timer = System.currentTimeMillis();
					iTotalReadSize += rin;
				}
				
				// Stop once no more data has arrived for 100 ms after the first read
				if(!isNotFound && rin <= 0 && (System.currentTimeMillis() - timer) > 100) {
                    exitRead = true;
                    return;
				}
			} while (!exitForce);
			Log.d(TAG, "readWaitNonBlock=" + iTotalReadSize);
		}

		/**
		 * Sets exitRead once 100 ms have passed since construction, checking every 25 ms; an
		 * interrupt or other exception ends it early.
		 */
		class TimeChecker implements Runnable
		{
			final String TAG = "TimeChecker";
			long startTime;
			
			public TimeChecker()
			{
				startTime = System.currentTimeMillis();
			}

			@Override
			public void run()
			{
				boolean loop = true;

				while(loop)
				{
					try 
					{
						long curTime = System.currentTimeMillis();

						if((curTime - startTime) > 100)
						{
							exitRead = true;		// maximum read wait time
							loop = false;
						}

						Thread.sleep(25);
					}
					catch (Exception e)
					{
						Log.e(TAG, "run() :" + e.getMessage());
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Picks the read path by connection type: a BLE blocking read with the timeout plus 3000 ms
	 * when there is no connection, a plain read for WiFi, a read after applying the timeout for
	 * USB, and -1 for any other connection type.
	 */
	private int readByteData(byte[] buffer) throws IOException, InterruptedException {
		
    	if(this.connection == null) {
    		BlockingReadBleICR ble = new BlockingReadBleICR(totalStripeTimeout + 3000);
    		return ble.readData(buffer);
    	} else if(this.connection instanceof WiFiPortConnection) {
    		return this.connection.readData(buffer);
    	} else if(this.connection instanceof USBPortConnection) {
	        this.connection.setDevTimeout(totalStripeTimeout);
	        
	        return this.connection.readData(buffer);
	    }
    	
    	return -1;
    }
}

/*
 * Drives a card reader reached through a printer. Commands are wrapped in a framed packet with a
 * BCC checksum, queued on a RequestQueue, and replies are read either through a DeviceConnection
 * or, when none was given, through a blocking reader. startWatching runs MSRReaderThread in the
 * background. With no connection, that thread switches bypass on, sends a read command carrying
 * the timeout and waits for the reply; with a connection it only gathers bytes until the line goes
 * quiet. Either way it checks and splits the final frame into track 2 data and encoded data,
 * reporting through Handler messages, so setHandler must come before startWatching. Fields such as
 * szFinalBuffer, isERR, isICR, isExit, errCode and exitForce carry state between the reader
 * thread, the receive helpers and stopWatching.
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

/***********************************************************************************
 * All of functionals to communicate with SMPS have been encapsulated in UPlusPG Class 
 * file. If you want to use all functions of SMPS, please add the code below.
 * 
 *                   UPlusPG pgICR = UPlusPG.getInstance(); 
 *                   pgICR.setHandler(mHandler);
 *                   pgICR.startWatching(); 
 * 
 * And then, when you want to exit a application,  please add the code below,
 * 
 *                   pgICR.stopWatching(); 
 *                   pgICR.releaseInstance(); 
 * 
 ***********************************************************************************/
public class UPlusPG
{

   /**
    * The tag used to log to logput when called the debugging method.
    */
   String           TAG                         = "standardPG";

   /**
    * Debug flag; no code shown reads it.
    */
   private static final
         boolean   D             = false;
   /**
    * Key names published as constants; parsingICRData itself uses its own literal keys.
    */
   public static final
         String    rawData       = "RawData";
   public static final
         String    track1        = "track1";
   public static final
         String    track2        = "track2";
   public static final
         String    track3        = "track3";
   public static final
         String    rawDataSize   = "RawDataSize";
   public static final
         String    errorMsg      = "ErrorMsg";

   /**
    * Shared instance made lazily by getInstance and dropped by releaseInstance; the public
    * constructor makes objects outside it.
    */
   private static UPlusPG               standardPG                  = null;

   /**
    * Volatile because the thread calling stopWatching sets it while the reader thread polls it in
    * readWaitNonBlock; it also suppresses the error message in run()'s catch block.
    */
   private volatile boolean            exitForce                   = false;

   /**
    * Read timeout in milliseconds; blocking reads wait this plus 3000 ms, USB reads get it as the
    * device timeout, and run() sends it rounded up to whole seconds.
    */
   private int                         totalStripeTimeout          = 10000; // 10000ms = 10sec
   private int                         iTotalReadSize              = 0;

   /**
    * Offset and length of the encoded data inside szFinalBuffer, both computed in run() after the
    * BCC check.
    */
   private int                         startPos;
   private int                         removeLen;
   private int                         errCode;

   // Variable/Constant used while starting SMPS device

   private byte[]                      Track2Data;
   /**
    * Zero means no card has been read yet; the getters and loadDevice/destoryDevice test it before
    * touching the track fields.
    */
   private int                         Track2DataLen;
   private byte[]                      encodedData;
   private String                      track2String;
   private String                      hexData;
   /**
    * Mirrors the last setBypass call; nothing shown reads it back.
    */
   private boolean                     bBypassEnabled              = false;

   /**
    * Enable and disable commands queued by setBypass; they differ only in the last byte.
    */
   private static final byte[]         enableICRCmd                = { 0x1B, 0x5B, 0x49, 0x01 };
   private static final byte[]         disableICRCmd               = { 0x1B, 0x5B, 0x49, 0x00 };
   private Handler                     handler;
   private int                         readsize                    = 0;
   private Thread                      icrThread;
   /**
    * Timeout thread started by the receive helpers in the no-connection case; it is interrupted
    * after each read and again by stopWatching.
    */
   private Thread                      tThread;

   /**
    * Set false by run() before a read command and set true by CheckStatus when bit 0x02 of byte 4
    * is set; picks message 4 or 5 and 6 or 7.
    */
   private boolean isICR = true;

   /**
    * Error flag set by the receive helpers and CheckResponse when a reply carries the error type
    * 0x4E or cannot be parsed; run() clears it before each command.
    */
   private boolean isERR = false;
   /**
    * Complete reply frame: copied by zepePG_Receive for reply types 0x49 and 0x4D, or accumulated
    * by readWaitNonBlock; run() checks its BCC and splits it.
    */
   private byte[] szFinalBuffer;

   /**
    * Index of the track 2 length byte in szFinalBuffer; track 2 bytes start one position later.
    */
   private int PRE_HEAD_SIZE = 7;

   /**
    * True while the reader thread waits for a reply; stopWatching uses it to decide whether the
    * device needs a status request and a cancel. It starts true, so stopping before any exchange
    * still sends them.
    */
   boolean isExit = true;

   // Singleton Pattern
   private UPlusPG()
   {
      // Singleton path: the global queue is used and connection stays null, so every read goes
      // through BlockingReadICR.
      this.escpos = new ESCPOS();
      this.requestQueue = RequestQueue.getInstance();
   }

   private DeviceConnection  connection;
   private ESCPOS            escpos;
   private RequestQueue      requestQueue;

   /**
    * Connection-backed instance: commands go on the connection's own queue, and reads use the
    * connection, so the reader thread takes the readWaitNonBlock path.
    */
   public UPlusPG(DeviceConnection connection)
   {
      this.escpos = new ESCPOS();
      this.requestQueue = connection.getQueue();
      this.connection   = connection;
   }

   /**
    * Queues the enable or disable command without waiting for any answer; it always returns 0.
    */
   private int setBypass(boolean bBypassMode)
   {
      if (bBypassMode) {
            requestQueue.addRequest(enableICRCmd);
            bBypassEnabled = true;
      }
      else {
            requestQueue.addRequest(disableICRCmd);
            bBypassEnabled = false;
      }
      return 0;
   }
   /**
    * No range check; run() turns this value into two ASCII digits, so only timeouts up to 99
    * seconds fit that command.
    */
   public void setTimeOut(int milliTime) {this.totalStripeTimeout = milliTime;}
   public long getTimeOut() {return totalStripeTimeout;}

   /**
    * Not synchronized, so two threads calling it at once for the first time could each create an
    * instance.
    */
   public static UPlusPG getInstance()
   {
      if (standardPG == null)
      {
         standardPG = new UPlusPG();
      }
      return standardPG;
   }

   /**
    * Only clears the static reference; it does not stop the reader thread, which is why
    * stopWatching must be called first.
    */
   public void releaseInstance() throws InterruptedException 
   {
      standardPG = null;
   }

   /**
    * Always returns 0; a failure on the reader thread is reported through the handler, not here.
    */
   public int startWatching() throws InterruptedException, IOException 
   {
      startICRTask();
      return 0;
   }

   /**
    * Waits 200 ms after the status request and 300 ms more if the reader thread is still waiting,
    * giving the pending exchange time to finish before the thread is forced out.
    */
   public void stopWatching() throws InterruptedException {
      boolean bSendCancel = false;

      // Only a pending read needs cancelling; bSendCancel remembers this because isExit may change
      // while sleeping.
      if(isExit) {
		  bSendCancel = true;	  
		  sendPrinterStatus();
		  Thread.sleep(200);
		  if(isExit)
			  Thread.sleep(300);
      }
      // Stops the reader thread first, then the timeout thread, so neither is still reading when
      // the cancel exchange below starts its own read.
      killICRTask();
      Thread.sleep(200);

      if(tThread != null && tThread.isAlive()) 
    	  tThread.interrupt();


      // SendCancel does a full send-and-receive, so it runs on the calling thread and blocks it
      // for up to the read timeout.
      if(bSendCancel)
      {
         try {
			SendCancel();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
      }

      // Message 8 is sent on every stop; handler must have been set or this throws.
      handler.sendEmptyMessage(8);
   }

   public void setHandler(Handler handler)
   {
      this.handler = handler;

   }

   public Handler getHandler()
   {
      return handler;
   }

   /*============================================================================================
             User Command Process
   ==============================================================================================*/
   public int userWrite(byte[] userCommand )
   {
      // Wraps the bytes in a frame and queues it; the reply must be fetched separately with
      // userRead.
      return zepePG_Send(userCommand.length, userCommand );
   }

   /**
    * With bBypass true the raw bytes are queued unframed and 0 is returned.
    */
   public int userWrite(byte[] userCommand, boolean bBypass)
   {
      int rtn = 0;
      if (bBypass) {
         requestQueue.addRequest(userCommand);
      }
      else
         rtn = zepePG_Send(userCommand.length, userCommand );
      return rtn;
   }

   /**
    * userData must hold as many bytes as the reply; on -1 nothing is copied and -1 is returned.
    */
   public int userRead(byte[] userData)
   {
      int siRet = 0, usiLen = 0;
      byte[] ucResponse = new byte[2062];
      siRet = this.zepePG_Receive(ucResponse);

      for(usiLen = 0; usiLen < siRet; usiLen++)
      {
         userData[usiLen] = ucResponse[usiLen];
      }
      return siRet;
   }

   /*============================================================================================
             USB Task thread implementation.
   ==============================================================================================*/

   // If you want to break a loop referenced bye readWaitNonBlock method, call this method.
   public void setExitForce(boolean exit) throws InterruptedException
   {
      // Only the readWaitNonBlock loop and run()'s catch block read this flag; blocking reads are
      // not cut short by it.
      exitForce = exit;
   }


   /**
    * Returns the track 2 length from the last successful read, or 0 before one or after
    * loadDevice/destoryDevice.
    */
   public int getCardLength() throws InterruptedException
   {
      if (Track2DataLen > 0)
      {
         return Track2DataLen;
      }
      else
         return 0;
   }


   public String getDisplayCardNumber() throws InterruptedException
   {
      if (Track2DataLen > 0)
      {
         return track2String;
      }
      else
         return null;
   }

   /**
    * Both branches return the same field, and it is the array itself, so zeroing by loadDevice
    * also changes what callers already hold; it is null before the first read.
    */
   public byte[] getRsaEncryptTrack2() throws InterruptedException
   {
      if (Track2DataLen > 0)
      {
         return encodedData;
      }
      else
         return encodedData;
   }

   /**
    * Clears the previous card: drops the display string and zeroes the track and encoded arrays in
    * place before resetting the length. The zeroing reaches arrays already handed out by
    * getRsaEncryptTrack2.
    */
   public int loadDevice() throws InterruptedException
   {
      if (Track2DataLen > 0 && track2String.isEmpty() != true)
      {
         track2String = null;
      }

      if (Track2DataLen > 0 && Track2Data.length > 0)
      {
         for (int i = 0; i < Track2Data.length; i++)
         {
            Track2Data[i] = 0;
         }
      }
      if (Track2DataLen > 0 && encodedData.length > 0)
      {
         for (int i = 0; i < encodedData.length; i++)
         {
            encodedData[i] = 0;
         }
      }
      Track2DataLen = 0;
      return 0;
   }

   /**
    * Same clearing steps as loadDevice, applied when the device is shut down.
    */
   public int destoryDevice() throws InterruptedException
   {
      if (Track2DataLen > 0 && track2String.isEmpty() != true)
      {
         track2String = null;
      }

      if (Track2DataLen > 0 && Track2Data.length > 0)
      {
         for (int i = 0; i < Track2Data.length; i++)
         {
            Track2Data[i] = 0;
         }
      }
      if (Track2DataLen > 0 && encodedData.length > 0)
      {
         for (int i = 0; i < encodedData.length; i++)
         {
            encodedData[i] = 0;
         }
      }
      Track2DataLen = 0;
      return 0;
   }

   /**
    * Returns true only when a live thread was asked to stop.
    */
   private boolean killICRTask() throws InterruptedException
   {
      if (icrThread != null && icrThread.isAlive()) {
         setExitForce(true);
         // The 300 ms pause lets readWaitNonBlock see exitForce and leave its loop before the
         // interrupt hits any blocking read.
         Thread.sleep(300);
         icrThread.interrupt();
         return true;
      }
      return false;
   }

   /**
    * exitForce must be cleared before the thread starts, or a flag left over from the last stop
    * would end the new read loop at once.
    */
   private void startICRTask()
   {
      try {
         setExitForce(false);
         icrThread = new Thread(new MSRReaderThread());
      } catch (InterruptedException e) {
         e.printStackTrace();
      }
      icrThread.start();
   }

   /**
    * Bypass is switched on for the exchange and off afterwards whatever the result, so the printer
    * is never left in bypass by a cancel.
    */
   private void SendCancel()
           throws UnsupportedEncodingException {

      setBypass(true);

      int siRet;

      siRet = 0;

      byte[] sendbuff2 = { 0x36, 0x32 };

      siRet = SendRecvCmd(sendbuff2, sendbuff2.length);
      if (siRet != 0) {
         setBypass(false);
      }
      setBypass(false);
   }

   /**
    * Asks for printer status with argument 1 through ESCPOS; nothing waits for the answer.
    */
   private void sendPrinterStatus() {
	   requestQueue.addRequest(escpos.DLE_EOT(1), false);
   }
   
   /**
    * Builds the bundle from the fields run() has just filled, and sets track2String as a side
    * effect, which getDisplayCardNumber returns later. It never returns null.
    */
   private Bundle parsingICRData(byte[] rawData, int readSize){
       Bundle bundle = new Bundle();
       track2String = new String(Track2Data);
       bundle.putString("Track2Data", track2String);
       bundle.putInt("Track2DataSize", Track2DataLen);
       bundle.putByteArray("EncryptedData", encodedData);
       bundle.putInt("EncryptedDataSize", encodedData.length);
       bundle.putString("ErrorMsg", "None");
      return bundle;
   }

   /**
    * Returns one hex digit of a byte as an uppercase character: the high nibble when upper is
    * true, the low one otherwise.
    */
   private char uplow(byte c, boolean upper) {
	   int d = c;
	   // Makes negative bytes unsigned, e.g. (byte)0xC5 is -59 and becomes 197, giving 'C' for the
	   // high nibble and '5' for the low one.
	   if ( d < 0) d += 256;
	   d = upper ? d/16 : d % 16;
	   char rval = 0;
	   if ( d > 9) 
	   {
		   switch(d) 
		   {
		   	   case 10 : rval = 65;  break;
		       case 11 : rval = 66;  break;
		       case 12 : rval = 67;  break;
		       case 13 : rval = 68;  break;
		       case 14 : rval = 69;  break;
		       case 15 : rval = 70; break;
		   }
	   }
	   else rval = (char) (d+48);
	   return rval;
	}

	/**
	 * Formats len bytes as spaced hex pairs, breaking lines every 8 bytes.
	 */
	private String getHexString(byte[] buffer, int len) {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < len; i++) {
			// At multiples of 16 both tests pass, so i=0 and i=16 add two line breaks and i=8 adds
			// one, leaving a blank line between 16-byte blocks.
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
    * Always returns 0 and never clears isICR, so a valid reply always counts as success.
    */
   private int CheckStatus(byte[] pszCmd)
           throws UnsupportedEncodingException {
      // Status byte: bit 0x02 marks the IC reader
      if((pszCmd[4] & 0x02) > 0) {
         isICR = true;
      }

      return 0;
   }

   /**
    * Returns -1 only when the first byte is not STX; an error-type reply still returns 0 and is
    * flagged through isERR.
    */
   private int CheckResponse(byte[] pszCmd)
           throws UnsupportedEncodingException {
      if((pszCmd[0] != (byte)0x02)) {
         return -1;
      }

      switch(pszCmd[3]) {
         case 0x4E: // Error
            isERR = true;
            // Error code is bytes 7 and 8 big-endian, e.g. 0x01 0x02 gives 258.
            errCode = ((pszCmd[7] & 0xFF) << 8) + (pszCmd[8] & 0xFF);
            break;
         default:
            break;
      }

      return 0;
   }

   /**
    * zepePG_Send only queues the frame and returns 0, so this never waits for or sees a reply.
    */
   private int SendCmd(byte[] pszCmd, int ucLgcmd)
           throws UnsupportedEncodingException {
      int siRet;
      szRep = new byte[2062];
      siRet = this.zepePG_Send(ucLgcmd, pszCmd);
      return siRet;
   }

   private byte[] szRep;
   /**
    * Returns 0 for a valid reply, -2 for the two-byte reply FD FE, and -1 for no data or a reply
    * not starting with STX.
    */
   private int SendRecvCmd(byte[] pszCmd, int ucLgcmd)
           throws UnsupportedEncodingException {
      int siRet;
      szRep = new byte[2062];
      siRet = this.zepePG_SendReceive(ucLgcmd, pszCmd, szRep);

      if(siRet > 0) {
         // The FD FE test must come before CheckResponse, which would otherwise reject that reply
         // as -1.
         if(siRet == 2) {
            int first = szRep[0] & 0xff;
            int second = szRep[1] & 0xff;

            if(first == 253 && second == 254) {
               return -2;
            }
         }
         if(CheckResponse(szRep) == 0) {
            return CheckStatus(szRep);
         }
         else {
            return -1;             // Invalid response
         }
      }
      else {
         return -1;             // Transmission error
      }
   }

   /**
    * Same result codes as SendRecvCmd, but it only reads, expecting the command to have been
    * queued already by SendCmd.
    */
   private int RecvCmd()
           throws UnsupportedEncodingException {
      int siRet;
      szRep = new byte[2062];
      siRet = this.zepePG_Receive(szRep);

      if(siRet > 0) {
         if(siRet == 2) {
            int first = szRep[0] & 0xff;
            int second = szRep[1] & 0xff;

            if(first == 253 && second == 254) {
               return -2;
            }
         }

         if(CheckResponse(szRep) == 0) {
            return CheckStatus(szRep);
         }
         else{
            return -1;				//Invalid response
         }
      }
      else {
         return -1;				//Transmission error
      }
   }

   /**
    * Queues one framed command and then reads its reply into ucReaderResponse; it returns the
    * reply length, or -1.
    */
   private int zepePG_SendReceive(int uiCommandLen, byte[] ucCommand, byte[] ucReaderResponse)
   {
      byte[] ucFromPrinterBuffer, ucToPrinterBuffer;
      byte[] ucResponse;
      int usiLoop, usiLen;
      byte ucBCC;
      int Retry = 0;
      int ComLen;
      boolean bUnknownSyntax = true;

      if(uiCommandLen == 0)
         uiCommandLen = ucCommand.length;

      // Frame size is 8 header bytes, the data, ETX and BCC. For 2 data bytes ComLen is 12: length
      // fields 0,7 and 0,2, data at 8-9, ETX at 10, BCC at 11.
      ComLen = 10 + uiCommandLen;
      ucToPrinterBuffer = new byte[ComLen];
      ucFromPrinterBuffer = new byte[2062];
      ucResponse = new byte[2062];

      // Frame: ESC [ B, length, STX, data length, data, ETX, BCC
      ucToPrinterBuffer[0] = (byte) 0x1B;
      ucToPrinterBuffer[1] = (byte) 0x5B;
      ucToPrinterBuffer[2] = (byte) 0x42;
      // Outer length counts data plus 5 bytes (STX, two length bytes, ETX, BCC); each length
      // splits into high and low bytes, e.g. 300 gives 1 and 44.
      ucToPrinterBuffer[3] = (byte) ((uiCommandLen + 5) / 256);
      ucToPrinterBuffer[4] = (byte) ((uiCommandLen + 5) % 256);
      ucToPrinterBuffer[5] = (byte) 0x02;
      ucToPrinterBuffer[6] = (byte) (uiCommandLen / 256);
      ucToPrinterBuffer[7] = ((byte) (uiCommandLen % 256));

      for(usiLen = 0; usiLen < uiCommandLen; usiLen++) {
         ucToPrinterBuffer[usiLen + 8] = ucCommand[usiLen];
      }

      ucToPrinterBuffer[ComLen-1-1] = (byte) 0x03;

      // XORs uiCommandLen + 3 bytes starting at index 6: the inner length, the data and ETX, but
      // not the ESC header or STX.
      for(usiLoop = 0, ucBCC = 0x00; usiLoop < uiCommandLen + 3; usiLoop++) {
         ucBCC = (byte)(ucBCC ^ ucToPrinterBuffer[usiLoop + 6]);
      }

      ucToPrinterBuffer[ComLen-1] = ucBCC;

      // Queued only; the loop below reads whatever comes back next.
      requestQueue.addRequest(ucToPrinterBuffer);

      int totalsize = 0;

      Retry = 0;
      try
      {
         int rsize = 0, rv;
         readsize = 0;
         // Up to 5 rounds of a 500 ms sleep and a read, with bytes appended to ucResponse; only
         // the last else branch below lets a round repeat.
         while(Retry < 5)
         {
            Thread.sleep(500);

            // Read bytes through the input stream connected to the host device.
            if (connection == null) {
               // Without a connection each read is guarded by a TimeOutStripe thread lasting 3000
               // ms past the timeout; it is interrupted as soon as the read returns.
               tThread = new Thread(new TimeOutStripe(null, totalStripeTimeout+3000));
               tThread.start();
            }
            rv = readByteData(ucFromPrinterBuffer);
            if(tThread != null && tThread.isAlive())
               tThread.interrupt();

            // A failed read ends the exchange at once and clears isExit so stopWatching does not
            // try to cancel.
            if(rv < 0 ) 
            {
               isExit = false;
               return -1; 
            }

            System.arraycopy(ucFromPrinterBuffer, 0, ucResponse, totalsize, rv);
            totalsize += rv;
            readsize = totalsize;

            // Four bytes or fewer cannot hold STX plus the length field, so the reply is flagged
            // as an error and returned as is (SendRecvCmd reports 0xFD 0xFE as -2), with no retry.
            if(totalsize <= 4)
            {
               bUnknownSyntax = false;
               isExit = false;
               isERR = true;
               break;
            }

            // Reply length is bytes 1 and 2 big-endian; a full frame is that length plus 5.
            rsize = (ucResponse[1] & 0xFF) * 256 + (ucResponse[2] & 0xFF);

            if(ucResponse[0] == (byte) 0x02)
            {
               // Accepted only when the byte count matches exactly and ETX sits just before the
               // BCC, e.g. rsize 10 needs 15 bytes with ETX at index 13. The BCC itself is not
               // checked here.
               if((ucResponse[0] == (byte) 0x02) && (totalsize == (rsize + 5)) && (ucResponse[totalsize - 1 - 1] == (byte) 0x03))
               {
                  switch(ucResponse[3])
                  {
                     case 0x4E:                                                                  // Error
                        isERR = true;
                        errCode = ((ucResponse[7] & 0xFF) << 8) + (ucResponse[8] & 0xFF);
                        break;
                     default:
                        break;
                  }

                  bUnknownSyntax = false;

                  isExit = false;

                  break;
               }
               else
               {
                  isExit = false;
                  isERR = true;
                  break;
               }
            }
            else	{
               // A non-STX reply whose size equals the length field plus 2 is treated as a
               // complete but unusable reply and ends the loop.
               if(totalsize == (rsize + 2))
               {

                  isExit = false;
                  isERR = true;
                  break;
               }                                                                                                       // maybe extra data (totalsize = rsize + 2 -> ')' + '0x0d')
               else	{
                  if(ucResponse[1] == 0x02)	{

                     isExit = false;
                     isERR = true;
                     break;
                  } 	// "5B 42 02" is not "5B 02" response.
                  else
                  {

                     // Only this case falls through to Retry++, so more bytes may be appended in
                     // the next round; after 5 rounds bUnknownSyntax is still true and -1 is
                     // returned.
                     isExit = false;
                     isERR = true;
                  }
               }
            }
            Retry++;
         }
      }
      catch (Exception e) {
         isExit = false;
         isERR = true;
         return -1;
      }

      // Data is returned only for a well-formed frame or a reply of 4 bytes or fewer; all other
      // outcomes give -1.
      if(bUnknownSyntax == false)
      {
         for(usiLen = 0; usiLen < readsize; usiLen++)
         {
            ucReaderResponse[usiLen] = ucResponse[usiLen];
         }

         return readsize;
      }
      else
      {
         isExit = false;
         isERR = true;
         return -1;
      }
   }

   /**
    * Builds the same frame as zepePG_SendReceive and queues it, returning 0 without waiting for an
    * answer.
    */
   private int zepePG_Send(int uiCommandLen, byte[] ucCommand)
   {
      byte[] ucToPrinterBuffer;
      int usiLoop, usiLen;
      byte ucBCC;

      int ComLen;
      if(uiCommandLen == 0)
         uiCommandLen = ucCommand.length;

      ComLen = 10 + uiCommandLen;
      ucToPrinterBuffer = new byte[ComLen];


      ucToPrinterBuffer[0] = (byte)0x1B;
      ucToPrinterBuffer[1] = (byte)0x5B;
      ucToPrinterBuffer[2] = (byte)0x42;
      ucToPrinterBuffer[3] = (byte)((uiCommandLen + 5) / 256);
      ucToPrinterBuffer[4] = (byte)((uiCommandLen + 5) % 256);
      ucToPrinterBuffer[5] = (byte)0x02;
      ucToPrinterBuffer[6] = (byte)(uiCommandLen / 256);
      ucToPrinterBuffer[7] = (byte)(uiCommandLen % 256);

      for(usiLen = 0; usiLen < uiCommandLen; usiLen++) {
         ucToPrinterBuffer[usiLen + 8] = ucCommand[usiLen];
      }

      ucToPrinterBuffer[ComLen-1-1] = (byte) 0x03;

      for(usiLoop = 0, ucBCC = 0x00; usiLoop < uiCommandLen + 3;
          usiLoop++) {
         ucBCC = (byte)(ucBCC ^ ucToPrinterBuffer[usiLoop + 6]);
      }

      ucToPrinterBuffer[ComLen-1] = ucBCC;

      requestQueue.addRequest(ucToPrinterBuffer);

      return 0;
   }

   /**
    * Reads one reply with the same 5-round loop and checks as zepePG_SendReceive, but sends
    * nothing, and keeps the frame in szFinalBuffer for reply types 0x49 and 0x4D.
    */
   private int zepePG_Receive(byte[] ucReaderResponse)
   {
      byte[] ucFromPrinterBuffer, ucResponse;
      int usiLen;
      int Retry = 0;
      boolean bUnknownSyntax = true;

      ucFromPrinterBuffer = new byte[2062];
      ucResponse = new byte[2062];

      int totalsize = 0;

      Retry = 0;
      try
      {
         int rsize = 0, rv;
         readsize = 0;
         while(Retry < 5)
         {
            Thread.sleep(500);

            // Read bytes through the input stream connected to the host device.
            if (connection == null) {
               tThread = new Thread(new TimeOutStripe(null, totalStripeTimeout+3000));
               tThread.start();
            }

            rv = readByteData(ucFromPrinterBuffer);
            if(tThread != null && tThread.isAlive())
               tThread.interrupt();

            if( rv < 0 )  {
               return -1; 
            }

            System.arraycopy(ucFromPrinterBuffer, 0, ucResponse, totalsize, rv);
            totalsize += rv;
            readsize = totalsize;

            if(totalsize <= 4)
            {
               bUnknownSyntax = false;
               isExit = false;
               isERR = true;
               break;
            }

            rsize = (ucResponse[1] & 0xFF) * 256 + (ucResponse[2] & 0xFF);

            if(ucResponse[0] == (byte) 0x02)
            {
               if((ucResponse[0] == (byte) 0x02) && (totalsize == (rsize + 5)) && (ucResponse[totalsize - 1 - 1] == (byte) 0x03))
               {

                  switch(ucResponse[3])
                  {
                     // The whole frame, including STX, the length and BCC, is copied, because
                     // run() checks its BCC and splits it by fixed offsets.
                     case 0x49:
                        szFinalBuffer = new byte[totalsize];
                        for(int i = 0; i < readsize; i++) 
                        {
                           szFinalBuffer[i] = ucResponse[i];
                        }
                        break;
                     case 0x4D:
                        szFinalBuffer = new byte[totalsize];
                        for(int i = 0; i < readsize; i++) 
                        {
                           szFinalBuffer[i] = ucResponse[i];
                        }
                        break;
                     case 0x4E:                                                                  // Error
                        isERR = true;
                        errCode = ((ucResponse[7] & 0xFF) << 8) + (ucResponse[8] & 0xFF);
                        break;
                     default:
                        break;
                  }

                  bUnknownSyntax = false;

                  isExit = false;

                  break;
               }
               else 
               {
                  isExit = false;
                  isERR = true;
                  break;
               }
            }
            else	{
               if(totalsize == (rsize + 2))
               {
                  isExit = false;
                  isERR = true;
                  break;
               }                                                                                                       // maybe extra data (totalsize = rsize + 2 -> ')' + '0x0d')
               else	{
                  if(ucResponse[1] == 0x02)	{

                     isExit = false;
                     isERR = true;
                     break;
                  } 	// "5B 42 02" is not "5B 02" response.
                  else
                  {

                     isExit = false;
                     isERR = true;
                  }
               }
            }
            Retry++;
         }
      }
      catch (Exception e) { 
         isExit = false;
         isERR = true;
         return -1;
      }

      // readsize, not totalsize, bounds the copy; both are equal here, and readsize is a field
      // also written by zepePG_SendReceive.
      if(bUnknownSyntax == false)
      {
         for(usiLen = 0; usiLen < readsize; usiLen++)
         {
            ucReaderResponse[usiLen] = ucResponse[usiLen];
         }
         return readsize;
      }
      else
      {
         isExit = false;
         isERR = true;
         return -1; 
      }
   }

   /**
    * Chooses how to read by connection type; callers treat a negative count as failure.
    */
   private int readByteData(byte[] buffer) throws IOException, InterruptedException {
      if( this.connection == null ) {
         // A new blocking reader is made for each call, waiting up to the timeout plus 3000 ms.
         BlockingReadICR readICR = new BlockingReadICR(totalStripeTimeout+3000);
         return readICR.readData(buffer);
      } else if( this.connection instanceof WiFiPortConnection ) {
         return connection.readData(buffer);
      } else if( this.connection instanceof USBPortConnection ) {
         // USB reads get the timeout on the device first; Wi-Fi reads use the connection's own
         // timing.
         connection.setDevTimeout(totalStripeTimeout);
         return connection.readData(buffer);
      }
      // Any other connection type reads nothing and reports -1.
      return -1;
   }

   /**
    * Reader thread body started by startICRTask: it reads one card and reports the outcome through
    * the handler, then ends.
    */
   class MSRReaderThread implements Runnable
   {

      /**
       * Set true only when a complete reply is in szFinalBuffer, either after the command exchange
       * or when readWaitNonBlock sees the line go quiet; only then is the frame parsed.
       */
      private boolean              exitRead       = false;
      private final int            bufSize        = 512;

      MSRReaderThread()
      {

      }

      /**
       * Message 2 marks the start of a read, 4 or 5 the accepted command, 9 a device error with
       * its code in arg1, 13 the FD FE reply, 6 or 7 card data, and 11 a failure.
       */
      @Override
      public void run() 
      {
         exitRead = false;
         try
         {
            final byte[] buffer = new byte[bufSize];
            // A connection means the device sends data on its own, so no command is sent and the
            // frame is gathered as it arrives.
            if (connection != null)
            {
               readWaitNonBlock(buffer);
            } else {
               isERR = false;
               isICR = false;
               handler.sendEmptyMessage(2);
               // Timeout is rounded up to whole seconds, e.g. 10000 ms gives 10 and 2500 ms gives
               // 3.
               int totalTime = totalStripeTimeout / 1000;
               if(totalStripeTimeout % 1000 > 0) totalTime++;
         
               int rINT;
               isERR = false;
               byte[] sendbuff2 = new byte[5];

               sendbuff2[0] = (byte)0x36;
               sendbuff2[1] = (byte)0x31;
               sendbuff2[2] = (byte)0x33;

               // Timeout in seconds as two ASCII digits
               if (totalTime > 9) {
                  sendbuff2[3] = (byte) (((totalTime / 10) + 0x30));
                  sendbuff2[4] = (byte) ((totalTime % 10) + 0x30);
               } else {
                  sendbuff2[3] = (byte) 0x30;
                  sendbuff2[4] = (byte) ((totalTime % 10) + 0x30);
               }

               // Bypass stays on only for the command and its reply, and isExit is true for
               // exactly that span, so stopWatching knows a read is pending.
               setBypass(true);
               isExit = true;
               SendCmd(sendbuff2, sendbuff2.length);
               rINT = RecvCmd();
               isExit = false;
               // On -1 the thread ends without any message; only -2 is reported, as message 13.
               if(rINT != 0) {
                  setBypass(false);
                  if (rINT == -2)
                  {
                     handler.sendEmptyMessage(13);
                  }
                  return;
               }
               setBypass(false);

               // RecvCmd returning 0 does not rule out an error-type reply, so isERR decides
               // between success and message 9.
               if(isERR == false)
               {

                  if(isICR) {
                     handler.sendEmptyMessage(4);
                  }
                  else{
                     handler.sendEmptyMessage(5);
                  }

                  setBypass(false);
                  exitRead = true;

               }
               else {/* Error */
                  // errCode is reset after being sent so a stale code is not reported with a later
                  // error.
                  Message msg = handler.obtainMessage();
                  msg.what = 9;
                  msg.arg1 = errCode;
                  handler.sendMessage(msg);

                  errCode = 0;
                  return;
               }
            }
            // Clearing isERR here means the error flag does not carry into the parsing step below.
            isERR = false;

            // iTotalReadSize is only updated by readWaitNonBlock, so in the command path arg1
            // holds whatever it last counted.
            long readSize = iTotalReadSize;
            // Without a handler the frame is not parsed, so the track fields keep the previous
            // card.
            if (exitRead && handler != null)
            {
               byte ucBCC = 0x00;
               int usiLoop;
               // XOR covers every byte except the first and the last, and must equal the last
               // byte.
               for(usiLoop = 1; usiLoop < szFinalBuffer.length - 1; usiLoop++) 
               {
                  ucBCC = (byte)(ucBCC ^ szFinalBuffer[usiLoop]);
               }

               if(ucBCC == szFinalBuffer[szFinalBuffer.length-1])
               {
                  // The track 2 length is the byte at index 7 and its bytes follow at index 8.
                  Track2DataLen = szFinalBuffer[PRE_HEAD_SIZE];
                  Track2Data = new byte[Track2DataLen];
                  System.arraycopy(szFinalBuffer, PRE_HEAD_SIZE+1, Track2Data, 0, Track2DataLen);

                  // Encoded data runs from just after track 2 to just before the last two bytes.
                  // For a 60-byte frame with track length 20, track 2 is bytes 8-27 and the
                  // encoded data is bytes 28-57, 30 bytes.
                  removeLen = szFinalBuffer.length - (PRE_HEAD_SIZE+1 + Track2DataLen + 2);
                  startPos = PRE_HEAD_SIZE+1 + Track2DataLen;

                  encodedData = new byte[removeLen];
                  System.arraycopy(szFinalBuffer, startPos, encodedData, 0, removeLen);

                  Bundle bundle= parsingICRData(szFinalBuffer, szFinalBuffer.length);
                  if(bundle != null) {
                     Message msg = handler.obtainMessage();
                     // isICR chooses message 6 or 7; in the connection path it holds whatever
                     // value the last command exchange left.
                     if(isICR)                      msg.what = 6;
                     else                           msg.what = 7;
                     msg.setData(bundle);
                     msg.obj = bundle;
                     msg.arg1 = (int) readSize;
                     handler.sendMessage(msg);
                  } else {
                     handler.sendEmptyMessage(11);
                     isERR = true;
                     return;
                  }
               }
               else
               {
                  handler.sendEmptyMessage(11);
                  return;
               }
            }
         }

         catch (Exception e) {
            // Any exception, including array errors while splitting the frame, ends the thread
            // here.
            Log.e(TAG, "doInBackground() " + e.getMessage());
            // When exitForce is set the stop was requested, so no failure message is sent.
            if (handler != null && !exitForce)
               handler.sendEmptyMessage(11);
         }

      }

      // Reads until no data has arrived for 100 ms after the first data, or until exitForce is set.
      protected void readWaitNonBlock(byte[] buffer) throws IOException,
              InterruptedException
      {
         // first stays true until data arrives, so the loop waits without limit for the first
         // bytes unless exitForce is set.
         boolean first = true;
         int rin;
         long startTime=0;
         iTotalReadSize = 0;
         szFinalBuffer = new byte[0];

         do {
            rin = connection.read(buffer);
            if (rin>0)
            {
               if (first) first=false;
               // startTime is reset with each chunk, so the 100 ms quiet gap counts from the last
               // data, e.g. chunks at 0 and 60 ms end the read once 160 ms have passed.
               startTime=System.currentTimeMillis();
               // Each read overwrites buffer, so its bytes are appended to szFinalBuffer.
               szFinalBuffer = Arrays.copyOf(szFinalBuffer, iTotalReadSize + rin);
               System.arraycopy(buffer, 0, szFinalBuffer, iTotalReadSize, rin);
               iTotalReadSize+=rin;
            }
            // Returning here sets exitRead, so run() goes on to parse the gathered frame.
            if (!first && rin<=0 && System.currentTimeMillis()-startTime> 100)
            {
               exitRead = true;
               return;
            }
            // A forced exit leaves exitRead false, so run() skips parsing and sends no message.
            if (exitForce) break;
         } while(true);
         Log.d(TAG, "readWaitNonBlock=" + iTotalReadSize);
      }

      /**
       * Sets exitRead once 100 ms have passed since it was built, polling every 25 ms; an
       * interrupt ends the loop through the catch block.
       */
      class TimeChecker implements Runnable
      {
         final String TAG = "TimeChecker";
         long startTime;

         public TimeChecker() {
            startTime = System.currentTimeMillis();
         }

         @Override
         public void run() {
            boolean loop = true;
            while(loop)
            {
               try
               {
                  long curTime = System.currentTimeMillis();
                  // Measured from construction, not from the last data, unlike the gap check in
                  // readWaitNonBlock.
                  if (curTime-startTime > 100)
                  {
                     exitRead = true;
                     loop = false;
                  }
                  Thread.sleep(25);
               }
               catch(Exception e)
               {
                  Log.e(TAG, "run() :" + e.getMessage());
                  loop = false;
               }
            }
         }
      }
   }
}

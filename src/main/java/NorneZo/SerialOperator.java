/*
 * Implements the port interface over an Android serial device. OpenPort gets a file descriptor
 * from the serial library and wraps it in the input and output streams that WriteData, ReadData
 * and Readdata share, and ClosePort closes them. Readdata hands one read to a Readerthread that
 * races a timer thread through volatile flags. The BLE, timeout, USB and printer-info methods do
 * nothing or return a fixed value.
 */
package NorneZo;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.winplus.serial.utils.SerialPort;

public class SerialOperator implements IPort{
	private String portName;
	private int baudRate;
	private boolean isOpen = false;
	private Context context;
	/**
	 * reading and readResult are written by the reader and timer threads and polled by Readdata,
	 * so they are volatile; reading stays true while a Readdata call waits.
	 */
	private volatile boolean reading;
	private volatile int readResult;
	/**
	 * Destination of the current Readdata call, set by the Readerthread constructor and shared by
	 * every Readerthread.
	 */
	byte[] readBuffer;
	private volatile Readerthread readerThread;
    private volatile Thread timeoutThread;
    SerialPort serialPort;
    private FileDescriptor fileDescriptor;
    private FileInputStream inputStream;
    private FileOutputStream outputStream;
	public SerialOperator(Context context,String Path) {
		this.reading = false;
		this.context = context;
		this.serialPort = new SerialPort(new File(Path),0,context);
	}
	@Override
	public void IsBLEType(boolean isBLE) {
	//android串口没用
	}
	@Override
	public void InitPort() {
	//android串口没用
		
	}
	@Override
	public void SetReadTimeout(int timeout) {
		//android串口没用
	}
	@Override
	public void SetWriteTimeout(int timeout) {
		//android串口没用
	}


	@Override
	public boolean OpenPort(String name, String baudrate) {
		this.portName = name;
		// A baud rate string that is not a decimal integer throws NumberFormatException out of
		// this method, since only SecurityException is caught.
		this.baudRate = Integer.valueOf(baudrate);
		try {
		    fileDescriptor = SerialPort.open(portName,baudRate,0);
		    if (fileDescriptor == null) {
		      return false;
		    }
		    inputStream = new FileInputStream(fileDescriptor);
		    outputStream = new FileOutputStream(fileDescriptor);
			isOpen = true;
		    return true;
		  } catch (SecurityException e) {
			  return false;
		  }
	}
	@Override
	public boolean OpenPort(String name) {
		return false;
	}
	
	@Override
	public boolean OpenPort(UsbDevice usbdev) {
		return false;
	}
	@Override
	public boolean IsOpen() {
		return this.isOpen;
	}
	@Override
	public boolean ClosePort() {
		// Nothing was opened, so closing counts as success; isOpen is left as it was.
		if(outputStream == null || inputStream==null) {
			return true;
		}
		try {
		    outputStream.close();
		    inputStream.close();
		  } catch (IOException localIOException) {
		    // A failed close returns false before the library close, leaving isOpen true.
		    return false;
		  }
		if (serialPort != null) {
			SerialPort.close();
		}
		this.isOpen = false;
		return true;
	}
	@Override
	public int WriteData(byte[] buffer) {
		return WriteData(buffer,0,buffer.length);
	}

	@Override
	public int WriteData(byte[] buffer, int offset) {
		// The second argument is used as the byte count, copied from index 0.
		return WriteData(buffer,0,offset);
	}
	private final int MAX_WRITE_LENGTH = 10000;//一次性写入的最大数据长度
	@Override
	public int WriteData(byte[] buffer, int start, int offset) {
		if (outputStream == null) {
			return -1;
		}
		try {
			byte[] data2 = new byte[MAX_WRITE_LENGTH];
			// Full chunks come first, then the remainder: for 25000 bytes count is 2, the chunks
			// hold indices 0 to 9999 and 10000 to 19999, and the remainder of 5000 holds 20000 to
			// 24999. buffer must hold that many bytes, as an index error is not caught.
			int count = offset/MAX_WRITE_LENGTH;
			for(int n=0;n<count;n++) {
				for(int m=n*MAX_WRITE_LENGTH ; m<(n+1)*MAX_WRITE_LENGTH;m++) {
					data2[m%MAX_WRITE_LENGTH] = buffer[m];
				}
				outputStream.write(data2, 0, data2.length);
				/**********日志记录********/
				if(HPRTPrinterHelper.isWriteLog) {
					if(HPRTPrinterHelper.isHex) {
						String strlog = HPRTPrinterHelper.bytetohex(data2);
						HPRTPrinterHelper.logcat(strlog);
						LogUlit.writeFileToSDCard(strlog.getBytes(), "HPRT_SDK", "SDK_log.txt", true, true);
					}else {
						LogUlit.writeFileToSDCard(data2, "HPRT_SDK", "SDK_log.txt", true, true);
					}
				}
				/**************************/
			}
			int left = offset%MAX_WRITE_LENGTH;
			// A count that is an exact multiple, such as 20000, skips this step; a count of 0
			// writes nothing and still returns 1.
			if(left != 0) {
				byte data3[] = new byte[left];
				for(int i=count*MAX_WRITE_LENGTH;i<offset;i++) {
					data3[i-count*MAX_WRITE_LENGTH] = buffer[i];
				}
				outputStream.write(data3, 0, data3.length);
				/**********日志记录********/
				if(HPRTPrinterHelper.isWriteLog) {
					if(HPRTPrinterHelper.isHex) {
						String strlog = HPRTPrinterHelper.bytetohex(data3);
						HPRTPrinterHelper.logcat(strlog);
						LogUlit.writeFileToSDCard(strlog.getBytes(), "HPRT_SDK", "SDK_log.txt", true, true);
					}else {
						LogUlit.writeFileToSDCard(data3, "HPRT_SDK", "SDK_log.txt", true, true);
					}
				}
				/**************************/
			}
		} catch (IOException e) {
			return -1;
		}
		return 1;
	}
	@Override
	public byte[] ReadData(int timeout) {
		byte[] buffer = new byte[0];
		if(inputStream==null) {
			return buffer;
		}
		// Polls every 100 ms up to timeout*10 times, so 3 gives about 3 s. The first poll that
		// sees bytes reads them; a timeout of 0 or less, no data, or an exception leaves the empty
		// array.
		for(int i=0;i<timeout*10;i++) {
			try {
				int size = inputStream.available();
				if(size > 0) {
					buffer = new byte[size];
					inputStream.read(buffer);
					break;
				}else {
					Thread.sleep(100);
				}

			} catch (IOException e) {
				e.printStackTrace();
				break;
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}

		}
		return buffer;
	}
	/**
	 * Returns 1 when the reader got bytes into buffer, or -1 when the timer fired after about 2 s
	 * or the read failed. An interrupt of the waiting thread is only printed and the wait goes on.
	 */
	public int Readdata(byte[] buffer) {
		this.reading = true;
	    this.readResult = -1;
		this.readerThread = new Readerthread(buffer);
	    this.readerThread.start();
	    // waits until the reader or the timeout thread clears the flag, then stops both
	    while (true)
	    {
	      boolean reading = this.reading;
	      if (!reading)
	      {
	        int result = this.readResult;
	        Thread thread = readerThread;
	        if (thread != null) {
	    		readerThread = null;
	    		thread.interrupt();
	    		Thread timeout = timeoutThread;
	    		timeoutThread = null;
	    		timeout.interrupt();
			}
	        return result;
	      }
	      try {
	        Thread.sleep(10);
	      } catch (InterruptedException e) {
	        e.printStackTrace();
	      }
	    }
	}
	@Override
	public String GetPortType() {
		//android串口没用
		return null;
	}
	@Override
	public String GetPrinterName() {
		//android串口没用
		return null;
	}
	@Override
	public String GetPrinterModel() {
		//android串口没用
		return null;
	}

	/**
	 * only for serialport
	 */
	public class Readerthread extends Thread {
		public Readerthread(byte[] buffer) {
			readBuffer = buffer;
		};

		@Override
		public void run() {
			super.run();
			// Clears reading after two 1-second sleeps, so Readdata stops waiting even when no data
			// comes. A timer or reader that Readdata has already stopped leaves the flags alone, so
			// it cannot end a later read.
			timeoutThread = new Thread(){
                @Override
                public final void run() {
                    try {
                        for (int i = 0; i < 2; i++)
                            sleep(1000);

                        if (timeoutThread == this) {
                            readResult = -1;
                            reading = false;
                        }
                    }
                    catch (InterruptedException ex) {
                        if (timeoutThread == this) {
                            readResult = -1;
                            reading = false;
                        }
                    }
                }
            };
			timeoutThread.start();
			try {
				// waits for data without blocking in read, so the interrupt from Readdata ends it
		    	while (inputStream.available() <= 0) {
		    		sleep(10);
		    	}
		    	// A single read may fill only part of the buffer; its count is not kept, so
		    	// readResult 1 only means some bytes arrived.
		    	inputStream.read(readBuffer, 0, readBuffer.length);
		    	if (readerThread == this) {
				    readResult = 1;
				    reading = false;
		    	}
			} catch (Exception ex) {
				if (readerThread == this) {
					readResult = -1;
				    reading = false;
				}
			}		
		}

	}
}

/*
 * Builds a randomised security command: two random numbers are written after fixed prefixes, and
 * values derived from them decide which of five stored command arrays is used and how many
 * SECURITY_DATA bytes surround it. All state is static and each call draws new numbers.
 */
package com.zebra.zq110.property;

import java.nio.ByteBuffer;
import java.util.Random;

public final class SecurityManager {
	private static final byte[] SECURITY_COMMAND1 = { 0x1b, 0x1d };
	private static final byte[] SECURITY_COMMAND2 = { 0x1c, 0x7a };

	private static byte[] PRINTMODE_COMMAND = {};
	private static byte[] JUSTIFICATION_COMMAND = {};
	private static byte[] CHARACTERSIZE_COMMAND = {};
	private static byte[] CUTTING_COMMAND = {};
	private static byte[] NVDOWNLOAD_COMMAND = {};
	
	private static byte[] SECURITY_DATA = {};

	/**
	 * nextInt(Short.MAX_VALUE) yields 0–32766, and i % n maps that onto the n = max - min + 1
	 * values from min to max; (0, 300) gives 0–300.
	 */
	private static int getRandom(int min, int max) {
		Random random = new Random();
		int n = max - min + 1;
		int i = random.nextInt(Short.MAX_VALUE);
		if (i < 0) {
			i = -i;
		}
		return min + i % n;
	}

	public static byte[] getSecurityCode() {
		// generating randomNumber 1 for a random command next get
		int randomNumber1;
		while (true) {
			randomNumber1 = getRandom(0, 300) % 100;
			if (randomNumber1 >= 81 && randomNumber1 < 100)
				break;
		}

		// generating randomNumber 2 for a random command next get
		int randomNumber2;
		while (true) {
			// Because randomNumber2 (1–29) never divides randomNumber1, divNumber is between 1 and
			// randomNumber2 - 1.
			randomNumber2 = getRandom(0, 300) % 30;
			if (randomNumber2 > 0 && randomNumber2 < 30 && randomNumber1 % randomNumber2 != 0)
				break;
		}

		int divNumber = randomNumber1 % randomNumber2;

		int randomNumberNext1 = divNumber / 5;
		int randomNumberNext2 = divNumber % 5;

		int sum = randomNumberNext1 + randomNumberNext2;
		// divNumber is at most 28, so sum is at most 8 and this branch always runs, giving 12–19.
		// Example: 83 and 7 give divNumber 6, next values 1 and 1, and sum 2, then 18.
		if (sum < 10) {
			sum = 20 - sum;
		}

		ByteBuffer byteBuffer = ByteBuffer.allocate(128);
		byteBuffer.put(SECURITY_COMMAND1);
		byteBuffer.put((byte) (randomNumber1 & 0xff));
		byteBuffer.put(SECURITY_COMMAND2);
		byteBuffer.put((byte) (randomNumber2 & 0xff));
		byteBuffer.put(SECURITY_DATA, 0, randomNumberNext2 + 2);
		// randomNumberNext2 0~4
		switch (randomNumberNext2) {
		// Print Mode Command
		case 0:
			byteBuffer.put(PRINTMODE_COMMAND);
			break;
		// Justification Command
		case 1:
			byteBuffer.put(JUSTIFICATION_COMMAND);
			break;
		// Character size Command
		case 2:
			byteBuffer.put(CHARACTERSIZE_COMMAND);
			break;
		// Cutting Command
		case 3:
			byteBuffer.put(CUTTING_COMMAND);
			break;
		// NVDownload Command
		case 4:
			byteBuffer.put(NVDOWNLOAD_COMMAND);
			break;

		default:
			byteBuffer.put(PRINTMODE_COMMAND);
			break;
		}

		// This run continues where the first ended; in the example it is 18 - 6 = 12 bytes from
		// index 3.
		byteBuffer.put(SECURITY_DATA, randomNumberNext2 + 2,
				sum - (randomNumberNext2 + 5));

		// Only the bytes actually put into the 128-byte buffer are copied out.
		int dstByteLength = byteBuffer.position();
		byteBuffer.position(0);
		byte[] dst = new byte[dstByteLength];
		byteBuffer.get(dst, 0, dstByteLength);
		return dst;
	}
}

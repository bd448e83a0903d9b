package com.rensalia.power.mobileservice.util;

import java.nio.ByteBuffer;

/**
 * Writes numbers into a byte array at an offset, most significant byte first.
 */
public class ByteUtil {

	public static void putShort(byte[] b, short s, int index) {
		ByteBuffer.wrap(b).putShort(index, s);
	}

	public static void putInt(byte[] b, int x, int index) {
		ByteBuffer.wrap(b).putInt(index, x);
	}

	public static void putDouble(byte[] b, double x, int index) {
		ByteBuffer.wrap(b).putDouble(index, x);
	}
}

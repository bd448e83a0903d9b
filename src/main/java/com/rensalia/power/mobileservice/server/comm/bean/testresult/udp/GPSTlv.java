/*
 * Encodes a GPS fix as a fixed-size type-length-value record: a 2-byte type, a 2-byte body length
 * and a 25-byte body, 29 bytes in all. Only toBytes builds output, and the body length is always
 * forced to 25 through getL.
 */
package com.rensalia.power.mobileservice.server.comm.bean.testresult.udp;

import com.rensalia.power.mobileservice.server.comm.CommandBean;
import com.rensalia.power.mobileservice.util.ByteUtil;

import java.util.Arrays;

public class GPSTlv implements CommandBean {
	/**
	 * 类型
	 */
	private short type;

	public short getT() {
		return type;
	}

	public void setT(short t) {
		this.type = t;
	}

	/**
	 * 长度 该类型中长度为25
	 */
	private short bodyLength;

	@Override
	public short getTag() {
		return 0;
	}

	public short getL() {
		// Overwrites any value from setL, matching the body that toBytes writes: 8 + 8 + 2 + 2 + 4
		// + 1 = 25 bytes.
		bodyLength = 25;
		return bodyLength;
	}

	public void setL(short l) {
		this.bodyLength = l;
	}

	/*
	 * 用户当前经度
	 */
	private double longitude;
	/*
	 * 用户当前纬度
	 */
	private double latitude;
	private byte isCorrect;
	/*
	 * 准确度
	 */
	private short accuracy;
	/*
	 * 速度
	 */
	private short speed;
	/*
	 * 高度
	 */
	private int altitude;

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public byte getIsCorrect() {
		return isCorrect;
	}

	public void setIsCorrect(byte isCorrect) {
		this.isCorrect = isCorrect;
	}

	public short getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(short accuracy) {
		this.accuracy = accuracy;
	}

	public short getSpeed() {
		return speed;
	}

	public void setSpeed(short speed) {
		this.speed = speed;
	}

	public int getAltitude() {
		return altitude;
	}

	public void setAltitude(int altitude) {
		this.altitude = altitude;
	}

	@Override
	public short getLength() {
		// Adds the 4 header bytes for type and length, giving 25 + 4 = 29.
		return (short) (getL() + 4);
	}

	@Override
	public byte[] toBytes() {

		byte[] b = new byte[getLength()];
		Arrays.fill(b, (byte) 0);
		int index = 0;
		ByteUtil.putShort(b, this.type, index);
		index += 2;
		// getLength above has already called getL, so this always writes 25.
		ByteUtil.putShort(b, this.bodyLength, index);
		index += 2;
		ByteUtil.putDouble(b, this.longitude, index);
		index += 8;
		ByteUtil.putDouble(b, this.latitude, index);
		index += 8;
		ByteUtil.putShort(b, this.accuracy, index);
		index += 2;
		ByteUtil.putShort(b, this.speed, index);
		index += 2;
		ByteUtil.putInt(b, this.altitude, index);
		index += 4;
		// isCorrect goes last at offset 28, after type at 0, length 2, longitude 4, latitude 12,
		// accuracy 20, speed 22 and altitude 24, even though the field is declared earlier.
		b[index] = this.isCorrect;
		index++;

		return b;
	}

	@Override
	public CommandBean toObject(byte[] bytes) {
		return null;
	}

	@Override
	public String debug() {
		return null;
	}

}

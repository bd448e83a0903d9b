package com.rensalia.power.mobileservice.server.comm;

/**
 * One field of a test-result message: a tag, its length and its bytes.
 */
public interface CommandBean {

	short getTag();

	short getLength();

	byte[] toBytes();

	CommandBean toObject(byte[] bytes);

	String debug();
}

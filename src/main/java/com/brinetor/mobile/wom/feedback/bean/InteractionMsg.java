package com.brinetor.mobile.wom.feedback.bean;

/**
 * One message of the feedback conversation: type 1 is the user's feedback, any other a reply.
 */
public class InteractionMsg {
	public int type;
	public String msg;
	public String dateStr;
}

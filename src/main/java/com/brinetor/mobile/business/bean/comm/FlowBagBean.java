/*
 * Holds one entry of the "vas" array parsed by FlowQueryResBean. FlowPreItemView shows pn as the
 * row title and pm as its description, and reads pb, ic, ms and pd when it draws and handles its
 * button. The string constants are compared with pd only to choose a click-log menu id.
 */
package com.brinetor.mobile.business.bean.comm;

/** 流量包实体类 */
public class FlowBagBean {
	// 流量包产品编码
	public final static String SMS_10 = "10067353";
	public final static String SMS_6 = "10067352";
	public final static String FLOW_10 = "99106265";
	public final static String FLOW_10_PREPAY = "99106285";
	public final static String FLOW_20 = "99106266";
	public final static String FLOW_20_PREPAY = "99106286";
	public final static String FLOW_30 = "99106267";
	public final static String FLOW_30_PREPAY = "99106287";

	public final static int IC_HIDE = 0x00;
	// 点击时显示提示信息
	public final static int IC_SHOW = 0x01;
	// 套餐id
	private String pd;
	private int pp;
	private String pn;
	private String pm;
	// 按钮状态
	private int pb;
	private String pc;
	
	
	/**
	 * Only IC_SHOW is tested for: with it, a click shows ms as a long toast instead of reaching
	 * the observer; IC_HIDE or any other value passes the click on.
	 */
	private int ic;
	private String ms;

	public String getPc() {
		return pc;
	}

	public void setPc(String pc) {
		this.pc = pc;
	}

	public String getPd() {
		return pd;
	}

	public void setPd(String pd) {
		this.pd = pd;
	}

	public String getPn() {
		return pn;
	}

	public void setPn(String pn) {
		this.pn = pn;
	}

	public String getPm() {
		return pm;
	}

	public void setPm(String pm) {
		this.pm = pm;
	}

	public int getPp() {
		return pp;
	}

	public void setPp(int pp) {
		this.pp = pp;
	}

	public int getPb() {
		return pb;
	}

	public void setPb(int pb) {
		this.pb = pb;
	}

	public int getIc() {
		return ic;
	}

	public void setIc(int ic) {
		this.ic = ic;
	}

	public String getMs() {
		return ms;
	}

	public void setMs(String ms) {
		this.ms = ms;
	}
}

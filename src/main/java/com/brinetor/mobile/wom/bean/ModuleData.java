package com.brinetor.mobile.wom.bean;

import java.io.Serializable;

/**
 * 模块数据实体类
 * 
 */
public class ModuleData implements Serializable {

	/**
	 * Fixed version ID. tip starts empty rather than null, and both flags start false unless set.
	 */
	private static final long serialVersionUID = 1L;

	/** 序号 */
	public int index;

	/** 模块类型 */
	public int type;

	/** 模块名称 */
	public String name;

	/** 模块描述 */
	public String descr;

	/** 模块按钮图片 */
	public String img;

	/** 按钮提示消息 */
	public String tip = "";

	/** 红圈提示 */
	public boolean redFlag = false;

	/** 是否为空白填充模块 */
	public boolean isEmptyData = false;

	/**
	 * 是否需要登录
	 */
	public int flag;

	/** 模块链接 */
	public String url;
}

/*
 * Three setup hooks a screen implements: create its views, load their data, attach listeners.
 */
package com.brinetor.mobile.utils;

public interface AppPublicFunInterFace {

	/**
	 * 初始化各个组件
	 */
	public void initComponents();
	/**
	 * 初始化各个组件数据
	 */
	public void initData();
	/**
	 * 为各个组件添加监听事件
	 */
	public void addListener();
	
}

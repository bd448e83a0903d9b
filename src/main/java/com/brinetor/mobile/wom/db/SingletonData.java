/*
 * Keeps counters and flags that screens share through one instance, created on the first
 * getInstance call and returned again by every later call. Fields are public and are read and
 * written directly.
 */
package com.brinetor.mobile.wom.db;

public class SingletonData {
    
    private static SingletonData uniqueInstance = null;

    public int pointsCount = 0;  // 积分
    public int notUsedGiftCount = 0;  //未使用礼品
    public boolean notUsedGiftCountChanged = false; //未使用礼品改变
    /**
     * Starts true, so the first check after the instance is created sees a change.
     */
    public boolean loginStateChanged = true; // 登录状态改变
    public boolean readNewMessageFlag = false; // 读取消息
    public boolean jobFlag = false; // 做了任务
    public String jumpMenuId = ""; // 跳转到某个页面 ，比如具体一个活动，具体哪个活动
    public boolean mealFlag = false; //流量专享
    
    private SingletonData() {
        super();
    }
    
    public static SingletonData getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new SingletonData();
        }
        return uniqueInstance;
    }

}

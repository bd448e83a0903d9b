package com.brinetor.mobile.wom.configs;

/**
 * 菜单编码，统计发送必须使用此统一几个类
 * 
 */
public class MenuId {

	/** 边栏 */
	public static final String SIDEBAR = "1.1";

	/**
	 * Parent code of every SET_* constant below, each of which starts with "1.1.1.".
	 */
	public static final String SIDEBAR_SET = "1.1.1";

	/** 边栏登录 **/
	public static final String SIDEBAR_LOGIN = "1.1.3";

	public static final String SIDEBAR_MYGIFT = "1.1.4";

	public static final String SIDEBAR_MYPOINT = "1.1.5";

	/** 边栏-消息 */
	public static final String SIDEBAR_MESSAGE = "1.1.2";

	/** 设置--登录 */
	public static final String SET_LOGIN = "1.1.1.1";

	/** 设置--帮助说明 */
	public static final String SET_HELPE_TEXT = "1.1.1.2";

	/** 设置--开启分享 */
	public static final String SET_SHARE = "1.1.1.3";

	/** 设置--微信 */
	public static final String SET_SHARE_WX = "1.1.1.3.1";

	/** 设置--新浪 */
	public static final String SET_SHARE_SINA = "1.1.1.3.2";

	/** 设置--腾讯 */
	public static final String SET_SHARE_TX = "1.1.1.3.3";

	/** 设置----意见反馈 */
	public static final String SET_FEEDBACK = "1.1.1.4";

	/** 我要评价发送。 */
	public static final String SET_FEEDBACK_SEND = "1.1.1.4.1";

	/** 设置--关于我 */
	public static final String SET_ABOUT_ME = "1.1.1.5";

	/** 设置--检查更新 */
	public static final String SET_CHECK_UPDATE = "1.1.1.6";

	/** 设置--打开WLAN设置 设置无操作 自动联网 设置WLAN提醒 */
	public static final String SET_WLAN_SET = "";
	public static final String SET_WLAN_SET_SET_NO_OPERATE = "";

	public static final String SET_WLAN_SET_AUTO = "";

	public static final String SET_WLAN_SET_REMIND = "";

	/** 我的流量 */
	public static final String My_MEAL = "1.3";
	/** 流量余额 */
	public static final String MEAL_REMAIN = "1.2";

	/** 查询 */
	public static final String MEAL_DETAIL = "1.3.1";
	/** 联系客服 */
	public static final String MEAL_CONTACT = "";
	/** 选择月份 */
	public static final String MEAL_MONTH_SELECT = "";
	/** 宽带提速 */
	public static final String BROADBANDSPEED = "2.0.1";

	public static final String OLD_COSTOMER_FEEDBACK = "";

	// 宽带的菜单

	public static final String BROADBAND_SERVE = "2.0";

	/**
	 * Holds the same "2.0" as BROADBAND_SERVE, so a count recorded under either name lands on one
	 * code.
	 */
	public static final String G3 = "2.0";

	/**
	 * Holds the same "2.0.1" as BROADBANDSPEED, so the two cannot be told apart once recorded; the
	 * BROADBANDSPEED_* codes all extend this value.
	 */
	public static final String G3_TEST = "2.0.1";

	/** 用户登录页面 */
	public static final String BROADBANDSPEED_LOGIN = "2.0.1.1";

	/** 客户拨测 */
	public static final String BROADBANDSPEED_DREDGE = "2.0.1.2.1";

	/*** 开通状态查询 ***/
	public static final String BROADBANDSPEED_NEWUSER = "2.0.1.2";

	/** 我要提速 */
	public static final String BROADBANDSPEED_SPEEDUP = "2.0.1.4";

	/** 确定 */
	public static final String BROADBANDSPEED_SPEEDUP_CONFIRM = "2.0.1.4.1";

	/** 取消 */
	public static final String BROADBANDSPEED_SPEEDUP_CANCEL = "2.0.1.4.2";

	/** 变更手机号码 */
	public static final String BROADBANDSPEED_CHANGEUSER = "2.0.1.5";

	/** 确定 */
	public static final String BROADBANDSPEED_CHANGEUSER_CONFIRM = "2.0.1.5.1";

	/** 取消 */
	public static final String BROADBANDSPEED_CHANGEUSER_CANCEL = "2.0.1.5.2";

	/** 我要取消提速 */
	public static final String BROADBANDSPEED_STOP_SPEED = "2.0.1.6";

	/** 确定 */
	public static final String BROADBANDSPEED_OK_SPEED = "2.0.1.6.1";

	/** 取消 */
	public static final String BROADBANDSPEED_CANCEL_SPEED = "2.0.1.6.2";

	/** 登录后查看业务说明 **/
	public static final String BROADBANDSPEED_ACCESS = "2.0.1.3.1";

	/** 开通说明 */
	public static final String BROADBANDSPEED_EXPLAIN = "2.0.1.3";

	/** 宽带测速明细 */
	public static final String G3_TEST_DETAIL = "2.0.2";

	/** 测速记录吐槽 */
	public static final String G3_TEST_CRITICIZE = "2.0.4";

	/** 微信 */
	public static final String G3_TEST_DETAIL_WX = "2.0.2.1";

	/** 新浪 */
	public static final String G3_TEST_DETAIL_SINA = "2.0.2.2";
	/** 腾讯 */
	public static final String G3_TEST_DETAIL_TX = "2.0.2.3";

	/** 宽带测速 */
	public static final String G3_TEST_SHOW = "2.0.3";
	/** 微信 */
	public static final String G3_TEST_SHOW_WX = "2.0.3.1";
	/** 新浪 */
	public static final String G3_TEST_SHOW_SINA = "2.0.3.2";
	/** 腾讯 */
	public static final String G3_TEST_SHOW_TX = "2.0.3.3";

	// 视频部分的菜单

	/** 看视频 */
	public static final String VIDEO = "1.5";

	// 活动部分的菜单

	/** 活动列表页面 */
	public static final String ACTI_LIST = "1.6";

	/** 活动链接点击 */
	public static final String ACTI_LIST_CLICK = "1.6.1";

	/** 分享到 */
	public static final String GIFT_SHARE = "1.6.3";
	/** 微信 */
	public static final String GIFT_SHARE_WX = "1.6.3.1";
	/** 新浪 */
	public static final String GIFT_SHARE_SINA = "1.6.3.2";
	/** 腾讯 */
	public static final String GIFT_SHARE_TX = "1.6.3.3";
	/** 礼品兑换分享 */
	public static final String GIFT_EXCHANGE_SHARE = "1.6.4.1";
	public static final String GIFT_EXCHANGE_SHARE_WX = "1.6.4.1.1";
	public static final String GIFT_EXCHANGE_SHARE_SINA = "1.6.4.1.2";
	public static final String GIFT_EXCHANGE_SHARE_TX = "1.6.4.1.3";

	// 我的专场部分
	public static final String GIFT_LIST_CLICK = "1.6.2"; // "我的专场"点击次数"
	public static final String GIFT_EXCHANGE = "1.6.4";

	// 兼职墙部分
	/** 参加任务 */
	public static final String JOB = "1.8";
	/** 点击任务进入任务链接(新，点击发任务 ，d(不唯一)) */
	public static final String JOB_CLICK = "1.8\u30021";
	/** 点击调用跑马灯(新，唯一） */
	public static final String JOB_RUNNING = "1.8\u30022";
	/** 完成任务 */
	public static final String JOB_COMPLETE = "1.8\u30023";
	/** 分享到->微信 */
	public static final String JOB_WX_SHARE = "1.8.4.1";
	/**
	 * With JOB_WX_SHARE these make up ShareDialogUtil.JOB_SHARE, indexed 0 for WeChat, 1 for Sina
	 * and 2 for Tencent.
	 */
	public static final String JOB_SINA_SHARE = "1.8.4.2";
	public static final String JOB_TX_SHARE = "1.8.4.3";
	/**
	 * Reward share codes under "1.8.5", grouped the same way into
	 * ShareDialogUtil.JOB_REWARD_SHARE.
	 */
	public static final String JOB_REWARD_WX_SHARE = "1.8.5.1";
	public static final String JOB_REWARD_SINA_SHARE = "1.8.5.2";
	public static final String JOB_REWARD_TX_SHARE = "1.8.5.3";

	// 免费领取
	public static final String FREE_GET = "";

	// wifi部分菜单
	public static final String WIFI_MAP = "";
	public static final String WIFI_MAP_CLICK = "";
	public static final String WIFI_CONNECT = "";
	public static final String WIFI_DISCONNECT = "";
	public static final String WIFI_CANCEL = "";
	public static final String WIFI_SHAKE = "";
	public static final String WIFI_SHAKE_CLICK = "";
	public static final String WIFI_OPEN = "";
	public static final String WIFI_FREE_USE = "";
	/**
	 * Parent of the four tool codes that follow, "1.4.1" to "1.4.4".
	 */
	public static final String UTILITY_TOOL = "1.4";
	public static final String UTILITY_WIFI = "";
	public static final String ATTRIBUTION = "1.4.1";
	public static final String BUSINESS_HALL = "1.4.2";
	public static final String WONDERFUL_3G = "1.4.3";
	public static final String CAPTURE = "1.4.4";

    // 归属地
    public static final String ATTRIBUTION_QUERY = "1.4.1.1";
    // 营业厅
    public static final String BUSINESS_HALL_QUERY = "1.4.2.1";
    // 蜗牛站点
    public static final String WOM_SITE = "1.4.3.1";
    // 蜗牛阅读
    public static final String WOM_READ = "1.4.3.2";
    // 蜗牛音乐
    public static final String WOM_MUSIC = "1.4.3.3";


    //流量专享部分菜单
    public static final String TRAFFIC_FAVORABLE = "1.9";
    // 流量10元包
    public static final String FLOWCONTROL_TRANSACTION_10 = "1.9.1";
    // 流量20元包
    public static final String FLOWCONTROL_TRANSACTION_20 = "1.9.2";
	// 流量30元包
	public static final String FLOWCONTROL_TRANSACTION_30 = "1.9.3";
	// 流量10元包
	public static final String FLOWCONTROL_TRANSACTION_10_SMS = "1.9.4";
	/**
	 * Fifth code under TRAFFIC_FAVORABLE "1.9", after the three purchase codes and
	 * FLOWCONTROL_TRANSACTION_10_SMS.
	 */
	public static final String FLOWCONTROL_TRANSACTION_6_SMS = "1.9.5";

	public static final String FLOWCONTROL_UNSUBSCRIBE_10 = "";
	public static final String FLOWCONTROL_UNSUBSCRIBE_20 = "";
	public static final String FLOWCONTROL_UNSUBSCRIBE_30 = "";

	/** 我的积分帮助(我的积分，$pageName == "1.1.5") */
	public static final String MYPOINT_HELP = "1.1.5.1";

	/**
	 * 我的礼物部分菜单
	 */
	// 全部
	public static final String MYGIFT_ALL = "1.1.4.1";
	// 未使用
	public static final String MYGIFT_NOT_USED = "1.1.4.2";

}

/*
 * Base for the request beans: each subclass supplies its request tag and builds its parameters by
 * starting from getPubParams and adding its own keys. getPubParams reads the MAC address, IMEI,
 * network type, operator code, app version and stored token through the Context, so setContext
 * must be called before getParams. Each bean also keeps an encrypt flag, which is true unless
 * setEncrypt changes it.
 */
package com.brinetor.mobile.wom.bean.comm;

import android.content.Context;

import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.GetSystemInfo;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.wom.http.RequestParameters;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;

public abstract class BaseRequestBean {
	private Context context;

	//是否加密标识
	private boolean isEncrypt = true;
	/**
	 * A static constant, shared by all instances, that is sent as the inv parameter on every
	 * request.
	 */
	private static String INV = "1";


	/**
	 * 获取公共部分字段
	 * 
	 * @return
	 */
	public RequestParameters getPubParams(){
		RequestParameters params = new RequestParameters();
		String mac = GetSystemInfo.getLocalMacAddress(getContext());
		String did = MobileInfoUtils.getImei(getContext());
		int netWork = GetSystemInfo.getNetWorkType(getContext());
		int se = MobileInfoUtils.getOperatorCode(getContext());
		String wver = AppInfo.getVersion(getContext());
		UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(getContext());
		int nw;
		// Remaps the network type code. 0 stays 0, 2 to 4 each shift down by one, and 1 or any
		// other value becomes -1. For example, type 3 is sent as nw=2.
		if (netWork==0) {
			nw = 0;
		}else if(netWork==1){
			nw = -1;
		}else if(netWork==2){
			nw = 1;
		}else if(netWork==3){
			nw = 2;
		}else if(netWork==4){
			nw = 3;
		}else{
			nw = -1;
		}	
		
		params.add("tk", userInfo.getToken());
		params.add("inv", INV);
		params.add("mac", mac);
		params.add("did", did);
		params.add("nw", nw);
		params.add("se", se);
		params.add("wver", wver);

		return params;
	}

	/**
	 * 获取指定入参
	 * 
	 * @return
	 */
	public abstract RequestParameters getParams();

	public boolean isEncrypt() {
		return isEncrypt;
	}

	public void setEncrypt(boolean isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	/**
	 * 获取请求时tag值
	 * 
	 * @return
	 */
	public abstract String getRequestTag();

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

}

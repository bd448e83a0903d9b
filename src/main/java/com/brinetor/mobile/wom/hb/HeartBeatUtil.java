/*
 * Starts HeartbeatService02 at most once per randomized interval, keeping the last start time in
 * shared preferences under new_heart_beart_time.
 */
package com.brinetor.mobile.wom.hb;

import android.content.Context;
import android.content.Intent;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.configs.Configs;
import com.brinetor.mobile.wom.service.HeartbeatService02;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;

import java.util.Random;

public class HeartBeatUtil
{
    private static final String TAG=HeartBeatUtil.class.getSimpleName();

    public static void startCollectData(Context context)
    {
	long lastTime=SharedPreferencesUtil.getLong(context, "new_heart_beart_time", 0l);
	MLog.d(TAG, "heart_beat:now="+System.currentTimeMillis()+",lastTime="+lastTime+",now-lastTime="+(System.currentTimeMillis()-lastTime));
	// nextInt(5) yields 0 to 4, so the base interval gains 1 to 5 units, and a new extra is drawn
	// on every call.
	long interval=Configs.HEARTBEAT_ALARM_INTERVAL_MILLIS+(new Random().nextInt(5)+1)*Configs.HEARTBEAT_UNIT;
	MLog.d(TAG, "interval=" + interval);
	// With no stored time, lastTime is 0, so the first call starts the service.
	if(System.currentTimeMillis() - lastTime > interval){
	    MLog.d(TAG, "启动心跳服务");
	    // The time is stored before the service starts, so a call soon after sees a small gap and
	    // does nothing.
	    SharedPreferencesUtil.putLong(context, "new_heart_beart_time", System.currentTimeMillis());
	    context.startService(new Intent(context,HeartbeatService02.class));
	}
    }
}

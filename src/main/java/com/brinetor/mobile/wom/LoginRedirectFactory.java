/*
 * Sends the user on to the screen they wanted once MainActivity gets a login result. redirect
 * switches on the request code: 1002, 1003 and 1008 read the "data" extra and open a web page,
 * video page or external view. Other codes start feature screens, most of them with the phone
 * number saved by login in context.userInfoShared, and 1014 and 1101 share the job-list call.
 * Codes not listed do nothing.
 */
package com.brinetor.mobile.wom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brinetor.mobile.broadband.BroadBandLoginActivity;
import com.brinetor.mobile.business.FlowPreActivity;
import com.brinetor.mobile.ep.MobileEpActivity;
import com.brinetor.mobile.job.fragment.StartingJobsFragment;
import com.brinetor.mobile.meal.MyMealActivity;
import com.brinetor.mobile.message.MessageCenterListActivity;
import com.brinetor.mobile.points.ActiListActivity;
import com.brinetor.mobile.points.MyGiftsActivity;
import com.brinetor.mobile.points.MyPointsActivity;
import com.brinetor.mobile.utility.UtilityActivity;
import com.brinetor.mobile.wom.bean.AdData;
import com.brinetor.mobile.wom.bean.ModuleData;
import com.brinetor.mobile.wom.main.MainActivity;

public class LoginRedirectFactory {

    private static final String TAG = LoginRedirectFactory.class.getSimpleName();

    /**
     * data is the result intent. For codes 1002, 1003 and 1008 it must carry a "data" extra of the
     * matching type, as LoginActivity returns when started with startType 1.
     */
    public static void redirect(MainActivity context, int requestCode, Intent data) {
        switch (requestCode) {

            case 1002:
                AdData adData = (AdData) data.getSerializableExtra("data");
                toAdWebPage(context, adData);
                break;
            case 1003:
                ModuleData moudleData = (ModuleData) data.getSerializableExtra("data");
                toModuleWebPage(context, moudleData);
                break;

            case 1004:// 消息中心（登录后再显示）
                // The phone number comes from the preferences written in
                // LoginActivity.saveLoginInfo.
                MessageCenterListActivity.startMessageCenterActivity(context, context.userInfoShared.getPhoneNumber());
                break;
            case 1005:// 我的礼品（登录后再显示）
                MyGiftsActivity.startMyGiftsActivity(context, context.userInfoShared.getPhoneNumber(), 1);
                break;
            case 1006:// 流量充值（登录后再显示）
                FlowPreActivity.startFlowPreActivity(context, context.userInfoShared.getPhoneNumber(), 0);
                break;
            case 1007:// 我的套餐（登录后再显示）
                MyMealActivity.startMyMealActivity(context, context.userInfoShared.getPhoneNumber());
                break;
            case 1008:// 帮助视频
                ModuleData moudleVideoData = (ModuleData) data.getSerializableExtra("data");
                toVideoPage(context, moudleVideoData);
                break;
            case 1009:// 活动列表（登录后再显示）
                ActiListActivity.startActiListActivity(context);
                break;
            case 1010:// 我的积分（登录后再显示）
                MyPointsActivity.startMyPointsActivity(context, context.userInfoShared.getPhoneNumber());
                break;
            case 1011:// 手机e化
                Intent intent11 = new Intent(context, MobileEpActivity.class);
                context.startActivity(intent11);
                break;
            case 1012:// 宽带
                Intent intent12 = new Intent(context, BroadBandLoginActivity.class);
                context.startActivity(intent12);
                break;
            case 1013:// 手机生活
                Intent intent13 = new Intent(context, UtilityActivity.class);
                context.startActivity(intent13);
                break;
            case 1014:// 招聘
            // Both codes fall through to the same job-list load, with the last two arguments null.
            case 1101:
                StartingJobsFragment.loadJobList(context, context.userInfoShared.getPhoneNumber(), null, null);
                break;
        }
    }

    private static void toVideoPage(Context context, ModuleData moudleData) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // Unlike the ad and module pages, the video page also passes a title.
        intent.putExtra("title", moudleData.name);
        intent.putExtra("url", moudleData.url);
        context.startActivity(intent);
    }

    private static void toAdWebPage(Context context, AdData adData) {
        // Type 1 opens the URL in WebViewActivity, and type 2 hands it to the system with
        // ACTION_VIEW. Any other type does nothing.
        if (adData.type == 1) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", adData.url);
            context.startActivity(intent);
        } else if (adData.type == 2) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(adData.url));
            context.startActivity(intent);
        }
    }

    private static void toModuleWebPage(Context context, ModuleData moudleData) {
        // Same split as ads but with the module types 7 (in-app page) and 8 (external app). Other
        // types are ignored.
        if (moudleData.type == 7) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", moudleData.url);
            context.startActivity(intent);
        } else if (moudleData.type == 8) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(moudleData.url));
            context.startActivity(intent);
        }
    }
}

/*
 * Routes taps on home-screen modules, and a few fixed entries, to their pages, and sends the user
 * to log in first where that is required. onPageJump switches on ModuleData.type, records a menu
 * id string through HbDataBaseHelper.incrementCount for types 1 to 6, and hands off to one of the
 * to*Page methods. Each of those either starts the target directly or, when login is needed and
 * act.userInfoShared reports no login, starts LoginActivity for a result. That login intent
 * carries a startType extra and a request code that is different for every target, so the result
 * coming back to act can be told apart. Login state and the phone number passed on always come
 * from act.userInfoShared.
 */
package com.brinetor.mobile.wom.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.brinetor.mobile.business.FlowPreActivity;
import com.brinetor.mobile.ep.MobileEpActivity;
import com.brinetor.mobile.job.fragment.StartingJobsFragment;
import com.brinetor.mobile.meal.MyMealActivity;
import com.brinetor.mobile.message.MessageCenterListActivity;
import com.brinetor.mobile.points.ActiListActivity;
import com.brinetor.mobile.points.MyGiftsActivity;
import com.brinetor.mobile.points.MyPointsActivity;
import com.brinetor.mobile.utility.UtilityActivity;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wlan.WifiMainPageActivity;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.WebViewActivity;
import com.brinetor.mobile.wom.bean.ModuleData;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;

public class MainModuleFactory {
    public static final String TAG = "MainModuleFactory";

    /**
     * 模块跳转
     */
    public static void onPageJump(MainActivity act, ModuleData data) {
        // Types 7 and 8 share one branch and record no count, and toWebBrowse picks in-app or
        // external viewing from the type again. Any other type, including 0, navigates nowhere and
        // only shows data.tip as a long toast.
        switch (data.type) {
            case 1:// 话费专区
                // The count is recorded before any login check, so it goes up even when the tap
                // ends on the login page.
                HbDataBaseHelper.incrementCount(act, "1.3");
                // Besides counting, the same id string is handed to toMealPage, which stores it as
                // the menu to jump to.
                toMealPage(act, data, "1.3");
                break;
            case 2:// 热门活动
                HbDataBaseHelper.incrementCount(act, "1.6");
                toActiPage(act, data);
                break;
            case 3:// 冲浪专区
                HbDataBaseHelper.incrementCount(act, "1.9");
                toFlowPage(act, data);
                break;
            case 4:// 兼职任务
                HbDataBaseHelper.incrementCount(act, "1.8");
                // Unlike the other module types, this one needs login whatever data.flag says.
                toJobPage(act, data);
                break;
            case 5:// 实用工具
                HbDataBaseHelper.incrementCount(act, "1.4");
                toUtilityPage(act, data);
                break;
            case 6:// 视频专区
                HbDataBaseHelper.incrementCount(act, "1.5");
                toVideoPage(act, data);
                break;
            case 7:// 地址浏览
            case 8:// 外部浏览器
                toWebBrowse(act, data);
                break;

            default:
                MyToast.show(act, data.tip, Toast.LENGTH_LONG);
        }
    }

    private static void toWifiPage(MainActivity act, ModuleData data) {
        if (data.flag == 1 && !act.userInfoShared.isLogin()) {
            Intent intent = new Intent(act, LoginActivity.class);
            intent.putExtra("activity", WifiMainPageActivity.class);
            intent.putExtra("startType", 2);
            act.startActivityForResult(intent, 1014);
        } else {

            Intent intent = new Intent(act, WifiMainPageActivity.class);
            act.startActivity(intent);
        }
    }

    private static void toFlowPage(MainActivity act, ModuleData data) {
        // Login is demanded only when data.flag is 1. Any other flag value goes straight to the
        // flow page, even for a user who is not logged in.
        if (data.flag == 1 && !act.userInfoShared.isLogin()) {
            Intent intent = new Intent(act, LoginActivity.class);
            intent.putExtra("startType", 1);
            act.startActivityForResult(intent, 1006);
        } else {
            FlowPreActivity.startFlowPreActivity(act, act.userInfoShared.getPhoneNumber(), 0);
        }

    }

    /**
     * Public entry point that applies the same flag-and-login gate and opens MobileEpActivity,
     * using login request code 1011.
     */
    public static void toSpeedTestPage(MainActivity act, ModuleData data) {
        if (data.flag == 1 && !act.userInfoShared.isLogin()) {
            Intent intent = new Intent(act, LoginActivity.class);
            intent.putExtra("startType", 1);
            act.startActivityForResult(intent, 1011);
        } else {
            Intent intent = new Intent(act, MobileEpActivity.class);
            act.startActivity(intent);
        }

    }

    public static void toMealPage(MainActivity act, ModuleData data, String menuId) {
        // Set on the shared singleton before the login check, so the id is already in place
        // whether the user reaches the plan page now or by way of login.
        SingletonData.getInstance().jumpMenuId = menuId;
        // A null data counts as flag 1, so callers with no module always need login. For example,
        // toMealPage(act, null, "1.3") while logged out opens login with code 1007.
        boolean flag = data != null ? data.flag == 1 : true;
        if (flag && !act.userInfoShared.isLogin()) {
            Intent intent = new Intent(act, LoginActivity.class);
            intent.putExtra("startType", 1);
            act.startActivityForResult(intent, 1007);
        } else {
            MyMealActivity.startMyMealActivity(act, act.userInfoShared.getPhoneNumber());
        }
    }

    private static void toUtilityPage(MainActivity act, ModuleData data) {
        if (data.flag == 1 && !act.userInfoShared.isLogin()) {
            Intent intent = new Intent(act, LoginActivity.class);
            intent.putExtra("startType", 1);
            act.startActivityForResult(intent, 1013);
        } else {
            Intent intent = new Intent(act, UtilityActivity.class);
            act.startActivity(intent);
        }

    }

    private static void toVideoPage(MainActivity act, ModuleData data) {
        // Unlike most redirects here, the login intent also carries the whole module as the
        // serializable extra "data", so its name and url go along with it.
        if (data.flag == 1 && !act.userInfoShared.isLogin()) {
            Intent intent = new Intent(act, LoginActivity.class);
            intent.putExtra("startType", 1);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("data", data);
            intent.putExtras(mBundle);
            act.startActivityForResult(intent, 1008);
        } else {
            // The logged-in path opens the module's url in WebViewActivity, titled with the module
            // name and with showBar true.
            Intent intent = new Intent(act, WebViewActivity.class);
            intent.putExtra("title", data.name);
            intent.putExtra("url", data.url);
            intent.putExtra("showBar", true);
            act.startActivity(intent);
        }

    }


    /**
     * 热门活动 列表
     */
    public static void toActiPage(MainActivity act, ModuleData data) {
        if (data.flag == 1 && !act.userInfoShared.isLogin()) {
            Intent intent = new Intent(act, LoginActivity.class);
            intent.putExtra("startType", 1);
            act.startActivityForResult(intent, 1009);
        } else {
            ActiListActivity.startActiListActivity(act);
        }
    }

    /**
     * 礼品兑换
     */
    public static void toMyGiftPage(MainActivity act) {
        // No module is passed in, so login is always required here. The trailing 1 is handed to
        // MyGiftsActivity unchanged.
        if (act.userInfoShared.isLogin()) {
            MyGiftsActivity.startMyGiftsActivity(act, act.userInfoShared.getPhoneNumber(), 1);
        } else {
            Intent intent = new Intent(act, LoginActivity.class);
            intent.putExtra("startType", 1);
            act.startActivityForResult(intent, 1005);
        }
    }

    /**
     * 我的积分
     */
    public static void toMyPointsPage(MainActivity act) {
        // Same always-login rule as toMyGiftPage, with request code 1010.
        if (act.userInfoShared.isLogin()) {
            MyPointsActivity.startMyPointsActivity(act, act.userInfoShared.getPhoneNumber());
        } else {
            Intent intent = new Intent(act, LoginActivity.class);
            intent.putExtra("startType", 1);
            act.startActivityForResult(intent, 1010);
        }
    }

    /**
     * 消息中心
     */
    public static void toMessageCenterPage(MainActivity act) {
        // Same always-login rule, with request code 1004.
        if (act.userInfoShared.isLogin()) {
            MessageCenterListActivity.startMessageCenterActivity(act, act.userInfoShared.getPhoneNumber());
        } else {
            Intent intent = new Intent(act, LoginActivity.class);
            intent.putExtra("startType", 1);
            act.startActivityForResult(intent, 1004);
        }
    }

    /**
     * data 类型7、8
     *
     * @param data data type为7 或 8
     */
    public static void toWebBrowse(MainActivity act, ModuleData data) {

        // The login redirect keeps the module as the extra "data", as toVideoPage does.
        if (data.flag == 1 && !act.userInfoShared.isLogin()) {
            Intent intent = new Intent(act, LoginActivity.class);
            intent.putExtra("startType", 1);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("data", data);
            intent.putExtras(mBundle);
            act.startActivityForResult(intent, 1003);
        } else {
            // Type 7 loads data.url inside WebViewActivity with no title. Type 8 hands the parsed
            // URI to ACTION_VIEW so another app on the device opens it. Any other type that gets
            // past the gate does nothing.
            if (data.type == 7) {
                Intent intent = new Intent(act, WebViewActivity.class);
                intent.putExtra("url", data.url);
                act.startActivity(intent);
            } else if (data.type == 8) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(data.url));
                act.startActivity(intent);
            }

        }

    }

    private static void toJobPage(MainActivity act, ModuleData data) {
        if (act.userInfoShared.isLogin()) {
            // The logged-in path starts no activity from here. It calls
            // StartingJobsFragment.loadJobList with the phone number and two null arguments.
            StartingJobsFragment.loadJobList(act, act.userInfoShared.getPhoneNumber(), null, null);
        } else {
            Intent intent = new Intent(act, LoginActivity.class);
            intent.putExtra("startType", 1);
            act.startActivityForResult(intent, 1101);
        }
    }
}

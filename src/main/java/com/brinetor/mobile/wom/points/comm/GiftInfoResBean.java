/*
 * Parses the gift detail response into public fields. The constructor reads the delivery text,
 * name, id, description, points, stock, image paths, status, countdown and QR code address from
 * the base class's JSON. The object is Serializable, so a parsed result can be handed on whole.
 */
package com.brinetor.mobile.wom.points.comm;

import android.util.Log;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftInfoResBean extends BaseResponseBean implements Serializable{
/**
 * A fixed serial version, so serialized copies stay readable as long as the fields keep matching.
 */
private static final long serialVersionUID=1L;
    /**
     * Field initializers such as imgList run after super(res) returns and before this body, so
     * imgList is already an empty list when images are added.
     */
    public GiftInfoResBean(String res) {
        super(res);
        try {
            JSONObject json = getJson();
            //配送方式说明
            delivery = json.optString("ps");

            // 礼品名称
            name = json.optString("name");
            // 礼品id
            giftId = json.optString("pid");
            // 礼品描述
            giftDescr = json.optString("pd");
            // 兑换积分数
            exchangePoints = json.optString("pp");
            // 剩余兑换数
            remainderCount = json.optInt("no");
            // 礼品图片地址
            JSONArray array = json.optJSONArray("img");
            // If the img key is missing or is not an array, imgList stays empty.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject j = array.optJSONObject(i);
                    // Reading stops at the first entry that is not an object, so the paths after
                    // it are dropped.
                    if (j == null) {
                        break;
                    }
                    // Each entry gives its pa value; an entry without pa adds "".
                    imgList.add(j.optString("pa"));
                }
            }
            // 兑换产品活动ID
            obt = json.optString("obt");
            phoneNum = json.optString("ph");
            state = json.optInt("st");
            fn = json.optString("fn");
            // Read as a long; a missing cd gives 0.
            countdown = json.optLong("cd");
            cmsg = json.optString("cmsg");
            rqCodeImgUrl = json.optString("addr");
            exchangeTime = json.optString("time");
            useTime = json.optString("utime");
        } catch (Exception e) {
            Log.e("BaseResponseBean", e.getLocalizedMessage(), e);
        }
    }

    /**
     * 配送方式说明
     */
    public String delivery;

    // 礼品名称
    public String name;
    // 礼品id
    public String giftId;
    // 礼品描述
    public String giftDescr;
    // 兑换积分数
    public String exchangePoints;
    // 剩余兑换数
    public int remainderCount;
    // 礼品图片地址
    public List<String> imgList = new ArrayList<String>();
    // 兑换产品活动ID
    public String obt;
    public String phoneNum;
    //状态
    public int state;
    //输赢文件
    public String fn;
    //刮刮卡倒计时
    public long countdown;
    //弹出提示语（专用）
    public String cmsg;
    //二维码图片地址
    public String rqCodeImgUrl;
    //兑换时间
    public String exchangeTime;
    //使用时间
    public String useTime;

    /**
     * Neither excid nor giftType is set by the constructor, so they stay at null and 0 unless a
     * caller assigns them.
     */
    public String excid;

    public int giftType;

}

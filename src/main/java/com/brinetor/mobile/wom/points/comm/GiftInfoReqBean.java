/*
 * Builds the request for the details of one gift; it serves both the exchange list and the user's
 * own gifts, with type choosing between them.
 */
package com.brinetor.mobile.wom.points.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class GiftInfoReqBean extends BaseRequestBean {
    /**
     * 标准兑换礼品
     */
    public static final int EXCHANGE_GIFT_INFO = 1;
    /**
     * 我的礼品
     */
    public static final int MY_GIFT_INFO = 2;

    /**
     * 标准分类
     */
    public static final int NORMAL_GIFT = 1;
    /**
     * 刮刮卡类型
     */
    public static final int SCRATCH_CARD = 2;

    public static final String tag = "/pts/womthr/flow_getGiftInfo.cst";

    public String phoneNum;

    // 输赢文件名
    public String fn;

    // 输赢文件id
    public String winId;

    // 礼品id
    public String exchangeId;

    /**
     * 请求类型： 1：标准兑换礼品 ; 2：我的礼品
     */
    public int type;

    /**
     * Takes NORMAL_GIFT or SCRATCH_CARD and is sent as tp, while type is sent as type.
     */
    public int giftType;

    @Override
    public String getRequestTag() {
        return tag;
    }

    @Override
    public RequestParameters getParams() {
        RequestParameters params = getPubParams();
        params.add("num", phoneNum);
        params.add("fn", fn);
        // exchangeId goes out under excid and winId under pid.
        params.add("excid", exchangeId);
        params.add("pid", winId);
        params.add("type", type);
        params.add("tp", giftType);
        return params;
    }

}

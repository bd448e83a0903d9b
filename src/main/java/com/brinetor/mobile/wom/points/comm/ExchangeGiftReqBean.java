/*
 * Builds the request that exchanges a gift: the caller sets num, pid, excid and type, and
 * getParams adds them to the shared public parameters.
 */
package com.brinetor.mobile.wom.points.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class ExchangeGiftReqBean extends BaseRequestBean {
    /**
     * 标准分类 兑换时需要传递
     */
    public static final int NORMAL_TYPE = 1;

    /**
     * 刮刮卡类型 兑换时需要传递
     */
    public static final int SCRATCH_TYP = 2;

    public static final int RE_SCRATCH_TYPE = 3;
    public static final String tag = "/pts/womthr/flow_convertNow.cst";

    // 手机号码
    public String num;

    // 礼品id
    public String pid;

    // 活动ID
    public String excid;

    // 兑换产品Type
    public int type;

    @Override
    public String getRequestTag() {
        return tag;
    }

    @Override
    public RequestParameters getParams() {
        RequestParameters params = getPubParams();
        params.add("num", num);
        params.add("pid", pid);
        params.add("excid", excid);
        // The type field is sent under the key tp, not type, so callers set it to NORMAL_TYPE or
        // SCRATCH_TYP as the constant comments ask.
        params.add("tp", type);
        return params;
    }

}

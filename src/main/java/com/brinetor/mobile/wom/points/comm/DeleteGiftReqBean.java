/*
 * Builds the request that deletes one of the user's gifts, sending the phone number and the win
 * file name under their own keys.
 */
package com.brinetor.mobile.wom.points.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class DeleteGiftReqBean extends BaseRequestBean {

    public static final String tag = "/pts/womthr/flow_delMyGift.cst";

    // 手机号码
    public String num;

    // 输赢文件名
    public String fn;

    @Override
    public String getRequestTag() {
        return tag;
    }

    @Override
    public RequestParameters getParams() {
        RequestParameters params = getPubParams();
        params.add("num", num);
        // Both values are added unchecked, so they must be set before getParams is called.
        params.add("fn", fn);
        return params;
    }

}

/*
 * Builds the request for the user's gift count, sending only the phone number on top of the shared
 * public parameters.
 */
package com.brinetor.mobile.wom.points.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class GiftCountReqBean extends BaseRequestBean {

    public static final String tag = "/pts/womthr/flow_getGiftCount.cst";
    /**
     * Private, unlike the fields in most of these beans; set it through setPhoneNum before
     * getParams is called.
     */
    private String phoneNum;

    @Override
    public String getRequestTag() {
        return tag;
    }

    @Override
    public RequestParameters getParams() {
        RequestParameters params = getPubParams();
        // Sent under the key num.
        params.add("num", phoneNum);
        return params;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

}

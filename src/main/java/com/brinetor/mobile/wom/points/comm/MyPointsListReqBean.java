/*
 * Builds the paged request for the user's points and balance, sending phone number and page on top
 * of the shared public parameters.
 */
package com.brinetor.mobile.wom.points.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class MyPointsListReqBean extends BaseRequestBean {

    public static final String tag = "/pts/womthr/flow_getPtsAndBlc.cst";
    private String phoneNum;
    private int page;

    @Override
    public String getRequestTag() {
        return tag;
    }

    @Override
    public RequestParameters getParams() {
        RequestParameters params = getPubParams();
        params.add("num", phoneNum);
        // page is passed as set; an unset page goes out as 0.
        params.add("page", page);
        return params;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

}

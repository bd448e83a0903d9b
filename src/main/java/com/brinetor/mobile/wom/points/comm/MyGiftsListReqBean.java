/*
 * Builds the paged request for the user's gift list. It sends phone number, page and a filter
 * type, which are set through the setters before getParams.
 */
package com.brinetor.mobile.wom.points.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class MyGiftsListReqBean extends BaseRequestBean {

    /**
     * Values for type: ALL_GIFTS asks for every gift, NOT_USED_GIFTS only for unused ones.
     */
    public final static int ALL_GIFTS = 1;
    public final static int NOT_USED_GIFTS = 2;

    public static final String tag = "/pts/womthr/flow_getMyGiftList.cst";
    private String phoneNum;
    private int page;
    private int type;

    @Override
    public String getRequestTag() {
        return tag;
    }

    @Override
    public RequestParameters getParams() {
        RequestParameters params = getPubParams();
        params.add("num", phoneNum);
        params.add("page", page);
        // type is sent as tp; if never set it is 0, which matches neither constant.
        params.add("tp", type);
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}

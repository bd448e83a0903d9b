/*
 * Builds the request for one page of the exchange activity list, sending only page on top of the
 * shared public parameters.
 */
package com.brinetor.mobile.wom.points.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class ActiListReqBean extends BaseRequestBean {

    public static final String tag = "/pts/womthr/flow_getExcActiList.cst";
    public int page;

    @Override
    public String getRequestTag() {
        return tag;
    }

    @Override
    public RequestParameters getParams() {
        RequestParameters params = getPubParams();
        // An unset page goes out as 0, the default for an int field.
        params.add("page", page);
        return params;
    }

}

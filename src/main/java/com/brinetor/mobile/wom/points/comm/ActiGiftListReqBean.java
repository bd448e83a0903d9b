/*
 * Builds the request for one page of the gift list in a single activity: getRequestTag gives the
 * endpoint path, and getParams adds page and actiid to the shared public parameters.
 */
package com.brinetor.mobile.wom.points.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class ActiGiftListReqBean extends BaseRequestBean {

    public static final String tag = "/pts/womthr/flow_getGiftList.cst";
    public int page;
    public String actiid;

    @Override
    public String getRequestTag() {
        return tag;
    }

    @Override
    public RequestParameters getParams() {
        // Both fields are added as they stand, so an unset actiid is passed as null and an unset
        // page as 0.
        RequestParameters params = getPubParams();
        params.add("page", page);
        params.add("actiid", actiid);
        return params;
    }

}

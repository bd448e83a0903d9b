/*
 * Builds the request that opens a scratch card. It sends the phone number, win file name, type,
 * id, points and activity id, which the caller sets on the public fields.
 */
package com.brinetor.mobile.wom.points.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class ScratchCardReqBean extends BaseRequestBean {

    public static final String tag = "/pts/womthr/flow_openScratch.cst";
    public String num;
    public String fn;
    public int type;
    public String id;
    public String pts;
    public String excid;

    @Override
    public String getRequestTag() {
        return tag;
    }

    @Override
    public RequestParameters getParams() {
        RequestParameters params = getPubParams();
        params.add("num", num);
        params.add("fn", fn);
        // Here type is sent under the key type, not tp as in the exchange request.
        params.add("type", type);
        params.add("id", id);
        // pts is a String and is passed as it is, with no numeric check.
        params.add("pts", pts);
        params.add("excid", excid);
        return params;
    }

}

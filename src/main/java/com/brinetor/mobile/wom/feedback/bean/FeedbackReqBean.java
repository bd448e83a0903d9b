/*
 * Builds the request for submitting an opinion: the endpoint tag, then the public parameters plus
 * four string fields num, con, mod and cont, which are set through the setters.
 */
package com.brinetor.mobile.wom.feedback.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class FeedbackReqBean extends BaseRequestBean {

    private static final String tag = "/womthr/feedback_requesOpinionInfo.cst";

    private String num;
    private String con;
    private String mod;
    private String cont;

    @Override
    public String getRequestTag() {
        return tag;
    }

    @Override
    public RequestParameters getParams() {
        // Fields are read when getParams is called, so the setters must run first; a setter called
        // afterwards does not change parameters already returned.
        RequestParameters params = getPubParams();

        params.add("num", num);
        params.add("con", con);
        params.add("mod", mod);
        params.add("cont", cont);


        return params;
    }


    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getCon() {
        return con;
    }

    public void setCon(String con) {
        this.con = con;
    }

    public String getMod() {
        return mod;
    }

    public void setMod(String mod) {
        this.mod = mod;
    }

    public String getCont() {
        return cont;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }

}

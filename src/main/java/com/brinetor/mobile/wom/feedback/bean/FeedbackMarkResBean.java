/*
 * Reads a flag string from the "lop" array of a response body during construction.
 */
package com.brinetor.mobile.wom.feedback.bean;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackMarkResBean extends BaseResponseBean {

    private String flag;

    public FeedbackMarkResBean(String jsonStr) {
        super(jsonStr);
        try {
            JSONArray dataArr = this.getJson().getJSONArray("lop");
            for (int i = 0; i < dataArr.length(); i++) {
                JSONObject jo = dataArr.getJSONObject(i);

                // Each element overwrites flag, so with several elements the last one wins; a
                // missing array leaves flag null, and an element without the key sets it to an
                // empty string.
                this.setFlag(jo.optString("flag"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }



}

/*
 * Parses a response body into a list of InteractionMsg items, one for each object in the "lop"
 * array, reading cf as the type, co as the message and ct as the date string. All parsing happens
 * in the constructor, after the superclass has received the JSON string.
 */
package com.brinetor.mobile.wom.feedback.bean;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackListResBean extends BaseResponseBean {
    private LinkedList<InteractionMsg> feedbackBeans = new LinkedList<InteractionMsg>();
    /**
     * The constructor does not fill this, so it stays 0 unless setCp is called.
     */
    private int cp;
    public FeedbackListResBean(String jsonStr) {
        super(jsonStr);
        try {
            JSONArray dataArr = this.getJson().getJSONArray("lop");
            for (int i = 0; i < dataArr.length(); i++) {
                JSONObject jo = dataArr.getJSONObject(i);

                InteractionMsg feedbackBean = new InteractionMsg();
                // optInt and optString give 0 or an empty string for missing keys instead of
                // throwing, so a sparse object still yields an item; type 0 gets the adapter's
                // second layout.
                feedbackBean.type = jo.optInt("cf");
                feedbackBean.msg = jo.optString("co");
                feedbackBean.dateStr = jo.optString("ct");
                getFeedbackBeans().add(feedbackBean);

            }
        } catch (Exception e) {
            // If the "lop" array is missing, nothing is added; a malformed entry ends the loop,
            // and items parsed before it stay in the list.
            e.printStackTrace();
        }
    }
	public LinkedList<InteractionMsg> getFeedbackBeans() {
		return feedbackBeans;
	}
	public void setFeedbackBeans(LinkedList<InteractionMsg> feedbackBeans) {
		this.feedbackBeans = feedbackBeans;
	}
	public int getCp() {
		return cp;
	}
	public void setCp(int cp) {
		this.cp = cp;
	}

}

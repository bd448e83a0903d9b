/*
 * Parses the response to a gift exchange: the base class is built from the raw string, and then
 * this constructor copies the result fields out of its JSON object.
 */
package com.brinetor.mobile.wom.points.comm;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;
import com.rensalia.power.mobileservice.log.MLog;

import org.json.JSONObject;

public class ExchangeGiftResBean extends BaseResponseBean {

    public String fn;
    public int type;
    public String id;
    public String name;
    public String winPoints;
    public String nowPoints;
    public String nowNum;

    public ExchangeGiftResBean(String res) {
        super(res);
        try {
            JSONObject json = getJson();
            fn = json.optString("fn");
            type = json.optInt("type");
            id = json.optString("id");
            name = json.optString("name");
            // The key pts fills winPoints, nowpts fills nowPoints, and nownum fills nowNum; the
            // names differ from the keys.
            winPoints = json.optString("pts");
            nowPoints = json.optString("nowpts");
            nowNum = json.optString("nownum");
        } catch (Exception e) {
            MLog.e("BaseResponseBean", e.getLocalizedMessage(), e);
        }
    }

}

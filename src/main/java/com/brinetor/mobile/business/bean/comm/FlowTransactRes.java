/*
 * Parses a reply into seven public numeric fields, using the JSON the base class built. Opt
 * getters turn a missing key into 0 for the ints and NaN for hfo and hft. Any exception is logged
 * through MLog, and the fields not yet read keep their defaults.
 */
package com.brinetor.mobile.business.bean.comm;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import org.json.JSONObject;

public class FlowTransactRes extends BaseResponseBean {
	public static final String TAG = FlowTransactRes.class.getSimpleName();
	public int syo;
	public int syt;
	public int rjo;
	public int rjt;
	public double hfo;
	public double hft;
	public int xfe;

	public FlowTransactRes(String jsonstr) {
		super(jsonstr);
		try {

			JSONObject json = getJson();
			this.syo = json.optInt("syo");
			this.syt = json.optInt("syt");
			this.rjo = json.optInt("rjo");
			this.rjt = json.optInt("rjt");
			this.hfo = json.optDouble("hfo");
			this.hft = json.optDouble("hft");
			this.xfe = json.optInt("xfe");
		} catch (Exception e) {
			MLog.e(TAG, e.getLocalizedMessage(), e);
		}
	}

}

/*
 * Parses the newest version and its download url from the update reply. optString turns a missing
 * key into an empty string, not null. Only these two fields travel when the bean is serialized.
 */
package com.brinetor.mobile.wom.bean.comm;

import com.brinetor.mobile.utils.MLog;

import java.io.Serializable;

/**
 * 版本更新响应: the newest version and where its package is downloaded.
 */
public class UpdateVersionResBean extends BaseResponseBean implements Serializable {
	/**
	 * A fixed id lets a serialized copy be read back by the same class layout.
	 */
	private static final long serialVersionUID = 1L;

	private String version;
	private String url;

	public UpdateVersionResBean(String jsonStr) {
		super(jsonStr);
		try {
			version = getJson().optString("version");
			url = getJson().optString("url");
		} catch (Exception e) {
			MLog.e("BaseResponseBean", e.getLocalizedMessage(), e);
		}
	}

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}
}

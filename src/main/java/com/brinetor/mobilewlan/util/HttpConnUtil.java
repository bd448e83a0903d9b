package com.brinetor.mobilewlan.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * 简单的HTTP请求
 * 
 */
public class HttpConnUtil {

	/**
	 * GET请求
	 * 
	 * @param url
	 *            ,地址
	 * @return 返回的页面内容
	 */
	public static String get(String url) throws IOException,
			URISyntaxException {
		HttpURLConnection conn = (HttpURLConnection) new URI(url).toURL()
				.openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}

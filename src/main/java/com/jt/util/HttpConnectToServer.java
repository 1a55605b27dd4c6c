/*
 * Sends one form-encoded POST as UTF-8 and returns the whole reply body as a string. For status
 * 400 and up it reads the error body instead, and it returns an empty string for any exception.
 */
package com.jt.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 连接服务器
 */
public class HttpConnectToServer {

	/**
	 * POST请求
	 * 
	 * @param url
	 *            请求地址
	 * @param param
	 *            请求参数, 形如 name1=value1&name2=value2
	 * @return 服务器返回的内容, 请求失败时返回空串
	 */
	public static String sendPost(String url, String param) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			byte[] body = (param == null ? "" : param).getBytes("UTF-8");
			// Fixed-length mode sends the exact byte count, which is why the body is encoded
			// before the stream is opened.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.flush();
			out.close();

			// An error status would make getInputStream throw, so the error body is read instead;
			// that stream can be null, which the next check handles.
			InputStream in = conn.getResponseCode() >= 400 ? conn
					.getErrorStream() : conn.getInputStream();
			if (in == null) {
				return "";
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			return new String(bos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

/*
 * Two helpers: a random nonce, and a blocking JSON POST that returns the answer body decoded as
 * UTF-8.
 */
package com.fentenix.alpha.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class CommonUtils {
	/**
	 * @return 每次调用都不同的随机串
	 */
	public static String getNonce() {
		// A UUID without its dashes is 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 以 POST 发送 JSON 文本，返回应答文本；连接失败或应答码不是 200 时抛出 IOException
	 */
	public static String postJson(String url, String json) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting waits at most 10 s and each read 15 s, so a dead address fails in bounded
			// time instead of holding the calling thread.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			// Any status other than 200, even another 2xx code, becomes an IOException, which
			// PayLog.send counts as a failed post.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			// Runs in finally, so the connection is released after success and after every
			// exception alike.
			conn.disconnect();
		}
	}
}

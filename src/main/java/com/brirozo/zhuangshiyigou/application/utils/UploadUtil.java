package com.brirozo.zhuangshiyigou.application.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Uploads one file as multipart/form-data. Blocking: call it from a worker thread.
 */
public class UploadUtil {

	private static final String LINE_END = "\r\n";

	/**
	 * @param authHeaderValue the whole Authorization header value, e.g. "Basic " + token
	 * @return the response body on a 2xx answer, else null (also when the connection fails)
	 */
	public static String uploadFile(File file, String url, String authHeaderValue) {
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			// An https URL gives an HttpsURLConnection, a subclass of HttpURLConnection.
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Authorization", authHeaderValue);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.writeBytes("--" + boundary + LINE_END);
			out.write(("Content-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"" + LINE_END).getBytes("UTF-8"));
			out.writeBytes("Content-Type: application/octet-stream" + LINE_END);
			out.writeBytes(LINE_END);
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			out.writeBytes(LINE_END);
			out.writeBytes("--" + boundary + "--" + LINE_END);
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = is.read(buffer)) != -1) {
					body.write(buffer, 0, len);
				}
			} finally {
				is.close();
			}
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

/*
 * Sends one image and some text fields as a multipart/form-data POST and returns the response body
 * read by HttpHelper.readBody, or null if anything throws. Each text field becomes its own part,
 * followed by one part named file that carries the image bytes with an image/jpeg type. A random
 * UUID separates the parts. uploadFile wraps this for a question picture by adding the id and xh
 * fields.
 */
package com.selradex.util;

import java.io.DataOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 图片上传: multipart/form-data, 一张图片(字段名file)加文本参数
 */
public class UploadUtil {
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";
	private static final String CHARSET = "UTF-8";

	/**
	 * 上传一张图片,返回服务器的应答,失败时返回null
	 */
	public static String httpPostOnePic(byte[] data, String fileName, String url, Map<String, String> params) {
		// A fresh UUID for each request makes it unlikely that the boundary text appears inside
		// the image bytes.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append(PREFIX).append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
					sb.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINE_END);
					sb.append(LINE_END);
					// A null value is sent as an empty field, not as the text "null".
					sb.append(entry.getValue() == null ? "" : entry.getValue()).append(LINE_END);
					dos.write(sb.toString().getBytes(CHARSET));
				}
			}
			StringBuilder sb = new StringBuilder();
			sb.append(PREFIX).append(boundary).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
					.append(new File(fileName).getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: image/jpeg").append(LINE_END);
			sb.append(LINE_END);
			dos.write(sb.toString().getBytes(CHARSET));
			if (data != null) {
				dos.write(data);
			}
			dos.write(LINE_END.getBytes(CHARSET));
			// The final boundary ends with an extra "--", which marks the end of the body.
			dos.write((PREFIX + boundary + PREFIX + LINE_END).getBytes(CHARSET));
			dos.flush();
			dos.close();
			return HttpHelper.readBody(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// Runs on success and on failure alike, after the body has been read.
				conn.disconnect();
			}
		}
	}

	/**
	 * 上传问题图片: id为问题id, xh为图片序号
	 */
	public static String uploadFile(byte[] data, String fileName, String url, String questionID, int zpxh) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", questionID);
		params.put("xh", String.valueOf(zpxh));
		return httpPostOnePic(data, fileName, url, params);
	}
}

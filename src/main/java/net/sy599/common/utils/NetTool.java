/*
 * Sends a JSON body by HTTP POST and reads the whole reply as text in the same charset. The
 * finally block disconnects whether the exchange returns or throws.
 */
package net.sy599.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class NetTool {

	/**
	 * POSTs the JSON in the given charset and returns the response body; a failure throws.
	 */
	public String sendPostJsonRequest(String url, JSONObject json, String charset) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Each limit is 10 seconds; one applies to connecting and the other to each read.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json;charset=" + charset);
			OutputStream out = connection.getOutputStream();
			out.write(json.toString().getBytes(charset));
			out.close();

			// getInputStream throws for HTTP error statuses (400 and above), so the caller gets
			// those as exceptions, not as a body.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			return body.toString(charset);
		} finally {
			connection.disconnect();
		}
	}
}

/*
 * Blocking HTTP helpers over HttpURLConnection. They do a GET or a form POST and return the whole
 * body as a string, or download a file with progress reports. Every call opens its connection
 * through open, which applies the same connect and read timeout.
 */
package com.elnonor.newphonegap.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 请求工具类
 */
public class HttpResponseValue {

	public interface OnDownLoadFileProgressChangedListener {
		void onProgressChanged(int allsize, int finishsize, String filePath);
	}

	public static String gethttp(String url, String charset, int timeout) throws IOException {
		// With no method set, HttpURLConnection sends a GET.
		return read(open(url, timeout), charset);
	}

	public static String postHttp(String url, String params, String charset, int timeout) throws IOException {
		HttpURLConnection conn = open(url, timeout);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
		OutputStream out = conn.getOutputStream();
		// A null params string posts an empty body; params are written as given, so the caller
		// must encode them.
		out.write((params == null ? "" : params).getBytes(charset));
		out.close();
		return read(conn, charset);
	}

	public void getFile(String url, int timeout, String path, OnDownLoadFileProgressChangedListener listener) throws IOException {
		HttpURLConnection conn = open(url, timeout);
		// Any status other than 200 throws, naming the status and the URL.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
		}
		// getContentLength returns -1 when the server sends no length, and the listener then
		// receives -1 as allsize.
		int allsize = conn.getContentLength();
		File file = new File(path);
		// Missing parent directories are created first.
		file.getParentFile().mkdirs();
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[8192];
		int finishsize = 0;
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
			finishsize += n;
			// Progress is reported after each chunk of at most 8192 bytes, so a 20000-byte file
			// gives at least three calls, the last one at 20000.
			if (listener != null) {
				listener.onProgressChanged(allsize, finishsize, path);
			}
		}
		out.close();
		in.close();
	}

	private static HttpURLConnection open(String url, int timeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Timeouts are in milliseconds, and 0 means no limit.
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		return conn;
	}

	/**
	 * Buffers the whole body before decoding it, so a multi-byte character split across two reads
	 * still decodes correctly.
	 */
	private static String read(HttpURLConnection conn, String charset) throws IOException {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		in.close();
		return body.toString(charset);
	}
}

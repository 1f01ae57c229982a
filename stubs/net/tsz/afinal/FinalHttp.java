// Working replacement of afinal's FinalHttp: form or multipart POST and file download over HttpURLConnection, callbacks on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Each request runs on a background thread; onStart, onLoading, onSuccess and onFailure are posted
 * to the main looper. A reply status of 300 or more, or an IOException, ends in onFailure.
 */
public class FinalHttp {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "FinalHttp");
		t.setDaemon(true);
		return t;
	});
	private static final String BOUNDARY_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final long LOADING_RATE_MS = 1000;

	private int timeout = 10 * 1000;

	/** Connect and read timeout, in milliseconds. */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** POSTs params (urlencoded, or multipart when they hold a file); onSuccess gets the reply body as a String. */
	public void post(final String url, final AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		execute(callBack, new Task() {
			public Object run(Progress progress) throws IOException {
				HttpURLConnection conn = open(url);
				try {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					writeBody(conn, params == null ? new AjaxParams() : params);
					check(conn);
					InputStream in = conn.getInputStream();
					try {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						copy(in, out, null, 0, 0);
						return new String(out.toByteArray(), StandardCharsets.UTF_8);
					} finally {
						in.close();
					}
				} finally {
					conn.disconnect();
				}
			}
		});
	}

	public void download(String url, String target, AjaxCallBack<File> callback) {
		download(url, target, false, callback);
	}

	/**
	 * GETs url into the file target; onSuccess gets that File. With isResume and an existing file, asks
	 * only for the missing tail (Range header) and appends it when the server answers 206.
	 */
	public void download(final String url, final String target, final boolean isResume, AjaxCallBack<File> callback) {
		execute(callback, new Task() {
			public Object run(Progress progress) throws IOException {
				File file = new File(target);
				long have = isResume && file.isFile() ? file.length() : 0;
				HttpURLConnection conn = open(url);
				try {
					if (have > 0) {
						conn.setRequestProperty("Range", "bytes=" + have + "-");
					}
					check(conn);
					boolean append = have > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
					long start = append ? have : 0;
					long length = conn.getContentLengthLong();
					long count = length < 0 ? -1 : start + length;
					File parent = file.getAbsoluteFile().getParentFile();
					if (parent != null) {
						parent.mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file, append);
					try {
						long current = copy(in, out, progress, count, start);
						progress.loading(count < 0 ? current : count, current);
					} finally {
						out.close();
						in.close();
					}
					return file;
				} finally {
					conn.disconnect();
				}
			}
		});
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setUseCaches(false);
		return conn;
	}

	private static void check(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code >= 300) {
			throw new StatusException(code, conn.getResponseMessage());
		}
	}

	private static void writeBody(HttpURLConnection conn, AjaxParams params) throws IOException {
		if (params.getFileParams().isEmpty()) {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			return;
		}
		// multipart/form-data: the parts are byte[] heads and Files, in order.
		StringBuilder boundary = new StringBuilder();
		SecureRandom random = new SecureRandom();
		for (int i = 0; i < 30; i++) {
			boundary.append(BOUNDARY_CHARS.charAt(random.nextInt(BOUNDARY_CHARS.length())));
		}
		List<Object> parts = new ArrayList<Object>();
		for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
			parts.add(bytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\n\r\n" + e.getValue() + "\r\n"));
		}
		for (Map.Entry<String, File> e : params.getFileParams().entrySet()) {
			parts.add(bytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream"
					+ "\r\nContent-Transfer-Encoding: binary\r\n\r\n"));
			parts.add(e.getValue());
			parts.add(bytes("\r\n"));
		}
		parts.add(bytes("--" + boundary + "--\r\n"));
		long length = 0;
		for (Object part : parts) {
			length += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
		}
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setFixedLengthStreamingMode(length);
		OutputStream out = conn.getOutputStream();
		try {
			for (Object part : parts) {
				if (part instanceof File) {
					InputStream in = new FileInputStream((File) part);
					try {
						copy(in, out, null, 0, 0);
					} finally {
						in.close();
					}
				} else {
					out.write((byte[]) part);
				}
			}
		} finally {
			out.close();
		}
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	/** Copies in to out; reports progress at most once a second when given. Returns start plus the bytes copied. */
	private static long copy(InputStream in, OutputStream out, Progress progress, long count, long start) throws IOException {
		byte[] buffer = new byte[8192];
		long current = start;
		long last = System.currentTimeMillis();
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			current += n;
			if (progress != null && System.currentTimeMillis() - last >= LOADING_RATE_MS) {
				last = System.currentTimeMillis();
				progress.loading(count, current);
			}
		}
		return current;
	}

	@SuppressWarnings("unchecked")
	private static void execute(final AjaxCallBack<?> callBack, final Task task) {
		final Handler main = new Handler(Looper.getMainLooper());
		final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
		main.post(new Runnable() {
			public void run() {
				cb.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					final Object result = task.run(new Progress() {
						public void loading(final long count, final long current) {
							main.post(new Runnable() {
								public void run() {
									cb.onLoading(count, current);
								}
							});
						}
					});
					main.post(new Runnable() {
						public void run() {
							cb.onSuccess(result);
						}
					});
				} catch (final IOException e) {
					final int errorNo = e instanceof StatusException ? ((StatusException) e).status : 0;
					main.post(new Runnable() {
						public void run() {
							cb.onFailure(e, errorNo, e.getMessage());
						}
					});
				}
			}
		});
	}

	private interface Task {
		Object run(Progress progress) throws IOException;
	}

	private interface Progress {
		void loading(long count, long current);
	}

	/** A reply with a status of 300 or more. */
	private static class StatusException extends IOException {
		final int status;

		StatusException(int status, String reason) {
			super(reason != null ? reason : "HTTP " + status);
			this.status = status;
		}
	}
}

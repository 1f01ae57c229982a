/*
 * 后端替代服务器 —— a replacement of the app's backend, which can't be had here: an HTTP server on the JDK's
 * com.sun.net.httpserver, written from the app's own callers. This file is the transport: it parses the form
 * posts (urlencoded or multipart), hands them to BackendApi, wraps the answer in the app's envelope, and serves
 * the stored files (avatars, covers, pictures, voice marks, the update APK) from a temp dir.
 * The app names fixed addresses (203.0.113.10:8088, 203.0.113.1:8088): the JVM proxy setting
 * (http.proxyHost=127.0.0.1, http.proxyPort=<port>) sends them here, and requests are routed by the path of
 * the absolute request URI, so both hosts serve the same files.
 * Start: java backend.BackendServer [port] (prints the port); tests call start()/stop().
 * Setting read: system property backend.version (the version the update check answers; default "1.0").
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendServer {
	private static HttpServer server;
	private static BackendApi api;
	private static File dir;

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}

	/** Starts the server on a free loopback port (once; later calls return the same port). */
	public static synchronized int start() {
		return start(0);
	}

	public static synchronized int start(int port) {
		if (server != null) {
			return server.getAddress().getPort();
		}
		try {
			dir = Files.createTempDirectory("backend").toFile();
			api = new BackendApi(dir);
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/", BackendServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}));
			server.start();
			return server.getAddress().getPort();
		} catch (IOException e) {
			throw new IllegalStateException("backend server did not start", e);
		}
	}

	/** Stops the server and drops all its data and files. */
	public static synchronized void stop() {
		if (server == null) {
			return;
		}
		server.stop(0);
		server = null;
		api = null;
		try (Stream<Path> files = Files.walk(dir.toPath())) {
			files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		} catch (IOException e) {
			// 临时目录删不掉也无妨
		}
	}

	public static synchronized int port() {
		return server == null ? 0 : server.getAddress().getPort();
	}

	/** The last verify code made for a phone (no SMS arrives here), or null. */
	public static synchronized String verifyCode(String phone) {
		return api == null ? null : api.verifyCode(phone);
	}

	private static void handle(HttpExchange ex) throws IOException {
		BackendApi a = api;
		try {
			String path = ex.getRequestURI().getPath();
			if ("POST".equals(ex.getRequestMethod()) && a != null) {
				Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
				Map<String, BackendApi.Upload> files = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
				parseBody(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes(), params, files);
				String json;
				try {
					json = a.call(path, params, files);
				} catch (RuntimeException e) {
					e.printStackTrace();
					json = BackendApi.envelope("10002", "服务器内部错误", "");
				}
				send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), null);
			} else if (a != null && path.startsWith("/Share/")) {
				String html = a.sharePage(path.substring(path.lastIndexOf('/') + 1));
				byte[] b = (html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8);
				send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", b, null);
			} else {
				serveFile(ex, path, a);
			}
		} finally {
			ex.close();
		}
	}

	private static void serveFile(HttpExchange ex, String path, BackendApi a) throws IOException {
		File f = new File(dir, path).getCanonicalFile();
		if (a == null || !path.startsWith("/Resource/") || !f.toPath().startsWith(dir.getCanonicalFile().toPath()) || !f.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
			return;
		}
		a.served(path);
		byte[] data = Files.readAllBytes(f.toPath());
		String name = f.getName().toLowerCase();
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".apk") ? "application/vnd.android.package-archive"
				: name.endsWith(".mp3") ? "audio/mp4" : "image/jpeg";
		// 断点续传：RANGE: bytes=n-
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
		if (m != null && m.find()) {
			int from = Integer.parseInt(m.group(1));
			if (from >= data.length) {
				send(ex, 416, type, new byte[0], "bytes */" + data.length);
				return;
			}
			send(ex, 206, type, Arrays.copyOfRange(data, from, data.length), "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
			return;
		}
		send(ex, 200, type, data, null);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body, String contentRange) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (contentRange != null) {
			ex.getResponseHeaders().set("Content-Range", contentRange);
		}
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
		if (!head) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/** Form body: urlencoded, or multipart with text parts and file parts. */
	static void parseBody(String contentType, byte[] body, Map<String, String> params, Map<String, BackendApi.Upload> files) {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
		if (contentType != null && contentType.toLowerCase().startsWith("multipart/") && b.find()) {
			byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
			byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length + 2;
				int next = indexOf(body, delim, start);
				int head = indexOf(body, crlf2, start);
				if (next < 0 || head < 0 || head > next) {
					break;
				}
				String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
				byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
				Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(headers);
				Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
				if (name.find()) {
					if (file.find()) {
						files.put(name.group(1), new BackendApi.Upload(file.group(1), data));
					} else {
						params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
					}
				}
				pos = next;
			}
			return;
		}
		for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A solid-colour PNG (the default avatar). */
	static byte[] png(int w, int h, int rgb) {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8);
				raw.write(rgb);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}

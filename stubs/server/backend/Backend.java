// Stand-in for the app's backend server: a loopback HTTP server (JDK com.sun.net.httpserver) that routes on the function
// code after "index.php?/", answers the JSON envelope, keeps its state in one JSON data file and serves photos under /files/.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Backend {
	private static final int MAX_BODY = 64 * 1024 * 1024;

	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private JsonObject state = new JsonObject();
	private HttpServer server;
	private ExecutorService pool;
	private File dataFile;
	private File filesDir;

	private static File processData;

	private Backend() {
	}

	public static Backend start(int port) throws IOException {
		Backend b = new Backend();
		String data = System.getProperty("backend.data");
		if (data != null && data.length() > 0) {
			b.dataFile = new File(data).getAbsoluteFile();
		} else {
			// One data file per process, so a restarted server comes back with what it had stored.
			if (processData == null) {
				processData = new File(Files.createTempDirectory("backend").toFile(), "data.json");
			}
			b.dataFile = processData;
		}
		b.filesDir = new File(b.dataFile.getParentFile(), "files");
		b.filesDir.mkdirs();
		b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		b.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		});
		b.server.setExecutor(b.pool);
		b.load();
		b.server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				b.serve(ex);
			}
		});
		b.server.createContext("/files/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				b.serveFile(ex);
			}
		});
		// the gift activity's intro page, bundled under files/activityPage/
		b.server.createContext("/activityPage/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				b.serveFile(ex);
			}
		});
		AccountApi.register(b);
		try {
			Class.forName("backend.ContentApi").getMethod("register", Backend.class).invoke(null, b);
		} catch (ClassNotFoundException e) {
			// content areas not present
		} catch (ReflectiveOperationException e) {
			throw new IOException(e.getCause() != null ? e.getCause() : e);
		}
		b.server.start();
		return b;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public void on(String funCode, Handler h) {
		synchronized (handlers) {
			handlers.put(funCode, h);
		}
	}

	public synchronized JsonArray table(String name) {
		JsonElement t = state.get(name);
		if (t == null || !t.isJsonArray()) {
			t = new JsonArray();
			state.add(name, t);
		}
		return t.getAsJsonArray();
	}

	public synchronized void save() {
		try {
			File tmp = new File(dataFile.getPath() + ".tmp");
			Gson gson = new GsonBuilder().disableHtmlEscaping().create();
			Files.write(tmp.toPath(), gson.toJson(state).getBytes(StandardCharsets.UTF_8));
			Files.move(tmp.toPath(), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public String storePhoto(String base64OrNull) {
		if (base64OrNull == null) {
			return "";
		}
		String s = base64OrNull;
		int comma = s.indexOf(',');
		if (s.startsWith("data:") && comma > 0) {
			s = s.substring(comma + 1);
		}
		s = s.replaceAll("\\s", "");
		if (s.length() == 0) {
			return "";
		}
		byte[] bytes;
		try {
			bytes = Base64.getDecoder().decode(s);
		} catch (IllegalArgumentException e) {
			bytes = Base64.getUrlDecoder().decode(s);
		}
		String ext = ".jpg";
		if (bytes.length > 4 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
			ext = ".png";
		} else if (bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
			ext = ".gif";
		}
		return storeFile(UUID.randomUUID().toString().replace("-", "") + ext, bytes);
	}

	/** Writes files/<relName> and returns its URL. */
	String storeFile(String relName, byte[] bytes) {
		File f = new File(filesDir, relName);
		f.getParentFile().mkdirs();
		try {
			Files.write(f.toPath(), bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return baseUrl() + "/files/" + relName;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public static JsonObject ok(Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("status", "ok");
		o.addProperty("msg", "");
		JsonElement d;
		if (data == null) {
			d = new JsonPrimitive("");
		} else if (data instanceof JsonElement) {
			d = ((JsonElement) data).isJsonNull() ? new JsonPrimitive("") : (JsonElement) data;
		} else {
			d = new JsonPrimitive(String.valueOf(data));
		}
		o.add("data", d);
		return o;
	}

	public static JsonObject fail(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("status", "error");
		o.addProperty("msg", msg);
		o.addProperty("data", msg);
		return o;
	}

	public static void main(String[] a) throws Exception {
		Backend b = start(a.length > 0 ? Integer.parseInt(a[0]) : 0);
		System.out.println(b.port());
		System.out.flush();
		Thread.currentThread().join();
	}

	// ---- state ----

	private void load() throws IOException {
		// seed rows may name bundled pictures as "/files/<name>"; stored URLs carry the current port
		String base = "http://127.0.0.1:" + port();
		if (dataFile.isFile() && dataFile.length() > 0) {
			String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
			text = text.replaceAll("http://127\\.0\\.0\\.1:\\d+/files/", base + "/files/");
			state = JsonParser.parseString(text).getAsJsonObject();
		}
		java.util.Set<String> loaded = new java.util.HashSet<String>(state.keySet());
		for (String res : new String[] { "/backend/seed-account.json", "/backend/seed-content.json" }) {
			InputStream in = Backend.class.getResourceAsStream(res);
			if (in == null) {
				continue;
			}
			String text;
			try {
				text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
			text = text.replace("\"/files/", "\"" + base + "/files/").replace(";/files/", ";" + base + "/files/");
			JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
				if (!loaded.contains(e.getKey())) {
					table(e.getKey()).addAll(e.getValue().getAsJsonArray());
				}
			}
		}
		save();
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		JsonObject out;
		String newSid = null;
		try {
			String rawQuery = ex.getRequestURI().getRawQuery();
			String path = ex.getRequestURI().getRawPath();
			String code;
			String rest = "";
			if (rawQuery != null && rawQuery.startsWith("/")) {
				code = rawQuery;
			} else {
				int i = path.indexOf("/index.php/");
				code = i >= 0 ? path.substring(i + "/index.php/".length()) : path;
				rest = rawQuery == null ? "" : rawQuery;
			}
			code = code.replaceAll("/{2,}", "/").replaceAll("^/+", "");
			int cut = -1;
			for (int i = 0; i < code.length(); i++) {
				if (code.charAt(i) == '&' || code.charAt(i) == '?') {
					cut = i;
					break;
				}
			}
			if (cut >= 0) {
				rest = code.substring(cut + 1) + (rest.length() > 0 ? "&" + rest : "");
				code = code.substring(0, cut);
			}
			Map<String, String> params = new LinkedHashMap<String, String>();
			parseUrlEncoded(rest, params);
			byte[] body = readBody(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
				parseMultipart(body, ct, params);
			} else if (body.length > 0) {
				parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
			}
			String sid = cookie(ex.getRequestHeaders().getFirst("Cookie"), "SID");
			if (sid == null) {
				newSid = UUID.randomUUID().toString().replace("-", "");
			}
			Req r = new Req(code, params, sid, newSid);
			Handler h;
			synchronized (handlers) {
				h = handlers.get(code);
			}
			if (h == null) {
				out = fail("unknown function " + code);
			} else {
				Object res;
				synchronized (this) {
					res = h.call(r);
				}
				out = res instanceof JsonObject ? (JsonObject) res : ok(res);
			}
		} catch (IllegalArgumentException e) {
			out = fail(e.getMessage() != null ? e.getMessage() : "参数错误");
		} catch (Exception e) {
			e.printStackTrace();
			out = fail("服务器错误");
		}
		byte[] bytes = new GsonBuilder().disableHtmlEscaping().create().toJson(out).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		if (newSid != null) {
			ex.getResponseHeaders().add("Set-Cookie", "SID=" + newSid + "; Path=/");
		}
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private void serveFile(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		String name = URLDecoder.decode(path.substring(path.startsWith("/files/") ? "/files/".length() : 1), "UTF-8");
		byte[] bytes = null;
		if (!name.contains("..") && name.length() > 0) {
			File f = new File(filesDir, name);
			if (f.isFile()) {
				bytes = Files.readAllBytes(f.toPath());
			} else {
				// pictures bundled with the seeds
				InputStream in = Backend.class.getResourceAsStream("/backend/files/" + name);
				if (in != null) {
					try {
						bytes = in.readAllBytes();
					} finally {
						in.close();
					}
				}
			}
		}
		readBody(ex.getRequestBody());
		if (bytes == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", contentType(name));
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.sendResponseHeaders(200, -1);
			ex.close();
			return;
		}
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private static String contentType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png")) {
			return "image/png";
		} else if (n.endsWith(".gif")) {
			return "image/gif";
		} else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (n.endsWith(".html") || n.endsWith(".htm")) {
			return "text/html; charset=UTF-8";
		} else if (n.endsWith(".mp4")) {
			return "video/mp4";
		} else if (n.endsWith(".m3u8")) {
			return "application/vnd.apple.mpegurl";
		} else if (n.endsWith(".ts")) {
			return "video/mp2t";
		} else if (n.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		} else if (n.endsWith(".json")) {
			return "application/json; charset=UTF-8";
		}
		return "application/octet-stream";
	}

	private static byte[] readBody(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[65536];
		int n;
		while ((n = in.read(buf)) > 0) {
			bo.write(buf, 0, n);
			if (bo.size() > MAX_BODY) {
				throw new IllegalArgumentException("请求数据过大");
			}
		}
		in.close();
		return bo.toByteArray();
	}

	private static String cookie(String header, String name) {
		if (header == null) {
			return null;
		}
		for (String c : header.split(";")) {
			int eq = c.indexOf('=');
			if (eq > 0 && c.substring(0, eq).trim().equals(name)) {
				String v = c.substring(eq + 1).trim();
				return v.length() > 0 ? v : null;
			}
		}
		return null;
	}

	private static void parseUrlEncoded(String s, Map<String, String> out) throws IOException {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String kv : s.split("&")) {
			if (kv.length() == 0) {
				continue;
			}
			int eq = kv.indexOf('=');
			String k = eq >= 0 ? kv.substring(0, eq) : kv;
			String v = eq >= 0 ? kv.substring(eq + 1) : "";
			out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private static void parseMultipart(byte[] body, String ct, Map<String, String> out) {
		String boundary = null;
		for (String part : ct.split(";")) {
			part = part.trim();
			if (part.toLowerCase().startsWith("boundary=")) {
				boundary = part.substring(9);
				if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
					boundary = boundary.substring(1, boundary.length() - 1);
				}
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int end = next - 2; // CRLF before the delimiter
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd >= 0 && headEnd < end) {
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				String name = headerAttr(head, "name");
				String filename = headerAttr(head, "filename");
				int cs = headEnd + 4;
				byte[] content = java.util.Arrays.copyOfRange(body, cs, Math.max(cs, end));
				if (name != null) {
					out.put(name, filename != null ? Base64.getEncoder().encodeToString(content)
							: new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String headerAttr(String head, String attr) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + attr + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}

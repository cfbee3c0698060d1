// Stand-in for the app's backend server: shared helpers of the account-side areas (rows, paging, SMS codes, captchas).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

final class AccountKit {
	static final int PAGE_SIZE = 10;
	static final long SMS_VALID_MS = 10 * 60 * 1000L;
	static final long CAPTCHA_VALID_MS = 5 * 60 * 1000L;
	private static final String CAPTCHA_CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
	static final SecureRandom RND = new SecureRandom();

	final Backend b;

	AccountKit(Backend b) {
		this.b = b;
	}

	// ---- rows ----

	static String s(JsonObject o, String k) {
		if (o == null) {
			return "";
		}
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static boolean empty(String v) {
		return v == null || v.trim().length() == 0;
	}

	/** the param, "" when absent */
	static String v(Req r, String k) {
		String x = r.p(k);
		return x == null ? "" : x.trim();
	}

	static JsonObject find(JsonArray t, String k, String v) {
		for (JsonElement e : t) {
			if (s(e.getAsJsonObject(), k).equals(v)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static List<JsonObject> rows(JsonArray t, String k, String v) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : t) {
			if (k == null || s(e.getAsJsonObject(), k).equals(v)) {
				l.add(e.getAsJsonObject());
			}
		}
		return l;
	}

	/** a copy of the named keys, every value a string ("" when absent) */
	static JsonObject pick(JsonObject row, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			o.addProperty(k, s(row, k));
		}
		return o;
	}

	static String nextId(JsonArray t, String key) {
		long max = 0;
		for (JsonElement e : t) {
			try {
				max = Math.max(max, Long.parseLong(s(e.getAsJsonObject(), key)));
			} catch (NumberFormatException x) {
				// not numeric
			}
		}
		return String.valueOf(max + 1);
	}

	/** a daily serial: yyyyMMdd + 4 digits, unique in the table's key */
	static String serial(JsonArray t, String key) {
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		int n = 0;
		for (JsonElement e : t) {
			String x = s(e.getAsJsonObject(), key);
			if (x.startsWith(day) && x.length() == day.length() + 4) {
				n = Math.max(n, Integer.parseInt(x.substring(day.length())));
			}
		}
		return day + String.format("%04d", n + 1);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** MM-dd HH:mm of a yyyy-MM-dd HH:mm:ss time */
	static String display(String time) {
		return time.length() >= 16 ? time.substring(5, 16) : time;
	}

	static void newestFirst(List<JsonObject> l) {
		newestFirst(l, "id");
	}

	/** by created, then by the numeric id key, newest first */
	static void newestFirst(List<JsonObject> l, final String idKey) {
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject c) {
				int d = s(c, "created").compareTo(s(a, "created"));
				if (d != 0) {
					return d;
				}
				return Long.compare(num(s(c, idKey)), num(s(a, idKey)));
			}
		});
	}

	private static long num(String x) {
		try {
			return Long.parseLong(x);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int page(Req r) {
		try {
			return Math.max(1, Integer.parseInt(v(r, "page")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	static List<JsonObject> page(List<JsonObject> l, int page) {
		int from = (page - 1) * PAGE_SIZE;
		if (from >= l.size()) {
			return new ArrayList<JsonObject>();
		}
		return l.subList(from, Math.min(l.size(), from + PAGE_SIZE));
	}

	static int intOf(String x) {
		try {
			return Integer.parseInt(x.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** a usable coordinate, or null for absent, unparsable or 0 */
	static Double coord(String x) {
		try {
			double d = Double.parseDouble(x.trim());
			return d == 0 ? null : d;
		} catch (NumberFormatException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	static String distDesc(double m) {
		if (m < 1000) {
			return Math.round(m) + "m";
		}
		return String.format("%.1fkm", m / 1000);
	}

	/** distance from the point to the row's latitude/longitude, or -1 */
	static double distanceTo(JsonObject row, Double lat, Double lng) {
		Double la = coord(s(row, "latitude"));
		Double ln = coord(s(row, "longitude"));
		if (lat == null || lng == null || la == null || ln == null) {
			return -1;
		}
		return distance(lat, lng, la, ln);
	}

	static void nearestFirst(List<JsonObject> l, final Double lat, final Double lng) {
		if (lat == null || lng == null) {
			return;
		}
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject c) {
				double da = distanceTo(a, lat, lng);
				double dc = distanceTo(c, lat, lng);
				return Double.compare(da < 0 ? Double.MAX_VALUE : da, dc < 0 ? Double.MAX_VALUE : dc);
			}
		});
	}

	static String md5(String x) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(x.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte c : d) {
				sb.append(String.format("%02x", c & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	static String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append((char) ('0' + RND.nextInt(10)));
		}
		return sb.toString();
	}

	/** stores each non-empty base64 picture of a ";"-joined field, returns the URLs joined with ";" */
	String photos(String joined) {
		StringBuilder sb = new StringBuilder();
		if (joined != null) {
			for (String one : joined.split(";")) {
				if (!empty(one)) {
					if (sb.length() > 0) {
						sb.append(';');
					}
					sb.append(b.storePhoto(one));
				}
			}
		}
		return sb.toString();
	}

	// ---- users ----

	JsonObject userByAccount(String account) {
		return empty(account) ? null : find(b.table("users"), "userAccount", account);
	}

	/** the User shape; hphm/hpzl are the first bound car */
	JsonObject userOut(JsonObject u) {
		JsonObject o = pick(u, "userid", "userAccount", "username", "nickName", "userEmail", "emailValid", "phone",
				"userIcon", "identityStatus", "dataUsageActivityHasGet", "realName", "sfzmhm");
		o.addProperty("username", s(u, "userAccount"));
		for (JsonObject c : rows(b.table("carBindings"), "userAccount", s(u, "userAccount"))) {
			if ("0".equals(s(c, "state"))) {
				o.addProperty("hphm", s(c, "hphm"));
				o.addProperty("hpzl", s(c, "hpzl"));
				break;
			}
		}
		return o;
	}

	/** appends a message to the user's inbox */
	void message(String userAccount, String title, String content) {
		JsonArray t = b.table("userMsgs");
		JsonObject m = new JsonObject();
		m.addProperty("id", nextId(t, "id"));
		m.addProperty("userAccount", userAccount);
		m.addProperty("title", title);
		m.addProperty("content", content);
		m.addProperty("created", now());
		m.addProperty("isread", "0");
		t.add(m);
	}

	// ---- SMS codes ----

	/** issues a 6-digit code for the phone and purpose; nothing is sent, the code is logged */
	String issueSms(String phone, String purpose) {
		String code = digits(6);
		JsonObject c = new JsonObject();
		c.addProperty("phone", phone);
		c.addProperty("purpose", purpose);
		c.addProperty("code", code);
		c.addProperty("issued", System.currentTimeMillis());
		c.addProperty("used", "0");
		b.table("smsCodes").add(c);
		outbox(phone, "验证码 " + code + "，10分钟内有效。（" + purpose + "）");
		return code;
	}

	void outbox(String phone, String text) {
		JsonObject o = new JsonObject();
		o.addProperty("phone", phone);
		o.addProperty("text", text);
		o.addProperty("created", now());
		b.table("smsOutbox").add(o);
		System.out.println("[backend sms] " + phone + ": " + text);
	}

	/** checks and uses up the newest matching code; purpose null accepts any purpose */
	boolean checkSms(String phone, String purpose, String code) {
		if (empty(phone) || empty(code)) {
			return false;
		}
		long now = System.currentTimeMillis();
		JsonArray t = b.table("smsCodes");
		for (int i = t.size() - 1; i >= 0; i--) {
			JsonObject c = t.get(i).getAsJsonObject();
			if (s(c, "phone").equals(phone) && (purpose == null || s(c, "purpose").equals(purpose))
					&& "0".equals(s(c, "used")) && now - c.get("issued").getAsLong() <= SMS_VALID_MS
					&& s(c, "code").equals(code.trim())) {
				c.addProperty("used", "1");
				return true;
			}
		}
		return false;
	}

	// ---- captchas ----

	/** draws a new 4-character captcha for the request's SID; returns {code, image} */
	String[] issueCaptcha(Req r, String kind) throws IOException {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			code.append(CAPTCHA_CHARS.charAt(RND.nextInt(CAPTCHA_CHARS.length())));
		}
		JsonObject c = new JsonObject();
		c.addProperty("sid", r.sid != null ? r.sid : r.newSid);
		c.addProperty("kind", kind);
		c.addProperty("code", code.toString());
		c.addProperty("issued", System.currentTimeMillis());
		b.table("captchas").add(c);
		return new String[] { code.toString(), Base64.getEncoder().encodeToString(drawCaptcha(code.toString())) };
	}

	private static byte[] drawCaptcha(String code) throws IOException {
		System.setProperty("java.awt.headless", "true");
		int w = 100, h = 36;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(new Color(236, 240, 244));
		g.fillRect(0, 0, w, h);
		for (int i = 0; i < 6; i++) {
			g.setColor(new Color(150 + RND.nextInt(80), 150 + RND.nextInt(80), 150 + RND.nextInt(80)));
			g.setStroke(new BasicStroke(1f));
			g.drawLine(RND.nextInt(w), RND.nextInt(h), RND.nextInt(w), RND.nextInt(h));
		}
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
		for (int i = 0; i < code.length(); i++) {
			g.setColor(new Color(RND.nextInt(120), RND.nextInt(120), RND.nextInt(120)));
			double angle = (RND.nextInt(30) - 15) * Math.PI / 180;
			int x = 10 + i * 22, y = 27;
			g.rotate(angle, x, y);
			g.drawString(String.valueOf(code.charAt(i)), x, y);
			g.rotate(-angle, x, y);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/**
	 * checks a captcha of the kind: with a SID cookie only that client's codes count, without one any code
	 * issued in the last 5 minutes; md5 compares md5(code) instead of the code
	 */
	boolean checkCaptcha(Req r, String kind, String answer, boolean md5) {
		if (empty(answer)) {
			return false;
		}
		long now = System.currentTimeMillis();
		JsonArray t = b.table("captchas");
		for (int i = t.size() - 1; i >= 0; i--) {
			JsonObject c = t.get(i).getAsJsonObject();
			if (!s(c, "kind").equals(kind) || now - c.get("issued").getAsLong() > CAPTCHA_VALID_MS) {
				continue;
			}
			if (r.sid != null && !s(c, "sid").equals(r.sid)) {
				continue;
			}
			String code = s(c, "code");
			boolean hit = md5 ? answer.trim().equalsIgnoreCase(md5(code)) || answer.trim().equalsIgnoreCase(md5(code.toLowerCase()))
					: answer.trim().equalsIgnoreCase(code);
			if (hit) {
				t.remove(i);
				return true;
			}
		}
		return false;
	}
}

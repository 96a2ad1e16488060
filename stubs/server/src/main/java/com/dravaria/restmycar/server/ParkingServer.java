/*
 * Replacement for the parking web service, which can't be had here: a small working server on the
 * JDK's built-in HTTP server, written from what sync/SynchronizationServiceV2 (and the V1 / V0 code
 * it reuses) sends and reads. It listens on 127.0.0.1 only and keeps its parking units and
 * promotions in a JSON data file (stubs/server/parking-data.json); users and devices stay in memory.
 *
 * Start: java stubs/server/src/main/java/com/dravaria/restmycar/server/ParkingServer.java [port [data file]]
 * (defaults 8089 and stubs/server/parking-data.json), or ParkingServer.start(port, file) in a test.
 */
package com.dravaria.restmycar.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ParkingServer implements HttpHandler {
	/** value_username, value_password and value_access_key of the app. */
	public static final String USERNAME = "parking";
	public static final String PASSWORD = "secret";
	public static final String ACCESS_KEY = "finnpark-key";
	/** ParkingApplication.getAccessKey appends this in preview mode. */
	private static final String PREVIEW_POSTFIX = "_PREVIEW";

	private static final String V2 = "/services/v2";

	/** Placeholder image for promo_url and image_url paths (a plain orange block). */
	private static final byte[] IMAGE = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAEAAAAAgCAIAAAAt/+nTAAAAN0lEQVR42u3PQQkAAAgEsAthWBObwww+hcEKLNP1WgQEBAQEBAQEBAQEBAQEBAQEBAQEBAQErhbVCZCmIV+ujAAAAABJRU5ErkJggg==");

	/** The units by id as the data file gives them; a test may change, add or remove them while the server runs. */
	public final Map<Long, Map<String, Object>> units = new ConcurrentSkipListMap<Long, Map<String, Object>>();
	public final List<Map<String, Object>> promotions = new CopyOnWriteArrayList<Map<String, Object>>();
	/** Registered users by lower-case e-mail, and registered devices by device_id, each with the form sent. */
	public final Map<String, Map<String, String>> users = new ConcurrentHashMap<String, Map<String, String>>();
	public final Map<String, Map<String, String>> devices = new ConcurrentHashMap<String, Map<String, String>>();
	/** The password the server takes; a test may change it to see the app's side of a 401. */
	public volatile String password = PASSWORD;

	private HttpServer http;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		String data = args.length > 1 ? args[1] : "stubs/server/parking-data.json";
		ParkingServer server = start(port, data);
		System.out.println("Parking server replacement on http://127.0.0.1:" + server.getPort() + " with "
				+ server.units.size() + " units from " + data);
	}

	/**
	 * Starts the server on 127.0.0.1 (port 0 picks a free one). The data is a file path or, when no
	 * such file exists, a class path resource.
	 */
	public static ParkingServer start(int port, String data) throws IOException {
		ParkingServer server = new ParkingServer();
		server.load(data);
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext("/", server);
		server.http.start();
		return server;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	@SuppressWarnings("unchecked")
	private void load(String data) throws IOException {
		File file = new File(data);
		InputStream in = file.isFile() ? new FileInputStream(file) : ParkingServer.class.getClassLoader().getResourceAsStream(data);
		if (in == null) {
			throw new IOException("No data file " + data);
		}
		Map<String, Object> root;
		try {
			root = (Map<String, Object>) new Json(new String(readAll(in), StandardCharsets.UTF_8)).value();
		} finally {
			in.close();
		}
		for (Object unit : (List<Object>) root.get("units")) {
			Map<String, Object> map = (Map<String, Object>) unit;
			units.put(((Number) map.get("id")).longValue(), map);
		}
		for (Object promotion : (List<Object>) root.get("promotions")) {
			promotions.add((Map<String, Object>) promotion);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String method = exchange.getRequestMethod();
			if ("GET".equals(method) && path.startsWith("/promotions/") && path.endsWith(".png")) {
				exchange.getResponseHeaders().set("Content-Type", "image/png");
				exchange.sendResponseHeaders(200, IMAGE.length);
				exchange.getResponseBody().write(IMAGE);
				return;
			}
			Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
			if ("POST".equals(method)) {
				params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
			}
			if (!authorized(exchange, params.get("access_key"))) {
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"parking\"");
				send(exchange, 401, errors("access", "not authorized"));
				return;
			}
			if ("GET".equals(method) && path.equals(V2 + "/pois")) {
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> unit : units.values()) {
					list.add(full(unit));
				}
				send(exchange, 200, list);
			} else if ("GET".equals(method) && path.startsWith(V2 + "/pois/")) {
				Map<String, Object> unit = null;
				try {
					unit = units.get(Long.valueOf(path.substring((V2 + "/pois/").length())));
				} catch (NumberFormatException e) {
					// not an id: 404 below
				}
				if (unit == null) {
					send(exchange, 404, errors("id", "not found"));
				} else {
					send(exchange, 200, full(unit));
				}
			} else if ("POST".equals(method) && path.equals(V2 + "/pois.json")) {
				List<Object> list = new ArrayList<Object>();
				String ids = params.containsKey("ids") ? params.get("ids").replaceAll("[\\[\\]\\s]", "") : "";
				for (String id : ids.split(",")) {
					Map<String, Object> unit = id.isEmpty() ? null : units.get(Long.valueOf(id));
					if (unit != null) {
						list.add(capacity(unit));
					}
				}
				send(exchange, 200, list);
			} else if ("GET".equals(method) && path.equals(V2 + "/promotions")) {
				List<Object> list = new ArrayList<Object>();
				String now = iso(new Date());
				for (Map<String, Object> promotion : promotions) {
					Object from = promotion.get("valid_from");
					Object to = promotion.get("valid_to");
					// ISO-8601 in UTC ("Z") orders as text
					if ((from == null || from.toString().compareTo(now) <= 0) && (to == null || to.toString().compareTo(now) >= 0)) {
						list.add(promotion);
					}
				}
				send(exchange, 200, list);
			} else if ("POST".equals(method) && path.equals(V2 + "/users")) {
				registerUser(exchange, params);
			} else if ("POST".equals(method) && (path.equals(V2 + "/users/register") || path.equals(V2 + "/users/unregister"))) {
				String deviceId = params.get("device_id");
				if (deviceId == null || deviceId.trim().isEmpty()) {
					send(exchange, 422, errors("device_id", "can't be blank"));
				} else if (path.endsWith("/register")) {
					devices.put(deviceId, params);
					send(exchange, 201, Collections.singletonMap("device_id", deviceId));
				} else {
					devices.remove(deviceId);
					send(exchange, 200, Collections.singletonMap("device_id", deviceId));
				}
			} else {
				send(exchange, 404, errors("path", "not found"));
			}
		} catch (RuntimeException e) {
			send(exchange, 500, errors("server", String.valueOf(e)));
		} finally {
			exchange.close();
		}
	}

	private boolean authorized(HttpExchange exchange, String accessKey) {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		String expected = "Basic " + Base64.getEncoder().encodeToString((USERNAME + ":" + password).getBytes(StandardCharsets.UTF_8));
		return expected.equals(auth) && (ACCESS_KEY.equals(accessKey) || (ACCESS_KEY + PREVIEW_POSTFIX).equals(accessKey));
	}

	/**
	 * The user[...] form of SynchronizationServiceV1.registerUser; errors are keyed by the field
	 * names that RegistrationFragment shows.
	 */
	private void registerUser(HttpExchange exchange, Map<String, String> params) throws IOException {
		Map<String, Object> errors = new LinkedHashMap<String, Object>();
		Map<String, String> user = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (param.getKey().startsWith("user[") && param.getKey().endsWith("]") && !param.getKey().startsWith("user[password")) {
				user.put(param.getKey().substring(5, param.getKey().length() - 1), param.getValue().trim());
			}
		}
		for (String field : new String[] { "firstname", "surname", "email" }) {
			if (user.get(field) == null || user.get(field).isEmpty()) {
				errors.put(field, list("can't be blank"));
			}
		}
		String email = user.get("email") == null ? "" : user.get("email").toLowerCase();
		if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			errors.put("email", list("is invalid"));
		} else if (users.containsKey(email)) {
			errors.put("email", list("has already been taken"));
		}
		for (String field : new String[] { "accepted_agb", "accepted_data_handling" }) {
			if (!"1".equals(user.get(field))) {
				errors.put(field, list("must be accepted"));
			}
		}
		if (!errors.isEmpty()) {
			send(exchange, 422, errors);
		} else {
			users.put(email, user);
			Map<String, Object> body = new LinkedHashMap<String, Object>();
			body.put("user", user);
			send(exchange, 201, body);
		}
	}

	/** All fields of a unit, with the capacity stamp and occupancy of now. */
	private Map<String, Object> full(Map<String, Object> unit) {
		Map<String, Object> json = new LinkedHashMap<String, Object>(unit);
		json.putAll(capacity(unit));
		return json;
	}

	/**
	 * The compact answer: id, status and capacity. Occupancy follows V0's rule on the free places
	 * (under 10 high, under 50 medium, else low); unknown capacity has none.
	 */
	private Map<String, Object> capacity(Map<String, Object> unit) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("id", unit.get("id"));
		json.put("status", unit.get("status"));
		json.put("capacity_total", unit.get("capacity_total"));
		Number free = (Number) unit.get("capacity_actual");
		json.put("capacity_actual", free);
		json.put("capacity_actual_updated_at", free == null ? null : iso(new Date()));
		json.put("occupancy", free == null ? null : free.intValue() < 10 ? "high" : free.intValue() < 50 ? "medium" : "low");
		return json;
	}

	private static String iso(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}

	private static List<Object> list(String message) {
		List<Object> list = new ArrayList<Object>();
		list.add(message);
		return list;
	}

	private static Map<String, Object> errors(String field, String message) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put(field, list(message));
		return map;
	}

	private static Map<String, String> parseForm(String form) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, Object body) throws IOException {
		StringBuilder json = new StringBuilder();
		Json.write(json, body);
		byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
	}

	/** Just enough JSON: objects as LinkedHashMap, arrays as ArrayList, integers as Long. */
	static class Json {
		private final String text;
		private int pos;

		Json(String text) {
			this.text = text;
		}

		Object value() {
			skip();
			char c = text.charAt(pos);
			if (c == '{') {
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				pos++;
				skip();
				while (text.charAt(pos) != '}') {
					String key = (String) value();
					skip();
					pos++; // ':'
					map.put(key, value());
					skip();
					if (text.charAt(pos) == ',') {
						pos++;
						skip();
					}
				}
				pos++;
				return map;
			} else if (c == '[') {
				List<Object> list = new ArrayList<Object>();
				pos++;
				skip();
				while (text.charAt(pos) != ']') {
					list.add(value());
					skip();
					if (text.charAt(pos) == ',') {
						pos++;
					}
					skip();
				}
				pos++;
				return list;
			} else if (c == '"') {
				StringBuilder s = new StringBuilder();
				for (pos++; text.charAt(pos) != '"'; pos++) {
					char ch = text.charAt(pos);
					if (ch == '\\') {
						ch = text.charAt(++pos);
						if (ch == 'u') {
							ch = (char) Integer.parseInt(text.substring(pos + 1, pos + 5), 16);
							pos += 4;
						} else if (ch == 'n') {
							ch = '\n';
						} else if (ch == 't') {
							ch = '\t';
						} else if (ch == 'r') {
							ch = '\r';
						}
					}
					s.append(ch);
				}
				pos++;
				return s.toString();
			}
			int start = pos;
			while (pos < text.length() && ",}] \t\r\n".indexOf(text.charAt(pos)) < 0) {
				pos++;
			}
			String word = text.substring(start, pos);
			if ("null".equals(word)) {
				return null;
			} else if ("true".equals(word) || "false".equals(word)) {
				return Boolean.valueOf(word);
			}
			return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
		}

		private void skip() {
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
		}

		static void write(StringBuilder out, Object value) {
			if (value instanceof Map) {
				out.append('{');
				boolean first = true;
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
					out.append(first ? "" : ",");
					first = false;
					write(out, String.valueOf(entry.getKey()));
					out.append(':');
					write(out, entry.getValue());
				}
				out.append('}');
			} else if (value instanceof List) {
				out.append('[');
				boolean first = true;
				for (Object item : (List<?>) value) {
					out.append(first ? "" : ",");
					first = false;
					write(out, item);
				}
				out.append(']');
			} else if (value instanceof String) {
				out.append('"');
				for (char c : ((String) value).toCharArray()) {
					if (c == '"' || c == '\\') {
						out.append('\\').append(c);
					} else if (c < ' ') {
						out.append(String.format("\\u%04x", (int) c));
					} else {
						out.append(c);
					}
				}
				out.append('"');
			} else {
				out.append(value);
			}
		}
	}
}

// Stand-in for the app's API server (appapi.php / wxapi.php) and WeChat's sign-in service (sns/oauth2/access_token, sns/userinfo).
package com.valsadex.smarthome.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A small HTTP/1.1 server on 127.0.0.1 (one request per connection). The query is read raw, since
 * the app puts JSON ('{', '"' ...) straight into it. Tables are kept in memory.
 */
public class ApiServer {

	private static final String[] CAM_KEYS = {"id", "cam_id", "cam_name", "cam_pwd", "room_id", "cam_type"};
	private static final String[] DEV_KEYS = {"dev_id", "dev_mac", "dev_port", "dev_mc", "type", "pic", "room_id",
			"sta", "signal", "alert_time", "a1", "a2", "a3", "a4"};

	private final ServerSocket server;
	// WeChat accounts: code, unionid, nickname, openid, access_token
	private final List<Map<String, String>> wxAccounts = new ArrayList<>();
	// weixin_user table (rows saved by api_ins_weixin_user)
	private final List<Map<String, String>> weixinUsers = new ArrayList<>();
	private final List<Map<String, String>> gateways = new ArrayList<>();
	private final List<Map<String, String>> rooms = new ArrayList<>();
	private final List<Map<String, String>> devices = new ArrayList<>();
	private final List<Map<String, String>> cameras = new ArrayList<>();
	private final List<Map<String, String>> messages = new ArrayList<>();
	private final List<String> requests = new ArrayList<>();

	public ApiServer() throws IOException {
		server = StubNet.listen("api-stub", this::serve);
	}

	public int port() {
		return server.getLocalPort();
	}

	public void close() {
		try {
			server.close();
		} catch (IOException e) {
			// ignore
		}
	}

	// ---- filled by the run / tests ----

	public synchronized void addWeChatUser(String code, String unionid, String nickname) {
		Map<String, String> a = new HashMap<>();
		a.put("code", code);
		a.put("unionid", unionid);
		a.put("nickname", nickname);
		a.put("openid", "openid-" + unionid);
		a.put("access_token", "token-" + code);
		wxAccounts.add(a);
	}

	public synchronized void addGateway(String unionid, String id, String gw_mac, String tag) {
		gateways.add(row("unionid", unionid, "id", id, "gw_mac", gw_mac, "tag", tag));
	}

	public synchronized void addRoom(String gw_mac, String room_id, String mc, String xh) {
		rooms.add(row("gw_mac", gw_mac, "room_id", room_id, "mc", mc, "xh", xh, "type", ""));
	}

	/** fields: any of dev_id, dev_mac, dev_port, dev_mc, type, pic, room_id, sta, signal, alert_time, a1..a4 */
	public synchronized void addDevice(String gw_mac, boolean security, Map<String, String> fields) {
		Map<String, String> d = new HashMap<>(fields);
		d.put("gw_mac", gw_mac);
		d.put("security", security ? "1" : "0");
		devices.add(d);
	}

	public void addDevice(String gw_mac, boolean security, String dev_id, String dev_mac, String dev_port,
						  String dev_mc, String type, String room_id, String sta) {
		addDevice(gw_mac, security, row("dev_id", dev_id, "dev_mac", dev_mac, "dev_port", dev_port,
				"dev_mc", dev_mc, "type", type, "room_id", room_id, "sta", sta));
	}

	public synchronized void addCamera(String gw_mac, String id, String cam_id, String cam_name, String cam_pwd,
									   String room_id, String cam_type) {
		cameras.add(row("gw_mac", gw_mac, "id", id, "cam_id", cam_id, "cam_name", cam_name, "cam_pwd", cam_pwd,
				"room_id", room_id, "cam_type", cam_type));
	}

	public synchronized void addMessage(String gw_mac, String msg_type, String dev_mac, String dev_mc, String msg,
										String time) {
		messages.add(row("id", String.valueOf(messages.size() + 1), "gw_mac", gw_mac, "msg_type", msg_type,
				"dev_mac", dev_mac, "dev_mc", dev_mc, "msg", msg, "time", time));
	}

	// ---- read by tests ----

	/** copies of the cam_list rows of this gateway */
	public synchronized List<Map<String, String>> cameras(String gw_mac) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> c : cameras) {
			if (c.get("gw_mac").equals(gw_mac)) list.add(new HashMap<>(c));
		}
		return list;
	}

	public synchronized boolean hasWeixinUser(String unionid) {
		return find(weixinUsers, "unionid", unionid) != null;
	}

	/** api_name of every API call (path for WeChat calls), in order */
	public synchronized List<String> requests() {
		return new ArrayList<>(requests);
	}

	// ---- HTTP ----

	private void serve(Socket s) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			String line = in.readLine();
			String h;
			while ((h = in.readLine()) != null && !h.isEmpty()) {
				// headers are not needed
			}
			int code = 200;
			String body;
			String target = line == null ? "" : line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
			int q = target.indexOf('?');
			String path = q < 0 ? target : target.substring(0, q);
			Map<String, String> query = parseQuery(q < 0 ? "" : target.substring(q + 1));
			if (path.endsWith("/appapi.php") || path.endsWith("/wxapi.php")) {
				body = api(query.get("api_name"), query.get("api_param"));
			} else if (path.endsWith("/sns/oauth2/access_token")) {
				body = accessToken(query.get("code"));
			} else if (path.endsWith("/sns/userinfo")) {
				body = userInfo(query.get("access_token"), query.get("openid"));
			} else {
				code = 404;
				body = "";
			}
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			OutputStream out = s.getOutputStream();
			out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found")
					+ "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + b.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(b);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	/** name=value pairs split on '&'; values percent-decoded, '+' kept as it is */
	static Map<String, String> parseQuery(String query) {
		Map<String, String> map = new HashMap<>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) map.put(pair.substring(0, eq), percentDecode(pair.substring(eq + 1)));
		}
		return map;
	}

	static String percentDecode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				int cp = s.codePointAt(i);
				byte[] b = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
				out.write(b, 0, b.length);
				i += Character.charCount(cp) - 1;
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	// ---- WeChat ----

	private synchronized String accessToken(String code) throws JSONException {
		// appid, secret and grant_type are not read, and a code can be exchanged any number of
		// times, unlike WeChat, which checks the app's credentials and accepts each code once.
		requests.add("sns/oauth2/access_token");
		Map<String, String> a = find(wxAccounts, "code", code);
		if (a == null) {
			return new JSONObject().put("errcode", 40029).put("errmsg", "invalid code").toString();
		}
		// Only a refresh_token string is returned: sns/oauth2/refresh_token, which WeChat serves,
		// gets a 404 here, so a refresh cannot succeed.
		return new JSONObject().put("access_token", a.get("access_token")).put("expires_in", 7200)
				.put("refresh_token", "refresh-" + a.get("code")).put("openid", a.get("openid"))
				.put("scope", "snsapi_userinfo").toString();
	}

	private synchronized String userInfo(String token, String openid) throws JSONException {
		requests.add("sns/userinfo");
		// The token never expires here, while WeChat's stops working expires_in seconds after it
		// is issued.
		Map<String, String> a = find(wxAccounts, "access_token", token);
		if (a == null || !a.get("openid").equals(openid)) {
			return new JSONObject().put("errcode", 40001).put("errmsg", "invalid credential").toString();
		}
		// sex is fixed at 1 and province, city and country are always empty, unlike WeChat, which
		// returns each user's own values; lang is not read.
		return new JSONObject().put("openid", a.get("openid")).put("nickname", a.get("nickname")).put("sex", 1)
				.put("province", "").put("city", "").put("country", "")
				.put("headimgurl", "http://www.static-assets.example/head/" + a.get("openid") + ".png")
				.put("privilege", new JSONArray()).put("unionid", a.get("unionid")).toString();
	}

	// ---- the app's API ----

	private synchronized String api(String name, String paramText) throws JSONException {
		requests.add(String.valueOf(name));
		JSONObject p;
		try {
			p = new JSONObject(paramText);
		} catch (JSONException | NullPointerException e) {
			return retcode(false);
		}
		String gw_mac = p.optString("gw_mac");
		if ("api_is_unionid".equals(name)) {
			boolean saved = find(weixinUsers, "unionid", p.optString("unionid")) != null;
			return new JSONObject().put("result",
					new JSONArray().put(new JSONObject().put("is_unionid", saved ? "1" : "0"))).toString();
		} else if ("api_ins_weixin_user".equals(name)) {
			Map<String, String> u = new HashMap<>();
			for (Iterator<String> it = p.keys(); it.hasNext(); ) {
				String k = it.next();
				u.put(k, p.get(k).toString());
			}
			weixinUsers.add(u);
			return retcode(true);
		} else if ("api_is_gw_mac".equals(name)) {
			JSONArray result = new JSONArray();
			for (Map<String, String> g : rows(gateways, "unionid", p.optString("unionid"))) {
				result.put(json(g, "id", "gw_mac", "tag"));
			}
			return new JSONObject().put("result", result).toString();
		} else if ("api_sel_dev_list".equals(name)) {
			JSONArray roomList = new JSONArray();
			for (Map<String, String> r : rows(rooms, "gw_mac", gw_mac)) {
				int size = 0;
				for (Map<String, String> d : rows(devices, "gw_mac", gw_mac)) {
					if (r.get("room_id").equals(d.get("room_id"))) size++;
				}
				roomList.put(json(r, "mc", "type").put("size", String.valueOf(size))
						.put("xh", r.get("xh")).put("room_id", r.get("room_id")));
			}
			JSONArray devList = new JSONArray();
			JSONArray securityList = new JSONArray();
			for (Map<String, String> d : rows(devices, "gw_mac", gw_mac)) {
				("1".equals(d.get("security")) ? securityList : devList).put(json(d, DEV_KEYS));
			}
			return new JSONObject().put("room_list", roomList).put("dev_list", devList)
					.put("security_list", securityList).toString();
		} else if ("api_sel_cam_list".equals(name)) {
			JSONArray result = new JSONArray();
			for (Map<String, String> c : rows(cameras, "gw_mac", gw_mac)) {
				result.put(json(c, CAM_KEYS));
			}
			return new JSONObject().put("result", result).toString();
		} else if ("api_get_max_id".equals(name)) {
			if (!"cam_list".equals(p.optString("table_name"))) return retcode(false);
			int max = 0;
			for (Map<String, String> c : cameras) {
				max = Math.max(max, Integer.parseInt(c.get("id")));
			}
			return new JSONObject().put("result", String.valueOf(max + 1)).toString();
		} else if ("api_ins_cam".equals(name)) {
			if (find(cameras, "id", p.optString("id")) != null) return retcode(false);
			addCamera(gw_mac, p.optString("id"), p.optString("cam_id"), p.optString("cam_name"),
					p.optString("cam_pwd"), p.optString("room_id"), p.optString("cam_type"));
			return retcode(true);
		} else if ("api_upd_cam".equals(name)) {
			Map<String, String> c = camera(gw_mac, p.optString("id"));
			JSONObject columns = p.optJSONObject("column_list");
			if (c == null || columns == null) return retcode(false);
			for (Iterator<String> it = columns.keys(); it.hasNext(); ) {
				String k = it.next();
				c.put(k, columns.get(k).toString());
			}
			return retcode(true);
		} else if ("api_del_cam".equals(name)) {
			return retcode(cameras.remove(camera(gw_mac, p.optString("id"))));
		} else if ("api_sel_msg_list".equals(name)) {
			JSONArray result = new JSONArray();
			for (Map<String, String> m : rows(messages, "gw_mac", gw_mac)) {
				if (m.get("msg_type").equals(p.optString("msg_type"))) {
					result.put(json(m, "id", "dev_mac", "dev_mc", "msg", "time"));
				}
			}
			return new JSONObject().put("result", result).toString();
		}
		return retcode(false);
	}

	private static String retcode(boolean ok) {
		return ok ? "{\"retcode\":\"0\"}" : "{\"retcode\":\"1\"}";
	}

	private Map<String, String> camera(String gw_mac, String id) {
		for (Map<String, String> c : rows(cameras, "gw_mac", gw_mac)) {
			if (c.get("id").equals(id)) return c;
		}
		return null;
	}

	private static Map<String, String> row(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, String> find(List<Map<String, String>> table, String key, String value) {
		List<Map<String, String>> r = rows(table, key, value);
		return r.isEmpty() ? null : r.get(0);
	}

	private static List<Map<String, String>> rows(List<Map<String, String>> table, String key, String value) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> m : table) {
			if (value != null && value.equals(m.get(key))) list.add(m);
		}
		return list;
	}

	/** the given columns of a row as a JSON object of strings ("" when the row has none) */
	private static JSONObject json(Map<String, String> m, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys) o.put(k, m.get(k) == null ? "" : m.get(k));
		return o;
	}
}

/*
 * 商城后台替身的消息部分：代替商城服务器的站内信列表（按类型分组、未读数）、标记已读/删除、消息设置列表与开关、
 * 首页 HTML 等接口。参数名与 app 的 DataServiceImpl 发送的一致。
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.ArrayList;

import static shopserver.ShopServer.Fail;
import static shopserver.ShopServer.Req;
import static shopserver.ShopServer.arr;
import static shopserver.ShopServer.find;
import static shopserver.ShopServer.methods;
import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.s;
import static shopserver.ShopServer.str;

/**
 * Serves station letters and message settings for the member the request names. Per-member read
 * and deleted marks ("1" and "2") are kept in letter_state, and per-member setting overrides in
 * member_configs, both shared ShopServer objects. letters builds one group for each TYPES entry,
 * in that order. A group comes back empty while its controlling setting is off. A setting's status
 * is the member's own override if there is one, otherwise the default mc_status, otherwise "1".
 */
final class MessageApi {

	/** 消息类型 -> 控制它的消息设置（类型 "0" 全局信息不受设置控制） */
	private static final String[][] TYPES = { { "0", "" }, { "1", "mc_coupon" }, { "2", "mc_promotion" }, { "3", "mc_system_letter" },
			{ "4", "mc_delivery" }, { "5", "mc_important_info" } };

	static void register() {
		methods.put("get.station.letters.list", MessageApi::letters);
		methods.put("change.station.letters.status", MessageApi::changeLetters);
		methods.put("get.config.list", MessageApi::configList);
		methods.put("change.config.status", MessageApi::changeConfig);
		methods.put("fx.mobile.home.page", r -> str(new String(Pages.home(), StandardCharsets.UTF_8)));
	}

	/** 会员对每封信的状态："1" 已读，"2" 已删除 */
	private static JsonObject letterState(String mid) {
		JsonObject all = obj("letter_state");
		if (!all.has(mid)) {
			all.add(mid, new JsonObject());
		}
		return all.getAsJsonObject(mid);
	}

	private static String configStatus(String mid, String type) {
		JsonObject mine = obj("member_configs").has(mid) ? obj("member_configs").getAsJsonObject(mid) : new JsonObject();
		if (mine.has(type)) {
			return mine.get(type).getAsString();
		}
		JsonObject c = find(arr("message_configs"), "mc_type", type);
		return c == null ? "1" : s(c, "mc_status");
	}

	/** 按类型分组，类型 "5"（重要信息）在最后 */
	private static JsonElement letters(Req r) {
		String mid = s(r.member("m_id"), "m_id");
		JsonObject state = letterState(mid);
		JsonArray res = new JsonArray();
		for (String[] t : TYPES) {
			boolean on = t[1].isEmpty() || "1".equals(configStatus(mid, t[1]));
			List<JsonObject> list = new ArrayList<>();
			int unread = 0;
			for (JsonElement e : arr("letters")) {
				JsonObject l = e.getAsJsonObject();
				String owner = s(l, "m_id");
				String st = state.has(s(l, "sl_id")) ? state.get(s(l, "sl_id")).getAsString() : "0";
				if (!on || !t[0].equals(s(l, "message_type")) || "2".equals(st) || (!owner.isEmpty() && !owner.equals(mid))) {
					continue;
				}
				JsonObject v = l.deepCopy();
				v.remove("m_id");
				v.remove("message_type");
				v.addProperty("rsl_is_look", "1".equals(st) ? "1" : "0");
				if (!"1".equals(st)) {
					unread++;
				}
				list.add(v);
			}
			list.sort(Comparator.comparing((JsonObject v) -> s(v, "sl_start_time")).reversed());
			JsonObject g = new JsonObject();
			g.addProperty("message_type", t[0]);
			g.addProperty("toread_message_num", String.valueOf(unread));
			g.add("data_list", ShopServer.list(list));
			res.add(g);
		}
		return res;
	}

	/** sl_ids "11,12"；op_type "1" 已读、"2" 删除；成功 "1" */
	private static JsonElement changeLetters(Req r) {
		String mid = s(r.member("m_id"), "m_id");
		String op = r.get("op_type");
		if (!"1".equals(op) && !"2".equals(op)) {
			throw new Fail("操作类型错误");
		}
		JsonObject state = letterState(mid);
		int n = 0;
		for (String id : r.get("sl_ids").split(",")) {
			JsonObject l = find(arr("letters"), "sl_id", id.trim());
			if (l == null || (!s(l, "m_id").isEmpty() && !s(l, "m_id").equals(mid))) {
				continue;
			}
			if (!"2".equals(state.has(id.trim()) ? state.get(id.trim()).getAsString() : "")) {
				state.addProperty(id.trim(), op);
			}
			n++;
		}
		return str(n > 0 ? "1" : "0");
	}

	private static JsonElement configList(Req r) {
		String mid = s(r.member("m_id"), "m_id");
		JsonArray a = new JsonArray();
		for (JsonElement e : arr("message_configs")) {
			JsonObject v = e.getAsJsonObject().deepCopy();
			v.addProperty("mc_status", configStatus(mid, s(v, "mc_type")));
			a.add(v);
		}
		return a;
	}

	/** mc_type、mc_status "0"/"1"；成功 "1" */
	private static JsonElement changeConfig(Req r) {
		String mid = s(r.member("m_id"), "m_id");
		String type = r.get("mc_type");
		String status = r.get("mc_status");
		if (find(arr("message_configs"), "mc_type", type) == null || !("0".equals(status) || "1".equals(status))) {
			throw new Fail("修改设置失败");
		}
		JsonObject all = obj("member_configs");
		if (!all.has(mid)) {
			all.add(mid, new JsonObject());
		}
		all.getAsJsonObject(mid).addProperty(type, status);
		return str("1");
	}
}

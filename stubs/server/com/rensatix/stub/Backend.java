// Stand-in for the app's backend servers, which can't be had here: one small HTTP server that the
// app reaches as its HTTP proxy. It sees each request's full address, answers by the path, and
// computes every reply from its own data file, stubs/server/backend.json.
package com.rensatix.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Backend implements HttpHandler {
	private final JSONObject data;

	private Backend(JSONObject data) {
		this.data = data;
	}

	/**
	 * Starts the stand-in once on a free port of this machine and points http.proxyHost and
	 * http.proxyPort at it, so that no request leaves this machine.
	 */
	public static synchronized void start() {
		if (System.getProperty("http.proxyPort") != null) {
			return;
		}
		try {
			String json = new String(Files.readAllBytes(new File("stubs/server/backend.json").toPath()), "UTF-8");
			JSONObject data = JSON.parseObject(json);
			// news dates are kept as days before today, so that date ranges stay true
			for (Object row : data.getJSONArray("snews")) {
				JSONObject news = (JSONObject) row;
				news.put("editTime", LocalDate.now().minusDays(news.getIntValue("daysAgo")) + " 09:30:00");
			}
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", new Backend(data));
			server.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		if (path.endsWith(".apk")) {
			// the package download: the bytes of a small file of the stand-in's own
			byte[] body = Files.readAllBytes(new File("stubs/server/update.apk").toPath());
			exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
			return;
		}
		String action = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> params = form(exchange);
		Object reply;
		try {
			reply = answer(action, params);
		} catch (RuntimeException e) {
			reply = null;
		}
		String text = reply instanceof String ? (String) reply : JSON.toJSONString(reply);
		byte[] body = reply == null ? new byte[0] : text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", text.startsWith("<") ? "text/html;charset=UTF-8" : "application/json;charset=UTF-8");
		// what it doesn't have is an empty reply, which the app reads as it reads a failed one
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private Object answer(String action, Map<String, String> p) {
		if (action.equals("snewsAction!getSNews.do")) {
			return page(snews(p.get("type")), p.get("page"), Integer.parseInt(p.get("rows")));
		} else if (action.equals("snewsAction!getSNewsCount.do")) {
			return count(snews(p.get("type")));
		} else if (action.equals("snewsAction!getSNewsDetails.do")) {
			return content(byId(data.getJSONArray("snews"), p.get("snewsId")));
		} else if (action.startsWith("snewsAction!searchSNewsWithKeyWord")) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : snews(p.get("type"))) {
				if (row.getString("title").contains(p.get("zhuaQuKeyWord"))
						&& withinRange(row.getString("editTime"), Integer.parseInt(p.get("riQiFanWei")))) {
					rows.add(row);
				}
			}
			if (action.endsWith("Count.do")) {
				return count(rows);
			}
			String size = p.get("rows");
			return page(rows, p.get("page"), size == null || size.isEmpty() ? 12 : Integer.parseInt(size));
		} else if (action.matches("zskAction!(zsk_list|zck_list|count2)")) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Object row : data.getJSONArray("zsk")) {
				if (matches((JSONObject) row, p)) {
					JSONObject r = (JSONObject) row;
					rows.add(new JSONObject().fluentPut("id", r.get("id")).fluentPut("title", r.get("title"))
							.fluentPut("provideDept", r.get("provideDept")).fluentPut("inputtime", r.get("inputtime"))
							.fluentPut("edittime", new JSONObject().fluentPut("time", millis(r.getString("inputtime")))));
				}
			}
			String page = p.containsKey("currentpage") ? p.get("currentpage") : p.get("currentPage");
			return action.endsWith("count2") ? count(rows) : page(rows, page, 10);
		} else if (action.matches("zskAction!(findZcks|findWdks|showZskDetail)")) {
			JSONObject row = byId(data.getJSONArray("zsk"), p.get("id"));
			return row == null ? null : new JSONObject(new LinkedHashMap<String, Object>(row)).fluentPut("content", row.containsKey("fileContent")
					? row.get("fileContent") : row.get("answer"));
		} else if (action.matches("zskAction!(findJgks|findjgkfwz|findJgkfwz)")) {
			return byId(data.getJSONArray("jgk"), p.get("id"));
		} else if (action.equals("zskAction!getWord")) {
			JSONArray words = new JSONArray();
			for (JSONObject word : where("words", "parentID", p.get("parentID"))) {
				words.add(new JSONObject().fluentPut("id", word.get("id")).fluentPut("name", word.get("name")));
			}
			return words;
		} else if (action.equals("zskAction!addQuestion")) {
			synchronized (data) {
				JSONArray zsk = data.getJSONArray("zsk");
				zsk.add(new JSONObject().fluentPut("id", 1000 + zsk.size()).fluentPut("className", "3")
						.fluentPut("title", p.get("question.questionName")).fluentPut("provideDept", p.get("question.asker"))
						.fluentPut("inputtime", LocalDate.now().toString()).fluentPut("question", p.get("question.questionName"))
						.fluentPut("answer", "待解答").fluentPut("accordingFile", "").fluentPut("departmentName", "")
						.fluentPut("ttelephone", p.get("question.telphone")).fluentPut("departmentAddress", "")
						.fluentPut("category", p.get("question.questionType")).fluentPut("district", ""));
			}
			return state(1, "提交成功");
		} else if (action.matches("zskAction!jgk_(list|count)")) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject org : where("jgk", "area", p.get("jgk.area"))) {
				if ((p.get("jgk.town").isEmpty() || org.getString("town").equals(p.get("jgk.town")))
						&& org.getString("village").contains(p.get("jgk.village"))) {
					rows.add(org);
				}
			}
			return action.endsWith("count") ? count(rows) : page(rows, p.get("currentpage"), 10);
		} else if (action.matches("searchAction!(search_mobile|count_search)")) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : where("zsk", null, null)) {
				if (row.getString("title").contains(p.get("keyword"))) {
					rows.add(new JSONObject().fluentPut("id", row.get("id")).fluentPut("title", row.get("title"))
							.fluentPut("provideDept", row.get("provideDept"))
							.fluentPut("className", "2".equals(row.getString("className")) ? "政策库" : "问答库"));
				}
			}
			for (JSONObject org : where("jgk", null, null)) {
				if (org.getString("departmentName").contains(p.get("keyword"))) {
					rows.add(new JSONObject().fluentPut("id", org.get("id")).fluentPut("title", org.get("departmentName"))
							.fluentPut("provideDept", org.get("address")).fluentPut("className", org.get("type")));
				}
			}
			return action.endsWith("count_search") ? count(rows) : page(rows, p.get("currentpage"), 10);
		} else if (action.equals("ybAction!grzh")) {
			JSONArray accounts = new JSONArray();
			for (Object row : data.getJSONArray("people")) {
				JSONObject person = (JSONObject) row;
				if (person.getString("cardNo").equals(p.get("man.cardNo")) && person.getString("aac003").equals(p.get("man.name"))) {
					for (Object account : person.getJSONArray("accounts")) {
						accounts.add(((JSONObject) account).fluentPut("aac003", person.get("aac003")));
					}
				}
			}
			return accounts.isEmpty() ? "" : accounts;
		} else if (action.matches("ybAction!(ylmx|ybye|ybmx)(Count)?")) {
			List<JSONObject> rows = where(action.substring(9, 13), "aac001", p.get("grzh.aac001"));
			return action.endsWith("Count") ? count(rows) : page(rows, p.get("currentPage"), 10);
		} else if (action.matches("sbcxAction!dd(jg|yf)_(list|count)")) {
			List<JSONObject> rows = where(action.contains("jg") ? "hospitals" : "pharmacies", null, null);
			return action.endsWith("count") ? count(rows) : page(rows, p.get("currentPage"), 10);
		} else if (action.startsWith("sbcxAction!Ybdd_")) {
			boolean hospitals = "jg".equals(p.get("flag"));
			String name = p.get(hospitals ? "ybddjg.name" : "ybddyf.name");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : where(hospitals ? "hospitals" : "pharmacies", null, null)) {
				if (row.getString("name").contains(name)) {
					rows.add(row);
				}
			}
			return action.endsWith("Count") ? count(rows) : page(rows, p.get("currentpage"), 10);
		} else if (action.startsWith("nbcxAction!analyticTable")) {
			List<JSONObject> rows = where("nbcx", "identity", p.get("identity"));
			return rows.isEmpty() ? "" : rows.get(0).get(action.endsWith("1") ? "table1" : "table2");
		} else if (action.equals("ydzdAction!getCb21s.do")) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			String region = p.get("bcb202");
			boolean anyRegion = region == null || region.isEmpty() || region.equals("地区不限") || region.equals("淮安市");
			for (JSONObject job : where("jobs", null, null)) {
				if (job.getString("acb21a").contains(p.containsKey("acb21a") ? p.get("acb21a") : "")
						&& (!p.containsKey("acb214") || job.getString("salaryCode").equals(p.get("acb214")))
						&& (anyRegion || job.getString("bcb202").equals(region))
						&& (!p.containsKey("aab022") || p.get("aab022").isEmpty() || job.getString("aab022").equals(p.get("aab022")))) {
					rows.add(job);
				}
			}
			return state(1, "").fluentPut("obj", page(rows, p.get("page"), Integer.parseInt(p.get("rows"))));
		} else if (action.equals("ydzdAction!getCb21.do")) {
			return state(1, "").fluentPut("obj", byId(data.getJSONArray("jobs"), p.get("id")));
		} else if (action.equals("ydzdAction!register.do")) {
			synchronized (data) {
				if (!where("accounts", "aac002", p.get("aac002")).isEmpty()) {
					return state(2, "该身份证号已注册");
				}
				data.getJSONArray("accounts").add(new JSONObject(new LinkedHashMap<String, Object>(p)));
			}
			return state(1, "注册成功");
		} else if (action.equals("ydzdAction!bm.do")) {
			List<JSONObject> accounts = where("accounts", "aac002", p.get("aac002"));
			if (accounts.isEmpty() || !accounts.get(0).getString("awb004").equals(p.get("awb004"))) {
				return state(0, "身份证号或密码错误");
			}
			JSONObject job = byId(data.getJSONArray("jobs"), p.get("id"));
			if (job == null) {
				return state(0, "该职位不存在");
			}
			synchronized (data) {
				JSONArray applied = accounts.get(0).containsKey("applied") ? accounts.get(0).getJSONArray("applied") : new JSONArray();
				accounts.get(0).put("applied", applied.fluentAdd(job.get("id")));
			}
			return state(1, "已申请职位：" + job.getString("acb21a"));
		} else if (action.equals("AstAction!qzdj")) {
			return registerSeeker(p);
		} else if (action.matches("hajyNewsAction!(list|count)")) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : where("hajynews", "classid", p.get("hajyNews.classid"))) {
				rows.add(new JSONObject().fluentPut("id", row.get("id")).fluentPut("newstitle", row.get("newstitle"))
						.fluentPut("edittime", new JSONObject().fluentPut("time", millis(row.getString("edittime")))));
			}
			return action.endsWith("count") ? count(rows) : page(rows, p.get("currentPage"), 10);
		} else if (action.equals("hajyNewsAction!findNewsById")) {
			return content(byId(data.getJSONArray("hajynews"), p.get("hajyNews.id")));
		} else if (action.equals("archivesRegistrationAction.do")) {
			StringBuilder table = new StringBuilder("<table><tr><th>姓名</th><th>毕业学校</th><th>存档单位</th><th>存档日期</th></tr>");
			int found = 0;
			for (JSONObject archive : where("archives", null, null)) {
				if (archive.getString("school").contains(p.get("school")) && archive.getString("userName").contains(p.get("userName"))
						&& archive.getString("card").contains(p.get("card"))) {
					table.append("<tr><td>").append(archive.getString("userName")).append("</td><td>").append(archive.getString("school"))
							.append("</td><td>").append(archive.getString("unit")).append("</td><td>").append(archive.getString("date")).append("</td></tr>");
					found++;
				}
			}
			return table.append(found == 0 ? "<tr><td colspan='4'>未查询到档案信息</td></tr>" : "").append("</table>").toString();
		} else if (action.equals("zskAction!login_Sys")) {
			for (JSONObject user : where("oaUsers", "name", p.get("userInfo.name"))) {
				if (user.getString("password").equals(p.get("userInfo.password"))) {
					return new JSONObject().fluentPut("depcode", user.get("depcode")).fluentPut("message", "登陆成功");
				}
			}
			return new JSONObject().fluentPut("depcode", "").fluentPut("message", "用户名或密码错误");
		} else if (action.matches("zskAction!gkk_(list|count)")) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			String code = p.get("gkk.departmentCode");
			String name = p.containsKey("gkk.departmentName") ? p.get("gkk.departmentName") : "";
			for (JSONObject department : where("gkk", null, null)) {
				if ((code == null || code.isEmpty() || department.getString("departmentCode").equals(code))
						&& department.getString("departmentName").contains(name)) {
					rows.add(new JSONObject().fluentPut("id", department.get("id"))
							.fluentPut("departmentName", department.get("departmentName")).fluentPut("address", department.get("address")));
				}
			}
			return action.endsWith("count") ? count(rows) : page(rows, p.containsKey("currentpage") ? p.get("currentpage") : "1", 10);
		} else if (action.equals("zskAction!findGkks")) {
			return byId(data.getJSONArray("gkk"), p.get("id"));
		} else if (action.matches("newsAction!(list|count)")) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : where("news", "type", p.get("news.type"))) {
				rows.add(new JSONObject().fluentPut("id", row.get("id")).fluentPut("title", row.get("title")).fluentPut("inputtime", row.get("inputtime")));
			}
			return action.endsWith("count") ? count(rows) : page(rows, p.get("currentPage"), 10);
		} else if (action.equals("newsAction!findNewsById")) {
			return content(byId(data.getJSONArray("news"), p.get("news.id")));
		} else if (action.equals("uploadAction!manageVersionCode")) {
			int newest = 0;
			for (Object version : data.getJSONArray("versions")) {
				newest = Math.max(newest, ((JSONObject) version).getIntValue("versionNumber"));
			}
			JSONArray reply = new JSONArray();
			reply.add(new JSONObject().fluentPut("versionNumber", String.valueOf(newest)));
			return reply;
		}
		return null;
	}

	private List<JSONObject> snews(String type) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : where("snews", "type", type)) {
			JSONObject copy = new JSONObject(new LinkedHashMap<String, Object>(row));
			rows.add(copy.fluentRemove("content").fluentRemove("type").fluentRemove("daysAgo"));
		}
		return rows;
	}

	private static JSONObject state(int state, String message) {
		return new JSONObject().fluentPut("state", state).fluentPut("message", message);
	}

	/** Checks a job seeker's registration and keeps it; an ID number registers once. */
	private JSONObject registerSeeker(Map<String, String> p) {
		String desc = null;
		if (p.get("name") == null || p.get("name").length() < 2) {
			desc = "姓名不正确";
		} else if (!validIdNumber(p.get("cardno"))) {
			desc = "身份证号不正确";
		} else if (p.get("tel") == null || !p.get("tel").matches("\\d{11}")) {
			desc = "手机号不正确";
		} else if (p.get("description") == null || p.get("description").length() < 10) {
			desc = "求职意向太短";
		}
		synchronized (data) {
			if (desc == null && !where("seekers", "cardno", p.get("cardno")).isEmpty()) {
				desc = "该身份证号已登记";
			}
			if (desc == null) {
				data.getJSONArray("seekers").add(new JSONObject(new LinkedHashMap<String, Object>(p)));
			}
		}
		return new JSONObject().fluentPut("success", desc == null).fluentPut("desc", desc == null ? "登记成功" : desc);
	}

	/** An 18-digit ID number whose last character is its check digit. */
	private static boolean validIdNumber(String id) {
		if (id == null || !id.matches("\\d{17}[\\dX]")) {
			return false;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == id.charAt(17);
	}

	/** A knowledge-base row of the class asked (any class when none is) whose text holds every keyword given. */
	private static boolean matches(JSONObject row, Map<String, String> p) {
		if (p.containsKey("searchKey.className") && !row.getString("className").equals(p.get("searchKey.className"))) {
			return false;
		}
		for (int i = 1; i <= 4; i++) {
			String keyword = p.get("searchKey.keyword" + i);
			boolean any = keyword == null || keyword.isEmpty() || keyword.equals("全部") || keyword.equals("全市");
			if (!any && !row.toJSONString().contains(keyword)) {
				return false;
			}
		}
		return true;
	}

	/** Date ranges 1 to 7: a week, two weeks, a month, three months, half a year, a year, any time. */
	private static boolean withinRange(String editTime, int range) {
		int[] days = { 7, 14, 31, 92, 183, 366 };
		LocalDate date = LocalDate.parse(editTime.substring(0, 10));
		return range > days.length || !date.isBefore(LocalDate.now().minusDays(days[range - 1]));
	}

	private static long millis(String date) {
		return LocalDate.parse(date.substring(0, 10)).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/** The rows of a table whose field has the value; all rows when no field is named. */
	private List<JSONObject> where(String table, String field, String value) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object row : data.getJSONArray(table)) {
			if (field == null || String.valueOf(((JSONObject) row).get(field)).equals(value)) {
				rows.add((JSONObject) row);
			}
		}
		return rows;
	}

	private static List<JSONObject> page(List<JSONObject> rows, String page, int size) {
		int from = Math.min((Integer.parseInt(page) - 1) * size, rows.size());
		return rows.subList(from, Math.min(from + size, rows.size()));
	}

	private static JSONObject count(List<JSONObject> rows) {
		return new JSONObject().fluentPut("count", rows.size());
	}

	private static JSONObject byId(JSONArray rows, String id) {
		for (Object row : rows) {
			if (String.valueOf(((JSONObject) row).get("id")).equals(id)) {
				return (JSONObject) row;
			}
		}
		return null;
	}

	private static JSONObject content(JSONObject row) {
		return row == null ? null : new JSONObject().fluentPut("content", row.getString("content"));
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		String query = exchange.getRequestURI().getRawQuery();
		String text = body.toString("UTF-8") + (query == null ? "" : "&" + query);
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}
}

/*
 * An HTTP server on loopback answers encrypted JSON method calls from one shared in-memory JSON
 * tree and serves APK files from resources by their final path segment. start() creates and starts
 * the server only on its first call, but every call replaces the data with a fresh parse of
 * data.json under the server's lock. handle() builds each answer while holding that same lock, so
 * requests that move codes, add documents or append logs are serialized with reloads and with
 * data(). A missing APK gives 404, any exception gives 500, and an empty body is sent with length
 * -1.
 */
package portal;

import com.elnonor.newphonegap.util.DES;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the portal server, which can't be had. It serves on 127.0.0.1 at
 * the port of the http.proxyPort setting, so the app's own URLs reach it through
 * the proxy setting. A request is the body rdata=&lt;DES, Base64&gt; (sent
 * unescaped); it is decrypted with the app's key, the method it names is answered
 * from the in-memory data, loaded from portal/data.json beside this class, and
 * the answer is encrypted. Other paths serve the APK files of portal/apk by name.
 */
public class PortalServer implements HttpHandler {

	private static PortalServer server;

	private JSONObject data;

	/** Starts the server once, and (re)loads its data from data.json. */
	public static synchronized PortalServer start() throws IOException, JSONException {
		if (server == null) {
			server = new PortalServer();
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
			http.createContext("/", server);
			http.start();
		}
		synchronized (server) {
			server.data = new JSONObject(new String(read(PortalServer.class.getResourceAsStream("data.json")), "UTF-8"));
		}
		return server;
	}

	/** The live data: what the answers come from and what the requests change. */
	public synchronized JSONObject data() {
		return data;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = new byte[0];
		int status = 200;
		try {
			if (path.endsWith("/portal/JsonInterface")) {
				String request = new String(read(exchange.getRequestBody()), "UTF-8");
				JSONObject req = new JSONObject(DES.getDesString(request.substring(request.indexOf("rdata=") + 6)));
				String answer;
				synchronized (this) {
					answer = answer(req).toString();
				}
				body = DES.getEncString(answer).getBytes("UTF-8");
			} else {
				InputStream apk = PortalServer.class.getResourceAsStream("apk/" + path.substring(path.lastIndexOf('/') + 1));
				if (apk == null) {
					status = 404;
				} else {
					body = read(apk);
				}
			}
		} catch (Exception e) {
			status = 500;
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private JSONObject answer(JSONObject req) throws JSONException {
		String method = req.optString("method");
		String userId = req.has("userId") ? str(req, "userId") : str(req, "userid");
		JSONObject user = data.getJSONObject("users").optJSONObject(userId);
		if ("queryPhoneVersion".equals(method)) {
			return data.getJSONObject("version");
		} else if ("mobileLogin".equals(method)) {
			if (user == null || !user.optString("password").equals(str(req, "password"))) {
				return new JSONObject().put("loginState", 0).put("message", "用户名或密码错误");
			}
			return new JSONObject().put("loginState", 1).put("token", user.optString("token"))
					.put("isBTB", user.optBoolean("isBTB")).put("userInfo", user.getJSONObject("userInfo"));
		} else if ("queryFunctionListMobile".equals(method)) {
			return user == null ? new JSONObject().put("message", "用户不存在")
					: new JSONObject().put("children", user.getJSONObject("functions"));
		} else if ("queryLoginUserInfo".equals(method)) {
			return user == null ? new JSONObject() : agentInfo(user.getString("agentId"));
		} else if ("addDocument".equals(method)) {
			return addDocument(req);
		} else if ("queryForDocuemnt".equals(method) || "queryConfirmDocuemnt".equals(method)) {
			return queryDocuments(req, user);
		} else if ("queryDocumentDetails".equals(method)) {
			return documentDetails(req, user);
		} else if ("findShoppngState".equals(method)) {
			return codeState(str(req, "shoppingNo"), user);
		} else if ("findShoppngNoLog".equals(method)) {
			JSONArray list = new JSONArray();
			JSONArray logs = data.getJSONArray("logs");
			for (int i = 0; i < logs.length(); i++) {
				JSONObject log = logs.getJSONObject(i);
				if (log.getString("shoppingNo").equals(str(req, "shoppingNo"))) {
					list.put(new JSONObject().put("operateDate", new JSONObject().put("time", log.getLong("time")))
							.put("operateTypeName", log.getString("type")).put("operatorName", log.getString("operator")));
				}
			}
			return new JSONObject().put("data", list);
		}
		return new JSONObject().put("message", "未知的方法 " + method);
	}

	private JSONObject agentInfo(String agentId) throws JSONException {
		JSONObject agent = data.getJSONObject("agents").getJSONObject(agentId);
		JSONArray branches = new JSONArray();
		for (Iterator<?> it = agent.getJSONObject("branches").keys(); it.hasNext();) {
			String branchId = (String) it.next();
			branches.put(new JSONObject().put("branchId", branchId).put("branchName", agent.getJSONObject("branches").getString(branchId)));
		}
		return new JSONObject().put("agentId", agentId).put("agentName", agent.getString("agentName")).put("listBranch", branches);
	}

	/** A stock-in document (type 2) takes the codes into the agent's branch; any document logs them. */
	private JSONObject addDocument(JSONObject req) throws JSONException {
		JSONArray taken = new JSONArray();
		String type = str(req, "documentType").length() == 0 ? "2" : str(req, "documentType");
		JSONObject userInfo = new JSONObject(str(req, "UserInfo").length() == 0 ? "{}" : str(req, "UserInfo"));
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		JSONArray items = new JSONArray();
		for (String code : str(req, "shoppingNos").split(",")) {
			if (code.trim().length() > 0) {
				taken.put(code.trim());
				items.put(new JSONObject().put("shoppingNo", code.trim()).put("importStatus", "导入成功"));
				if ("2".equals(type)) {
					JSONObject record = data.getJSONObject("codes").optJSONObject(code.trim());
					data.getJSONObject("codes").put(code.trim(), (record == null ? new JSONObject() : record)
							.put("agentId", str(req, "agent_id")).put("branchId", str(req, "branch_id")).put("status", "在库"));
				}
				log(code.trim(), data.getJSONObject("typeNames").getString(type), userInfo.optString("creator"));
			}
		}
		if (taken.length() > 0) {
			JSONArray documents = data.getJSONArray("documents");
			documents.put(new JSONObject().put("id", "D" + (2001 + documents.length())).put("type", type)
					.put("state", "2".equals(type) ? "1" : "2").put("name", str(req, "documentName"))
					.put("creator", userInfo.optString("creator")).put("latnId", userInfo.optString("latnId"))
					.put("agentId", str(req, "agent_id")).put("branchId", str(req, "branch_id")).put("date", now)
					.put("items", items));
		}
		return new JSONObject().put("returnList", taken);
	}

	/** The documents of the listed types, by latnId, code and dates; to confirm: in the state asked, for the user's agent. */
	private JSONObject queryDocuments(JSONObject req, JSONObject user) throws JSONException {
		List<String> types = Arrays.asList(str(req, "documentType").split(","));
		boolean toConfirm = "queryConfirmDocuemnt".equals(req.optString("method"));
		JSONArray list = new JSONArray();
		JSONArray documents = data.getJSONArray("documents");
		for (int i = 0; i < documents.length(); i++) {
			JSONObject doc = documents.getJSONObject(i);
			String day = doc.getString("date").substring(0, 10);
			if (!types.contains(doc.getString("type"))
					|| (toConfirm && (user == null || !doc.getString("agentId").equals(user.getString("agentId"))
							|| !doc.getString("state").equals(str(req, "documentState"))))
					|| (!toConfirm && str(req, "latnId").length() > 0 && !doc.getString("latnId").equals(str(req, "latnId")))
					|| (str(req, "shoppingNO").length() > 0 && !doc.getJSONArray("items").toString().contains("\"" + str(req, "shoppingNO") + "\""))
					|| (str(req, "begin_date").length() > 0 && day.compareTo(str(req, "begin_date")) < 0)
					|| (str(req, "end_date").length() > 0 && day.compareTo(str(req, "end_date")) > 0)) {
				continue;
			}
			list.put(new JSONObject().put("DOCUMENT_ID", doc.getString("id")).put("DOCUMENT_NAME", doc.getString("name"))
					.put("DOCUMENT_TYPE_NAME", data.getJSONObject("typeNames").getString(doc.getString("type")))
					.put("DOCUMENT_STATE_NAME", data.getJSONObject("stateNames").getString(doc.getString("state")))
					.put("CREATOR_NAME", doc.getString("creator")).put("R_N_U_M_B_E_R", list.length() + 1)
					.put("LOWER_AGENT_NAME", data.getJSONObject("agents").getJSONObject(doc.getString("agentId")).getString("agentName"))
					.put("LOWER_BRANCH_NAME", branchName(doc.getString("agentId"), doc.getString("branchId"))));
		}
		return new JSONObject().put("countRow", list.length()).put("data", list);
	}

	/** The document's items; with ActionType 1 it is confirmed (its codes move to its agent), with 3 returned. */
	private JSONObject documentDetails(JSONObject req, JSONObject user) throws JSONException {
		JSONArray documents = data.getJSONArray("documents");
		JSONObject doc = null;
		for (int i = 0; i < documents.length(); i++) {
			if (documents.getJSONObject(i).getString("id").equals(str(req, "documentId"))) {
				doc = documents.getJSONObject(i);
			}
		}
		JSONArray list = new JSONArray();
		if (doc == null) {
			return new JSONObject().put("data", list);
		}
		String action = str(req, "ActionType");
		if (action.length() > 0) {
			doc.put("state", "1".equals(action) ? "3" : "4");
		}
		JSONArray items = doc.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			String code = items.getJSONObject(i).getString("shoppingNo");
			JSONObject record = data.getJSONObject("codes").optJSONObject(code);
			if ("1".equals(action) && record != null) {
				record.put("agentId", doc.getString("agentId")).put("branchId", doc.getString("branchId")).put("status", "在库");
			}
			if (action.length() > 0) {
				log(code, "1".equals(action) ? "调拨确认" : "调拨退回", user == null ? "" : user.getJSONObject("userInfo").optString("creator"));
			}
			list.put(new JSONObject().put("SHOPPINGNO", code).put("MANUFACTURARNAME", record == null ? "" : record.optString("manufacturar"))
					.put("IMPORT_STATUS_NAME", items.getJSONObject(i).getString("importStatus")));
		}
		return new JSONObject().put("data", list);
	}

	/** The code's record; with no code, all the stock of the user's agent. */
	private JSONObject codeState(String shoppingNo, JSONObject user) throws JSONException {
		JSONArray list = new JSONArray();
		JSONObject codes = data.getJSONObject("codes");
		for (Iterator<?> it = codes.keys(); it.hasNext();) {
			String code = (String) it.next();
			JSONObject record = codes.getJSONObject(code);
			if (shoppingNo.length() > 0 ? code.equals(shoppingNo)
					: user != null && record.optString("agentId").equals(user.getString("agentId"))) {
				list.put(new JSONObject().put("shoppingNo", code).put("shoppingName", record.optString("shoppingName"))
						.put("shoppingNoStatusName", record.optString("status"))
						.put("agentName", data.getJSONObject("agents").getJSONObject(record.getString("agentId")).getString("agentName"))
						.put("branchName", branchName(record.getString("agentId"), record.getString("branchId")))
						.put("bindAgentName", record.optString("bindAgentName")).put("bindBranchName", record.optString("bindBranchName"))
						.put("mobileNbr", record.optString("mobileNbr")));
			}
		}
		return new JSONObject().put("data", list);
	}

	private String branchName(String agentId, String branchId) throws JSONException {
		return data.getJSONObject("agents").getJSONObject(agentId).getJSONObject("branches").optString(branchId);
	}

	private void log(String code, String type, String operator) throws JSONException {
		data.getJSONArray("logs").put(new JSONObject().put("shoppingNo", code).put("time", System.currentTimeMillis())
				.put("type", type).put("operator", operator));
	}

	/** A request's value, "" when it is missing or null. */
	private static String str(JSONObject req, String key) {
		return req.isNull(key) ? "" : req.optString(key);
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}

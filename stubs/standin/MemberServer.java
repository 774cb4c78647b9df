package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the member web server that the app's HitiWebView shows (route /member of StubServer).
 * Pages: /member/<view mode>/<page>, view mode verify, member, cloud_album or download_center.
 * It keeps the members registered through its register form and the logged-in ones (a session cookie),
 * the cloud albums' photos (PNG files, by album type "N" or "Y") and serves the stamp packs of
 * standin.StampPacks. A page asks the app for an action with a plain link to "prinsnap://<request>",
 * the request form HitiWebView turns into its listener's callbacks.
 */
public class MemberServer implements HttpHandler
{
	private static class Member
	{
		String m_strName;
		String m_strPassword;
		int m_iPoints = 100;	// welcome points

		Member(String strName, String strPassword)
		{
			m_strName = strName;
			m_strPassword = strPassword;
		}
	}

	private final Map<String, Member> m_Members = new HashMap<>();		// by e-mail
	private final Map<String, String> m_Sessions = new HashMap<>();		// session id -> e-mail
	private final Map<String, Map<String, byte[]>> m_Albums = new HashMap<>();	// type -> photo name -> PNG
	private final String[] m_Offers = { "Print 10 photos, get 1 free", "Gold mask prints at silver price this month" };
	private final String[] m_Newsletters = { "New border packs in the download center", "Tips: print your location cards" };

	public MemberServer() throws IOException
	{
		m_Albums.put("N", new LinkedHashMap<>());
		m_Albums.get("N").put("cloud_1.png", StampPacks.Png(320, 200, 0xff3060c0, 0));
		m_Albums.get("N").put("cloud_2.png", StampPacks.Png(200, 320, 0xffc06030, 0));
		m_Albums.put("Y", new LinkedHashMap<>());
		m_Albums.get("Y").put("sample_1.png", StampPacks.Png(320, 200, 0xff30c060, 0));
		m_Albums.get("Y").put("sample_2.png", StampPacks.Png(200, 320, 0xffc0c030, 0));
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException
	{
		String[] parts = exchange.getRequestURI().getPath().split("/");
		Map<String, String> params = Params(exchange.getRequestURI().getRawQuery());
		boolean bPost = "POST".equals(exchange.getRequestMethod());
		if (bPost)
			params.putAll(Params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String strBase = "http://" + exchange.getRequestHeaders().getFirst("Host");
		String strMode = parts.length > 2 ? parts[2] : "";
		String strApp = "?app=" + params.getOrDefault("app", "1");
		String strPage = parts.length > 3 ? parts[3] : "";
		Member member = m_Members.get(m_Sessions.get(SessionID(exchange)));
		String strBody;
		switch (strPage)
		{
			case "register":
				String strEmail = params.getOrDefault("email", "");
				if (!bPost)
					strBody = RegisterForm(strMode, strApp, "");
				else if (strEmail.isEmpty() || params.getOrDefault("password", "").isEmpty())
					strBody = RegisterForm(strMode, strApp, "Fill in your e-mail and password.");
				else if (m_Members.containsKey(strEmail))
					strBody = RegisterForm(strMode, strApp, "This e-mail is already registered.");
				else
				{
					m_Members.put(strEmail, new Member(params.getOrDefault("name", ""), params.get("password")));
					strBody = LoginForm(strMode, strApp, "Registered. Log in with your e-mail and password.");
				}
				break;
			case "login":
				member = m_Members.get(params.getOrDefault("email", ""));
				if (!bPost)
					strBody = LoginForm(strMode, strApp, "");
				else if (member == null || !member.m_strPassword.equals(params.get("password")))
					strBody = LoginForm(strMode, strApp, "Wrong e-mail or password.");
				else
				{
					String strSession = UUID.randomUUID().toString();
					m_Sessions.put(strSession, params.get("email"));
					exchange.getResponseHeaders().add("Set-Cookie", "member=" + strSession + "; Path=/member");
					strBody = "<p>Welcome, " + Esc(member.m_strName) + ".</p>" + Go("UserLogin");
				}
				break;
			case "logout":
				m_Sessions.remove(SessionID(exchange));
				strBody = "<p>You are logged out.</p>" + Go("UserLogout");
				break;
			case "info":
			case "preferential":
			case "points":
			case "edm":
				strBody = member == null ? "<p>Please log in.</p><a href=\"/member/" + strMode + "/login" + strApp + "\">Log in</a>"
						: MemberPage(strPage, member, strBase, strApp);
				break;
			case "album":
				strBody = AlbumPage(params.getOrDefault("type", ""), strBase);
				break;
			case "photo":
				Map<String, byte[]> album = m_Albums.get(params.getOrDefault("type", ""));
				Send(exchange, "image/png", album == null ? null : album.get(params.getOrDefault("name", "")));
				return;
			case "list":
				strBody = PackList(strMode, strBase, params.getOrDefault("width", "320"));
				break;
			case "pack":
				Send(exchange, "application/zip", StampPacks.Build(params.getOrDefault("name", "")));
				return;
			default:
				Send(exchange, "text/plain", null);
				return;
		}
		Send(exchange, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + strPage
				+ "</title></head><body>" + strBody + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	private static String RegisterForm(String strMode, String strApp, String strMessage)
	{
		return "<h1>Register</h1><p class=\"error\">" + strMessage + "</p><form method=\"post\" action=\"/member/" + strMode
				+ "/register" + strApp + "\">Name <input name=\"name\"> E-mail <input name=\"email\"> Password <input name=\"password\" type=\"password\">"
				+ " <input type=\"submit\" value=\"Register\"></form><a href=\"/member/" + strMode + "/login" + strApp + "\">Log in</a>";
	}

	private static String LoginForm(String strMode, String strApp, String strMessage)
	{
		return "<h1>Log in</h1><p class=\"error\">" + strMessage + "</p><form method=\"post\" action=\"/member/" + strMode
				+ "/login" + strApp + "\">E-mail <input name=\"email\"> Password <input name=\"password\" type=\"password\">"
				+ " <input type=\"submit\" value=\"Log in\"></form><a href=\"/member/" + strMode + "/register" + strApp + "\">Register</a>";
	}

	private String MemberPage(String strPage, Member member, String strBase, String strApp)
	{
		StringBuilder sb = new StringBuilder();
		if (strPage.equals("info"))
			sb.append("<h1>Member</h1><p>").append(Esc(member.m_strName)).append("</p>");
		else if (strPage.equals("points"))
			sb.append("<h1>Reward points</h1><p>").append(member.m_iPoints).append("</p>");
		else
			for (String str : strPage.equals("edm") ? m_Newsletters : m_Offers)
				sb.append("<p>").append(str).append("</p>");
		return sb + "<a href=\"/member/member/logout" + strApp + "\" onclick=\"return confirm('Log out?')\">Log out</a> "
				+ Request("StartDownloadCenter", "Download center") + " "
				+ Request("StartDefaultBrowser?url=" + Enc(strBase + "/member/member/" + strPage + strApp), "Open in browser") + " "
				+ Request("StartMailto?mail=service@localhost", "Mail us");
	}

	private String AlbumPage(String strType, String strBase)
	{
		StringBuilder sb = new StringBuilder("<h1>Cloud album</h1>");
		for (Map.Entry<String, byte[]> photo : m_Albums.getOrDefault(strType, new HashMap<>()).entrySet())
		{
			String strURL = strBase + "/member/cloud_album/photo?type=" + Enc(strType) + "&name=" + Enc(photo.getKey());
			sb.append(Request("StartDownloadCloudPhoto?path=" + Enc(strURL) + "&file=" + Enc(photo.getKey())
					+ "&size=" + photo.getValue().length, "<img src=\"" + strURL + "\" width=\"100\">"));
		}
		return sb.toString();
	}

	private static String PackList(String strMode, String strBase, String strWidth)
	{
		StringBuilder sb = new StringBuilder("<h1>Download center</h1><table width=\"" + Esc(strWidth) + "\">");
		for (String strName : StampPacks.Names())
		{
			String strURL = strBase + "/member/download_center/pack?name=" + Enc(strName);
			sb.append("<tr><td>").append(Esc(strName)).append("</td><td>").append(Request("StartDownloadStamp?path=" + Enc(strURL)
					+ "&file=" + Enc(strName + ".zip") + "&size=" + StampPacks.Build(strName).length, "Download")).append("</td></tr>");
		}
		return sb + "</table>" + (strMode.equals("download_center") ? Request("StartMember", "Member center") : "");
	}

	/* A link that asks the app for an action */
	private static String Request(String strRequest, String strText)
	{
		return "<a href=\"prinsnap://" + strRequest.replace("&", "&amp;") + "\">" + strText + "</a>";
	}

	/* The request made at once by the page's script, and as a link */
	private static String Go(String strRequest)
	{
		return Request(strRequest, "Continue") + "<script>location.href='prinsnap://" + strRequest + "';</script>";
	}

	private static String SessionID(HttpExchange exchange)
	{
		String strCookie = exchange.getRequestHeaders().getFirst("Cookie");
		if (strCookie != null)
			for (String str : strCookie.split(";\\s*"))
				if (str.startsWith("member="))
					return str.substring(7);
		return "";
	}

	private static Map<String, String> Params(String strQuery)
	{
		Map<String, String> params = new HashMap<>();
		if (strQuery != null)
			for (String str : strQuery.split("&"))
				if (str.contains("="))
					params.put(URLDecoder.decode(str.substring(0, str.indexOf('=')), StandardCharsets.UTF_8),
							URLDecoder.decode(str.substring(str.indexOf('=') + 1), StandardCharsets.UTF_8));
		return params;
	}

	private static String Enc(String str)
	{
		return URLEncoder.encode(str, StandardCharsets.UTF_8);
	}

	private static String Esc(String str)
	{
		return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/* Sends the bytes, or 404 when there are none */
	private static void Send(HttpExchange exchange, String strType, byte[] data) throws IOException
	{
		exchange.getResponseHeaders().add("Content-Type", strType);
		if (data == null)
		{
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, data.length);
		try (OutputStream os = exchange.getResponseBody())
		{
			os.write(data);
		}
	}
}

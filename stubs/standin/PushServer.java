package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in (stubs/) for the app server that keeps the devices registered for push (/push).
 * POST /push/register and /push/unregister take a form "regId=..&appMode=.." and add or drop the
 * id; GET /push lists the kept ids, one "regId appMode" a line.
 */
public class PushServer implements HttpHandler
{
	private final Map<String, String> m_RegIds = new LinkedHashMap<String, String>();

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		String strPath = exchange.getRequestURI().getPath();
		int iCode = 200;
		StringBuilder answer = new StringBuilder();
		synchronized (this)
		{
			if ("POST".equals(exchange.getRequestMethod()))
			{
				Map<String, String> form = new LinkedHashMap<String, String>();
				String strBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				for (String strParam : strBody.split("&"))
				{
					String[] pair = strParam.split("=", 2);
					if (pair.length == 2)
						form.put(pair[0], URLDecoder.decode(pair[1], "UTF-8"));
				}
				String strRegId = form.get("regId");
				if (strRegId == null)
					iCode = 400;
				else if (strPath.endsWith("/register"))
					m_RegIds.put(strRegId, form.get("appMode"));
				else if (strPath.endsWith("/unregister"))
					m_RegIds.remove(strRegId);
				else
					iCode = 404;
			}
			else
			{
				for (Map.Entry<String, String> entry : m_RegIds.entrySet())
					answer.append(entry.getKey() + " " + entry.getValue() + "\n");
			}
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(iCode, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}

package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the public weather query service the camera screen asks (/v1/public/yql).
 * It answers the camera's query, "... where text=\"<city>\"" in the q parameter, in the JSON
 * shape the app reads, from the weather it holds per city; an unknown city gets count 0.
 */
public class WeatherServer implements HttpHandler
{
	private static final Pattern CITY = Pattern.compile("text=\"([^\"]*)\"");
	private final Map<String, String[]> m_Weather = new HashMap<String, String[]>();

	public WeatherServer()
	{
		PutWeather("Taipei", "86", "30", "75", "7", "5:12 am", "6:40 pm");
		PutWeather("Tokyo", "68", "28", "60", "10", "4:40 am", "6:50 pm");
		PutWeather("London", "59", "11", "82", "12", "4:50 am", "9:10 pm");
	}

	/**
	 * Holds a city's weather: temperature in Fahrenheit (whole degrees), condition code,
	 * humidity, wind speed, sunrise and sunset.
	 */
	public synchronized void PutWeather(String strCity, String strTempF, String strCode, String strHumidity,
			String strSpeed, String strSunrise, String strSunset)
	{
		m_Weather.put(strCity, new String[] { strTempF, strCode, strHumidity, strSpeed, strSunrise, strSunset });
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		String strCity = "";
		String strQuery = exchange.getRequestURI().getRawQuery();
		for (String strParam : (strQuery == null ? "" : strQuery).split("&"))
		{
			if (strParam.startsWith("q="))
			{
				Matcher m = CITY.matcher(URLDecoder.decode(strParam.substring(2), "UTF-8"));
				if (m.find())
					strCity = m.group(1);
			}
		}
		String[] w;
		synchronized (this)
		{
			w = m_Weather.get(strCity);
		}
		String strJson;
		if (w == null)
		{
			strJson = "{\"query\":{\"count\":0,\"results\":null}}";
		}
		else
		{
			strJson = "{\"query\":{\"count\":1,\"results\":{\"channel\":{"
					+ "\"wind\":{\"speed\":\"" + w[3] + "\"},"
					+ "\"atmosphere\":{\"humidity\":\"" + w[2] + "\"},"
					+ "\"astronomy\":{\"sunrise\":\"" + w[4] + "\",\"sunset\":\"" + w[5] + "\"},"
					+ "\"item\":{\"condition\":{\"code\":\"" + w[1] + "\",\"temp\":\"" + w[0] + "\"}}}}}}";
		}
		byte[] body = strJson.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}
}

package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in (stubs/) for the member server's cloud storage that photo backup uploads to (/upload).
 * POST /upload?name=..&appMode=.. takes a photo and its mask (each an int length then its bytes)
 * and keeps them; GET /upload lists what it keeps, one "name appMode photoBytes maskBytes" a line.
 */
public class UploadServer implements HttpHandler
{
	public static class Photo
	{
		public String m_strName;
		public String m_strAppMode;
		public byte[] m_Photo;
		public byte[] m_Mask;
	}

	private final List<Photo> m_Photos = new ArrayList<Photo>();

	public synchronized List<Photo> GetPhotos()
	{
		return new ArrayList<Photo>(m_Photos);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		StringBuilder answer = new StringBuilder();
		if ("POST".equals(exchange.getRequestMethod()))
		{
			Photo photo = new Photo();
			for (String strParam : String.valueOf(exchange.getRequestURI().getQuery()).split("&"))
			{
				if (strParam.startsWith("name="))
					photo.m_strName = strParam.substring(5);
				else if (strParam.startsWith("appMode="))
					photo.m_strAppMode = strParam.substring(8);
			}
			DataInputStream in = new DataInputStream(exchange.getRequestBody());
			photo.m_Photo = new byte[in.readInt()];
			in.readFully(photo.m_Photo);
			photo.m_Mask = new byte[in.readInt()];
			in.readFully(photo.m_Mask);
			synchronized (this)
			{
				m_Photos.add(photo);
			}
			answer.append("OK");
		}
		else
		{
			for (Photo photo : GetPhotos())
				answer.append(photo.m_strName + " " + photo.m_strAppMode + " " + photo.m_Photo.length + " " + photo.m_Mask.length + "\n");
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}

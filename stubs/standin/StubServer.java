package standin;

import java.io.IOException;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in (stubs/) for the web servers the app talks to: one small HTTP server on this machine,
 * at the port the app's member server setting names, with a route for each service. Each route's
 * handler holds its own data. Runs and tests start it and set AppInfo's host setting to this machine.
 */
public class StubServer
{
	public final MemberServer member = new MemberServer();
	public final WeatherServer weather = new WeatherServer();
	public final UploadServer upload = new UploadServer();
	public final PushServer push = new PushServer();
	private final HttpServer m_Server;

	public StubServer(int iPort) throws IOException
	{
		m_Server = HttpServer.create(new InetSocketAddress("127.0.0.1", iPort), 0);
		m_Server.createContext("/member", member);
		m_Server.createContext("/v1/public/yql", weather);
		m_Server.createContext("/upload", upload);
		m_Server.createContext("/push", push);
		m_Server.start();
	}

	public void Stop()
	{
		m_Server.stop(0);
	}
}

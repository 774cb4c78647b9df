package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in (stubs/) for the photo printer, a device the app reaches over Wi-Fi at 192.168.5.1:54321:
 * a small TCP server on this machine speaking the printer protocol that the app's request classes
 * define (com.evreza.printerprotocol.request.HitiPPR_Request). It keeps the printer's state, takes
 * print jobs and prints their copies one by one, takes firmware and recovers the printer.
 * Tests set the public fields and read the last job.
 */
public class PrinterServer
{
	public static final int PORT = 54321;

	public String productID = "P231";
	public int firmwareVersion = 1250;
	public int battery = 80;
	/** 0 initializing, 1 idle, 2 printing, 3 paused. */
	public int status = 1;
	/** A printer error code (e.g. "BUSY"); without one, no paper reports paper out, "0400". */
	public String error = null;
	public int autoPowerOff = 180;
	public String ssid = "PRINTER";
	public String key = "";
	public int paper = 10;
	/** Makes the next firmware update fail; the printer then needs a recovery. */
	public boolean failUpdate = false;
	public int copyMillis = 300;
	public int recoveries = 0;

	/** The last print job. */
	public byte[] photo, mask;
	public int copies, printed, color;
	public boolean flash;
	public String jobError;

	private final ServerSocket m_Server;

	public PrinterServer() throws IOException
	{
		this(PORT);
	}

	public PrinterServer(int iPort) throws IOException
	{
		m_Server = new ServerSocket();
		m_Server.setReuseAddress(true);
		m_Server.bind(new InetSocketAddress("127.0.0.1", iPort));
		Thread thread = new Thread(this::Accept);
		thread.setDaemon(true);
		thread.start();
	}

	public void Stop() throws IOException
	{
		m_Server.close();
	}

	private void Accept()
	{
		try
		{
			while (true)
			{
				Socket socket = m_Server.accept();
				new Thread(() -> Serve(socket)).start();
			}
		}
		catch (IOException e)
		{
			// stopped
		}
	}

	/** Reads a command, its key=value lines and payload; writes the answer. */
	private void Serve(Socket socket)
	{
		try (Socket s = socket)
		{
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			String strCommand = ReadLine(in);
			Map<String, String> args = new HashMap<>();
			for (String strLine = ReadLine(in); strLine.length() > 0; strLine = ReadLine(in))
				args.put(strLine.substring(0, strLine.indexOf('=')), strLine.substring(strLine.indexOf('=') + 1));
			byte[] payload = new byte[Integer.parseInt(args.getOrDefault("length", "0"))];
			in.readFully(payload);
			s.getOutputStream().write((Answer(strCommand, args, payload) + "\n").getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			// the client went away
		}
	}

	private static String ReadLine(DataInputStream in) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		for (int c = in.read(); c != '\n'; c = in.read())
		{
			if (c < 0)
				throw new IOException("closed");
			bos.write(c);
		}
		return bos.toString(StandardCharsets.UTF_8);
	}

	/** The printer's error now: its own, or paper out. */
	public synchronized String Error()
	{
		return error != null ? error : paper == 0 ? "0400" : null;
	}

	private synchronized String Answer(String strCommand, Map<String, String> args, byte[] payload)
	{
		switch (strCommand)
		{
		case "INFO":
			return "OK\nproduct=" + productID + "\nfirmware=" + firmwareVersion + "\nbattery=" + battery + "\nstatus=" + status
					+ (Error() != null ? "\nerror=" + Error() : "") + "\nautopoweroff=" + autoPowerOff + "\nssid=" + ssid
					+ "\nkey=" + key + "\n";
		case "SETWIFI":
			ssid = args.get("ssid");
			key = args.get("key");
			return "OK\n";
		case "SETAUTOPOWEROFF":
			autoPowerOff = Integer.parseInt(args.get("seconds"));
			return "OK\n";
		case "PRINT":
			if (Error() != null)
				return "ERROR " + Error() + "\n";
			if (status != 1)
				return "ERROR " + (status == 0 ? "INITIALIZING" : "BUSY") + "\n";
			int iPhoto = Integer.parseInt(args.get("photo"));
			photo = java.util.Arrays.copyOfRange(payload, 0, iPhoto);
			mask = java.util.Arrays.copyOfRange(payload, iPhoto, payload.length);
			copies = Integer.parseInt(args.get("copies"));
			color = Integer.parseInt(args.get("color"));
			flash = args.get("flash").equals("1");
			printed = 0;
			jobError = null;
			status = 2;
			new Thread(this::Print).start();
			return "OK\n";
		case "JOB":
			return "OK\nstatus=" + status + "\nprinted=" + printed + "\ncopies=" + copies
					+ (jobError != null ? "\nerror=" + jobError : "") + "\n";
		case "FIRMWARE":
			String strFirst = new String(payload, StandardCharsets.UTF_8).split("\n")[0];
			int iVersion = Integer.parseInt(strFirst.substring(strFirst.indexOf('=') + 1).trim());
			if (failUpdate)
			{
				error = "FIRMWARE_UPDATE";
				return "ERROR FIRMWARE_UPDATE\n";
			}
			if (iVersion == firmwareVersion)
				return "OK\nresult=SAME\n";
			firmwareVersion = iVersion;
			return "OK\nresult=UPDATED\n";
		case "RECOVERY":
			error = null;
			recoveries++;
			return "OK\n";
		default:
			return "ERROR UNKNOWN\n";
		}
	}

	/** Prints the job's copies one by one, a sheet each; without paper the job stops on paper out. */
	private void Print()
	{
		while (true)
		{
			try
			{
				Thread.sleep(copyMillis);
			}
			catch (InterruptedException e)
			{
				return;
			}
			synchronized (this)
			{
				if (paper == 0)
					jobError = "0400";
				else
				{
					paper--;
					printed++;
				}
				if (jobError != null || printed == copies)
				{
					status = 1;
					return;
				}
			}
		}
	}
}

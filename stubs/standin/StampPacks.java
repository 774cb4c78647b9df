package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in (stubs/) for the stamp packs of the download server: each pack's zip is built here in
 * memory from plain placeholder art. Entries lie relative to the app's IMG_PRINGO folder, the same
 * under vborder/ and hborder/: <category>/thumb/tba_N.png (thumbnail; char 2 names the layers:
 * a both, c pbc_ only, s pbs_ only), <category>/N/pbc_N.png and pbs_N.png, and the pack config
 * config/<category>.cfg with one line per item, "<thumbnail path>=<last day, yyyy-MM-dd>".
 * "broken" is the first pack cut in half, a zip that fails to unpack.
 */
public class StampPacks
{
	// category (= pack name), last day, thumbnails, frame colour
	private static final String[][] PACKS =
	{
		{ "spring", "2099-12-31", "tba_7.png", "tbc_8.png", "ff40a040" },
		{ "winter", "2001-01-31", "tba_9.png", "ff4060c0" },
	};

	public static String[] Names()
	{
		return new String[] { "spring", "winter", "broken" };
	}

	public static byte[] Build(String strPackName)
	{
		try
		{
			if ("broken".equals(strPackName))
			{
				byte[] zip = Build(PACKS[0][0]);
				return Arrays.copyOf(zip, zip.length / 2);
			}
			for (String[] pack : PACKS)
			{
				if (pack[0].equals(strPackName))
				{
					return Zip(pack);
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	private static byte[] Zip(String[] pack) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(out);
		int iColor = (int) Long.parseLong(pack[pack.length - 1], 16);
		for (String strKind : new String[] { "vborder/", "hborder/" })
		{
			boolean bV = strKind.startsWith("v");
			String strCat = strKind + pack[0] + "/";
			// A folder entry for each folder, before its files, as a zip tool writes them.
			for (String strDir : new String[] { strKind, strKind + "config/", strCat, strCat + "thumb/" })
			{
				zos.putNextEntry(new ZipEntry(strDir));
			}
			StringBuilder config = new StringBuilder();
			for (int i = 2; i < pack.length - 1; i++)
			{
				String strThumb = pack[i];
				String strNum = strThumb.substring(4);
				String strLayer = strCat + strNum.substring(0, strNum.indexOf('.')) + "/";
				config.append(strCat + "thumb/" + strThumb + "=" + pack[1] + "\n");
				Put(zos, strCat + "thumb/" + strThumb, Png(30, 30, iColor, 0));
				zos.putNextEntry(new ZipEntry(strLayer));
				if (strThumb.charAt(2) != 's')
				{
					Put(zos, strLayer + "pbc_" + strNum, bV ? Png(60, 90, iColor, 10) : Png(90, 60, iColor, 10));
				}
				if (strThumb.charAt(2) != 'c')
				{
					Put(zos, strLayer + "pbs_" + strNum, bV ? Png(60, 90, 0xffc0c0c0, 3) : Png(90, 60, 0xffc0c0c0, 3));
				}
			}
			Put(zos, strKind + "config/" + pack[0] + ".cfg", config.toString().getBytes("UTF-8"));
		}
		zos.close();
		return out.toByteArray();
	}

	private static void Put(ZipOutputStream zos, String strName, byte[] data) throws IOException
	{
		zos.putNextEntry(new ZipEntry(strName));
		zos.write(data);
		zos.closeEntry();
	}

	/**
	 * An RGBA PNG in one colour; with iInset > 0 only a ring that wide is coloured, the middle clear.
	 */
	static byte[] Png(int iW, int iH, int iColor, int iInset) throws IOException
	{
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream dos = new DeflaterOutputStream(raw);
		for (int y = 0; y < iH; y++)
		{
			dos.write(0);
			for (int x = 0; x < iW; x++)
			{
				boolean bIn = iInset > 0 && x >= iInset && y >= iInset && x < iW - iInset && y < iH - iInset;
				int c = bIn ? 0 : iColor;
				dos.write(new byte[] { (byte) (c >> 16), (byte) (c >> 8), (byte) c, (byte) (c >>> 24) });
			}
		}
		dos.close();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(png);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		Chunk(out, "IHDR", new byte[] { (byte) (iW >> 24), (byte) (iW >> 16), (byte) (iW >> 8), (byte) iW,
			(byte) (iH >> 24), (byte) (iH >> 16), (byte) (iH >> 8), (byte) iH, 8, 6, 0, 0, 0 });
		Chunk(out, "IDAT", raw.toByteArray());
		Chunk(out, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void Chunk(DataOutputStream out, String strType, byte[] data) throws IOException
	{
		CRC32 crc = new CRC32();
		crc.update(strType.getBytes("US-ASCII"));
		crc.update(data);
		out.writeInt(data.length);
		out.writeBytes(strType);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}

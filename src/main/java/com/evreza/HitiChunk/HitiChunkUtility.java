package com.evreza.HitiChunk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

/**
 * A picture file that carries its metal mask: the JPEG of the picture, then a chunk holding
 * the mask as PNG, its length (4 bytes, big-endian) and the tag "HITIMASK". JPEG readers stop
 * at the picture's end, so the file opens as a plain JPEG.
 */
public class HitiChunkUtility
{
	private static final byte[] MASK_TAG = "HITIMASK".getBytes();

	/**
	 * Writes the picture and its mask (may be null) to Pictures/<folder>/<time>.jpg, has the
	 * media store scan it and returns its Uri; null when the file can't be written.
	 */
	public static Uri SaveHitiBitmap2File(Context appCtx, String strFolder, Bitmap composed, Bitmap mask)
	{
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), strFolder);
		folder.mkdirs();
		File file = new File(folder, System.currentTimeMillis() + ".jpg");
		try
		{
			FileOutputStream fos = new FileOutputStream(file);
			composed.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			if (mask != null)
			{
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				mask.compress(Bitmap.CompressFormat.PNG, 100, png);
				png.writeTo(fos);
				fos.write(ByteBuffer.allocate(4).putInt(png.size()).array());
				fos.write(MASK_TAG);
			}
			fos.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		MediaScannerConnection.scanFile(appCtx, new String[] { file.getPath() }, new String[] { "image/jpeg" }, null);
		return Uri.fromFile(file);
	}

	/**
	 * Paints the file's mask, scaled to maskOut's size, into maskOut in the given colour (RGB)
	 * with the mask's alpha. A file without a mask leaves maskOut as it is.
	 */
	public static void GetMaskFromFile(String strAbsPath, Bitmap maskOut, int iColor)
	{
		Bitmap mask = null;
		try
		{
			RandomAccessFile raf = new RandomAccessFile(strAbsPath, "r");
			long lLength = raf.length();
			byte[] tail = new byte[12];
			if (lLength >= tail.length)
			{
				raf.seek(lLength - tail.length);
				raf.readFully(tail);
			}
			if (Arrays.equals(Arrays.copyOfRange(tail, 4, 12), MASK_TAG))
			{
				byte[] png = new byte[ByteBuffer.wrap(tail).getInt()];
				raf.seek(lLength - tail.length - png.length);
				raf.readFully(png);
				mask = BitmapFactory.decodeByteArray(png, 0, png.length);
			}
			raf.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		if (mask == null)
			return;

		// Nearest-pixel scaling of the mask's alpha onto maskOut.
		int iMaskWidth = mask.getWidth();
		int iMaskHeight = mask.getHeight();
		int[] maskPixels = new int[iMaskWidth * iMaskHeight];
		mask.getPixels(maskPixels, 0, iMaskWidth, 0, 0, iMaskWidth, iMaskHeight);
		int iWidth = maskOut.getWidth();
		int iHeight = maskOut.getHeight();
		int[] pixels = new int[iWidth * iHeight];
		for (int y = 0; y < iHeight; y++)
			for (int x = 0; x < iWidth; x++)
				pixels[y * iWidth + x] = (maskPixels[y * iMaskHeight / iHeight * iMaskWidth + x * iMaskWidth / iWidth] & 0xff000000)
						| (iColor & 0x00ffffff);
		maskOut.setPixels(pixels, 0, iWidth, 0, 0, iWidth, iHeight);
	}
}

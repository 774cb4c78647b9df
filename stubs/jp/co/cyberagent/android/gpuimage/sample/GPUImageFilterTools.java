// Stand-in for the GPU image-filter library's sample app: the filter chooser dialog and the
// adjuster that maps a 0..100 percentage onto a filter's parameter range.
package jp.co.cyberagent.android.gpuimage.sample;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

public class GPUImageFilterTools
{
	public interface OnGpuImageFilterChosenListener
	{
		void onGpuImageFilterChosenListener(GPUImageFilter filter);
	}

	public static void showDialog(Context context, final OnGpuImageFilterChosenListener listener)
	{
		// Only eleven filters are offered here, while the library's sample app lists many more
		// filter types in this dialog.
		String[] names = { "Contrast", "Grayscale", "Sepia", "Saturation", "White Balance", "RGB",
				"Brightness", "Hue", "Invert", "Pixelation", "Posterize" };
		final GPUImageFilter[] filters = { new GPUImageContrastFilter(), new GPUImageGrayscaleFilter(),
				new GPUImageSepiaFilter(), new GPUImageSaturationFilter(1.0f), new GPUImageWhiteBalanceFilter(5000f, 0f),
				new GPUImageRGBFilter(1f, 1f, 1f), new GPUImageBrightnessFilter(0f), new GPUImageHueFilter(90f),
				new GPUImageColorInvertFilter(), new GPUImagePixelationFilter(), new GPUImagePosterizeFilter() };
		new AlertDialog.Builder(context).setTitle("Choose a filter").setItems(names, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int item)
			{
				listener.onGpuImageFilterChosenListener(filters[item]);
			}
		}).create().show();
	}

	public static class FilterAdjuster
	{
		private final GPUImageFilter mFilter;

		public FilterAdjuster(GPUImageFilter filter)
		{
			mFilter = filter;
		}

		/** Grayscale, colour invert, lookup and groups have nothing to adjust. */
		public void adjust(int percentage)
		{
			GPUImageFilter f = mFilter;
			if (f instanceof GPUImageContrastFilter) ((GPUImageContrastFilter) f).setContrast(range(percentage, 0f, 2f));
			else if (f instanceof GPUImageSepiaFilter) ((GPUImageSepiaFilter) f).setIntensity(range(percentage, 0f, 2f));
			else if (f instanceof GPUImageSaturationFilter) ((GPUImageSaturationFilter) f).setSaturation(range(percentage, 0f, 2f));
			else if (f instanceof GPUImageWhiteBalanceFilter) ((GPUImageWhiteBalanceFilter) f).setTemperature(range(percentage, 2000f, 8000f));
			else if (f instanceof GPUImageRGBFilter) ((GPUImageRGBFilter) f).setRed(range(percentage, 0f, 1f));
			else if (f instanceof GPUImageBrightnessFilter) ((GPUImageBrightnessFilter) f).setBrightness(range(percentage, -1f, 1f));
			else if (f instanceof GPUImageHueFilter) ((GPUImageHueFilter) f).setHue(range(percentage, 0f, 360f));
			else if (f instanceof GPUImagePixelationFilter) ((GPUImagePixelationFilter) f).setPixel(range(percentage, 1f, 100f));
			else if (f instanceof GPUImagePosterizeFilter) ((GPUImagePosterizeFilter) f).setColorLevels((int) range(percentage, 1f, 50f));
		}

		private static float range(int percentage, float start, float end)
		{
			return (end - start) * percentage / 100.0f + start;
		}
	}
}

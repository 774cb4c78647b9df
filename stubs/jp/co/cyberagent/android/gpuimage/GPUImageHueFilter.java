// Stand-in for the GPU image-filter library: hue rotation in degrees.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter
{
	private float mHue;

	public GPUImageHueFilter(float hue)
	{
		mHue = hue;
	}

	public void setHue(float hue)
	{
		mHue = hue;
	}
}

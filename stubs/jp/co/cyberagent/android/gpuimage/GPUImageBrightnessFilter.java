// Stand-in for the GPU image-filter library: brightness, -1.0 to 1.0, 0.0 leaves the picture as it is.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter
{
	private float mBrightness;

	public GPUImageBrightnessFilter(float brightness)
	{
		mBrightness = brightness;
	}

	public void setBrightness(float brightness)
	{
		mBrightness = brightness;
	}
}

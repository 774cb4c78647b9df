// Stand-in for the GPU image-filter library: saturation, 0.0 (grey) to 2.0, 1.0 leaves the picture as it is.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter
{
	private float mSaturation;

	public GPUImageSaturationFilter(float saturation)
	{
		mSaturation = saturation;
	}

	public void setSaturation(float saturation)
	{
		mSaturation = saturation;
	}
}

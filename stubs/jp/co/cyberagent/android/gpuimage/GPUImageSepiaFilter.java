// Stand-in for the GPU image-filter library: sepia tone of a given intensity.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter
{
	private float mIntensity = 1.0f;

	public void setIntensity(float intensity)
	{
		mIntensity = intensity;
	}
}

// Stand-in for the GPU image-filter library: pixelation, the block size in pixels.
package jp.co.cyberagent.android.gpuimage;

public class GPUImagePixelationFilter extends GPUImageFilter
{
	private float mPixel = 1.0f;

	public void setPixel(float pixel)
	{
		mPixel = pixel;
	}
}

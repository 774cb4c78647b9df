// Stand-in for the GPU image-filter library: red, green and blue gains, 1.0 leaves a channel as it is.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageRGBFilter extends GPUImageFilter
{
	private float mRed;
	private float mGreen;
	private float mBlue;

	public GPUImageRGBFilter(float red, float green, float blue)
	{
		mRed = red;
		mGreen = green;
		mBlue = blue;
	}

	public void setRed(float red)
	{
		mRed = red;
	}
}

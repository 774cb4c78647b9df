// Stand-in for the GPU image-filter library: posterize, the number of colour levels.
package jp.co.cyberagent.android.gpuimage;

public class GPUImagePosterizeFilter extends GPUImageFilter
{
	private int mColorLevels = 10;

	public void setColorLevels(int colorLevels)
	{
		mColorLevels = colorLevels;
	}
}

// Stand-in for the GPU image-filter library: contrast, 0.0 to 4.0, 1.0 leaves the picture as it is.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter
{
	private float mContrast;

	public GPUImageContrastFilter()
	{
		this(1.2f);
	}

	public GPUImageContrastFilter(float contrast)
	{
		mContrast = contrast;
	}

	public void setContrast(float contrast)
	{
		mContrast = contrast;
	}
}
